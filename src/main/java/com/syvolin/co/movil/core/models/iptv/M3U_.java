/*
 * Describes the M3U entity to ObjectBox: its names and entity id, one Property for each of its
 * seven fields, the id property, how to read the id, and how to create an M3UCursor. M3UCursor
 * caches its property ids from these Property fields. There is no relation here, so this class
 * only holds metadata and plain accessors.
 */
package com.syvolin.co.movil.core.models.iptv;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class M3U_ implements EntityInfo<M3U> {

    
    
    public static final Class<M3U> __ENTITY_CLASS = M3U.class;

    
    public static final String __DB_NAME = "M3U";

    
    public static final int __ENTITY_ID = 3;

    
    public static final String __ENTITY_NAME = "M3U";

    
    public static final CursorFactory<M3U> __CURSOR_FACTORY = new M3UCursor.Factory();

    
    static final M3UIdGetter __ID_GETTER = new M3UIdGetter();

    /**
     * This must come before the Property fields, which take __INSTANCE as they are initialized in
     * order.
     */
    public final static M3U_ __INSTANCE = new M3U_();

    /**
     * The Property arguments are: ordinal 0, property id 1, the boxed Long type, the name, true
     * marking the id property, and the database name.
     */
    public final static Property<M3U> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<M3U> duration = new Property<>(__INSTANCE, 1, 2, String.class, "duration");

    public final static Property<M3U> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");

    public final static Property<M3U> url = new Property<>(__INSTANCE, 3, 4, String.class, "url");

    public final static Property<M3U> icon = new Property<>(__INSTANCE, 4, 5, String.class, "icon");

    public final static Property<M3U> group = new Property<>(__INSTANCE, 5, 6, String.class, "group");

    /**
     * generate is a primitive boolean, so M3UCursor always writes it as 1 or 0.
     */
    public final static Property<M3U> generate = new Property<>(__INSTANCE, 6, 7, boolean.class, "generate");

    /**
     * The array order follows the ordinals 0 through 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<M3U>[] __ALL_PROPERTIES = new Property[]{
            id,
            duration,
            name,
            url,
            icon,
            group,
            generate
    };

    public final static Property<M3U> __ID_PROPERTY = id;

    @Override
    public Property<M3U> getIdProperty() {
        return __ID_PROPERTY;
    }

    
    @Override
    public Property<M3U>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<M3U> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<M3U> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class M3UIdGetter implements IdGetter<M3U> {
        @Override
        public long getId(M3U object) {
            Long id = object.getId();
            // A null id is returned as 0, meaning the entity has not been stored yet.
            return id != null ? id : 0;
        }
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<M3U> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
}
