/*
 * Saves M3U entities to an ObjectBox store. The five String fields do not all go in one call: the
 * first collect call, marked PUT_FLAG_FIRST, carries four of them. The closing call, marked
 * PUT_FLAG_COMPLETE, carries group, generate and the id, and returns the assigned id, which is
 * then set on the entity. Unlike LinksCursor, there is no relation to apply and the entity is not
 * given the store.
 */
package com.syvolin.co.movil.core.models.iptv;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("unused")
public final class M3UCursor extends Cursor<M3U> {
    private final static M3U_.M3UIdGetter ID_GETTER = M3U_.__ID_GETTER;
 
    private final static int __ID_duration = M3U_.duration.id;
    private final static int __ID_name = M3U_.name.id;
    private final static int __ID_url = M3U_.url.id;
    private final static int __ID_icon = M3U_.icon.id;
    private final static int __ID_group = M3U_.group.id;
    private final static int __ID_generate = M3U_.generate.id;
    

    public M3UCursor(Transaction tx, long dbCursor, BoxStore boxStore) {
        super(tx, dbCursor, M3U_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(M3U entity) {
        return ID_GETTER.getId(entity);
    }
 

    @Override
    public final long put(M3U entity) {
        String duration = entity.getDuration();
        // A null value gets property id 0, so the store skips that slot.
        int __id1 = duration != null ? __ID_duration : 0;
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String url = entity.getUrl();
        int __id3 = url != null ? __ID_url : 0;
        String icon = entity.getIcon();
        int __id4 = icon != null ? __ID_icon : 0;

        // The first call passes id 0 and returns nothing useful; the real id is supplied only in
        // the completing call below.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, duration, __id2, name, __id3, url, __id4, icon);
        Long id = entity.getId();
        String group = entity.getGroup();
        int __id6 = group != null ? __ID_group : 0;

        // The boolean generate is sent as a number, 1 or 0, and its property id is always passed
        // because it can't be null. A null id becomes 0, which makes the store assign a new one.
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE, __id6, group, 0, null, 0, null, 0, null, __ID_generate, entity.getGenerate() ? 1 : 0, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back means a later put of the same object updates that record.
        entity.setId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<M3U> {
        @Override
        public Cursor<M3U> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new M3UCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
