/*
 * Saves Links entities to an ObjectBox store. put reads each field, sends each nullable value with
 * its property id, or with id 0 when the value is null, and gets back the id the store assigned.
 * It writes that id onto the entity, gives the entity the store, and then applies the entity's
 * genresDb to-many list. The property ids come from Links_, and Factory lets ObjectBox create this
 * cursor inside a transaction.
 */
package com.syvolin.co.movil.core.models.iptv;

import com.syvolin.co.movil.core.models.Genres;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("unused")
public final class LinksCursor extends Cursor<Links> {
    private final static Links_.LinksIdGetter ID_GETTER = Links_.__ID_GETTER;
 
    /**
     * The property ids are read once from Links_ and cached, and put passes them to mark which
     * slot each value fills.
     */
    private final static int __ID_name = Links_.name.id;
    private final static int __ID_url = Links_.url.id;
    private final static int __ID_image = Links_.image.id;
    private final static int __ID_active = Links_.active.id;
    private final static int __ID_type = Links_.type.id;
    

    public LinksCursor(Transaction tx, long dbCursor, BoxStore boxStore) {
        super(tx, dbCursor, Links_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Links entity) {
        return ID_GETTER.getId(entity);
    }
 

    @Override
    public final long put(Links entity) {
        Long idLinks = entity.getIdLinks();
        String name = entity.getName();
        // A property id of 0 marks the slot as unused, so a null name is left out of the stored
        // record instead of being written as a value.
        int __id2 = name != null ? __ID_name : 0;
        String url = entity.getUrl();
        int __id3 = url != null ? __ID_url : 0;
        String image = entity.getImage();
        int __id4 = image != null ? __ID_image : 0;
        Integer active = entity.getActive();
        int __id5 = active != null ? __ID_active : 0;

        // One call carries the whole record, with PUT_FLAG_FIRST and PUT_FLAG_COMPLETE together. A
        // null idLinks is sent as 0 so the store assigns a new id. The active value is unboxed
        // only when __id5 is non-zero, which avoids a NullPointerException. type is a primitive
        // int, so its id is always passed.
        long __assignedId = collect313311(cursor, idLinks != null ? idLinks : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id2, name, __id3, url, __id4, image, 0, null, __id5, __id5 != 0 ? active : 0, __ID_type, entity.getType(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The assigned id is written back so a later put of the same object updates that record.
        entity.setIdLinks(__assignedId);

        attachEntity(entity);

        // This runs after the id is set, so the genres relation is applied to the record just
        // stored.
        checkApplyToManyToDb(entity.genresDb, Genres.class);

        return __assignedId;
    }

    private void attachEntity(Links entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<Links> {
        @Override
        public Cursor<Links> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LinksCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
