package com.syvolin.co.movil.core.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "MoviesInDb".
 */
public final class MoviesInDbCursor extends Cursor<MoviesInDb> {
    private final static MoviesInDb_.MoviesInDbIdGetter ID_GETTER = MoviesInDb_.__ID_GETTER;

    private final static int __ID_idMovie = MoviesInDb_.idMovie.id;
    private final static int __ID_title = MoviesInDb_.title.id;
    private final static int __ID_poster = MoviesInDb_.poster.id;
    private final static int __ID_releaseDate = MoviesInDb_.releaseDate.id;
    private final static int __ID_permanLink = MoviesInDb_.permanLink.id;
    private final static int __ID_createdAt = MoviesInDb_.createdAt.id;
    private final static int __ID_views = MoviesInDb_.views.id;

    public MoviesInDbCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MoviesInDb_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MoviesInDb entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes the properties in two calls: the first (PUT_FLAG_FIRST) sends four strings,
     * the second (PUT_FLAG_COMPLETE) completes the object and returns its id.
     */
    @Override
    public final long put(MoviesInDb entity) {
        // Strings are split across two collect calls because one call takes at most four strings;
        // the first holds these four.
        String idMovie = entity.getIdMovie();
        int __id2 = idMovie != null ? __ID_idMovie : 0;
        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        String poster = entity.getPoster();
        int __id4 = poster != null ? __ID_poster : 0;
        String releaseDate = entity.getReleaseDate();
        int __id5 = releaseDate != null ? __ID_releaseDate : 0;

        // PUT_FLAG_FIRST opens a partial write with id 0; the id is not known or returned until
        // the second call.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id2, idMovie, __id3, title, __id4, poster, __id5, releaseDate);
        // The id is a boxed Long, so null maps to 0 and the store assigns a fresh id.
        Long id = entity.getId();
        String permanLink = entity.getPermanLink();
        int __id6 = permanLink != null ? __ID_permanLink : 0;
        String createdAt = entity.getCreatedAt();
        int __id7 = createdAt != null ? __ID_createdAt : 0;

        // PUT_FLAG_COMPLETE completes the object started above; views is written as an int
        // alongside the last two strings.
        long __assignedId = collect313311(this.cursor, id != null ? id : 0, PUT_FLAG_COMPLETE, __id6, permanLink, __id7, createdAt, 0, null, 0, null, __ID_views, entity.getViews(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<MoviesInDb> {
        @Override
        public Cursor<MoviesInDb> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MoviesInDbCursor(tx, cursor, boxStore);
        }
    }
}
