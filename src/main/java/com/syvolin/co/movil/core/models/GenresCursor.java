/*
 * Stores Genres objects through ObjectBox. The constructor ties the cursor to the Genres_ entity
 * info, and getId reads the id through Genres_'s id getter. put writes every property in one
 * native call and copies the returned id back onto the object. The nested Factory is what Genres_
 * hands to the store to create these cursors.
 */
package com.syvolin.co.movil.core.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "Genres".
 */
public final class GenresCursor extends Cursor<Genres> {
    private final static Genres_.GenresIdGetter ID_GETTER = Genres_.__ID_GETTER;

    private final static int __ID_idGenres = Genres_.idGenres.id;
    private final static int __ID_name = Genres_.name.id;
    private final static int __ID_permanLink = Genres_.permanLink.id;

    public GenresCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Genres_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Genres entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes all properties in a single call (PUT_FLAG_FIRST | PUT_FLAG_COMPLETE).
     */
    @Override
    public final long put(Genres entity) {
        String name = entity.getName();
        // A null string gets slot id 0, like the unused 0, null pairs in the call below, so that
        // property is left out of the write.
        int __id2 = name != null ? __ID_name : 0;
        String permanLink = entity.getPermanLink();
        int __id4 = permanLink != null ? __ID_permanLink : 0;

        // idGenres always keeps its real property id because it is an int.
        long __assignedId = collect313311(this.cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id2, name, __id4, permanLink, 0, null, 0, null, __ID_idGenres, entity.getIdGenres(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<Genres> {
        @Override
        public Cursor<Genres> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GenresCursor(tx, cursor, boxStore);
        }
    }
}
