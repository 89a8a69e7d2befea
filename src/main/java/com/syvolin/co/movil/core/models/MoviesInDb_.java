/*
 * Describes the MoviesInDb entity to ObjectBox: the class and table name, eight properties with
 * their positions and ids, an id getter and a cursor factory. MyObjectBox registers __INSTANCE
 * with the store builder, and MoviesInDbCursor reads the property ids defined here when it writes
 * an object. The id is a nullable Long, so the getter below maps a missing id to zero.
 */
package com.syvolin.co.movil.core.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "MoviesInDb". Can be used for QueryBuilder and for referencing DB names.
 */
public final class MoviesInDb_ implements EntityInfo<MoviesInDb> {

    public static final Class<MoviesInDb> __ENTITY_CLASS = MoviesInDb.class;

    public static final String __DB_NAME = "MoviesInDb";

    public static final String __ENTITY_NAME = "MoviesInDb";

    /**
     * Matches the entity id 5 that MyObjectBox gives MoviesInDb and passes to lastEntityId.
     */
    public static final int __ENTITY_ID = 5;

    static final MoviesInDbIdGetter __ID_GETTER = new MoviesInDbIdGetter();

    @SuppressWarnings("unchecked")
    public static final MoviesInDb_ __INSTANCE = new MoviesInDb_();

    public static final Property<MoviesInDb> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * idMovie is at position 1 but has property id 8, the highest id in the model's MoviesInDb
     * entity and the value of its lastPropertyId. The other properties keep ids 1 to 7.
     */
    public static final Property<MoviesInDb> idMovie = new Property<>(__INSTANCE, 1, 8, String.class, "idMovie");

    public static final Property<MoviesInDb> title = new Property<>(__INSTANCE, 2, 2, String.class, "title");

    public static final Property<MoviesInDb> poster = new Property<>(__INSTANCE, 3, 3, String.class, "poster");

    public static final Property<MoviesInDb> releaseDate = new Property<>(__INSTANCE, 4, 4, String.class, "releaseDate");

    public static final Property<MoviesInDb> permanLink = new Property<>(__INSTANCE, 5, 5, String.class, "permanLink");

    public static final Property<MoviesInDb> createdAt = new Property<>(__INSTANCE, 6, 6, String.class, "createdAt");

    /**
     * A plain int, marked NOT_NULL in the model, so the cursor always writes it, even when it is
     * zero.
     */
    public static final Property<MoviesInDb> views = new Property<>(__INSTANCE, 7, 7, int.class, "views");

    @SuppressWarnings("unchecked")
    public static final Property<MoviesInDb>[] __ALL_PROPERTIES = new Property[] {
            id,
            idMovie,
            title,
            poster,
            releaseDate,
            permanLink,
            createdAt,
            views
    };

    public static final Property<MoviesInDb> __ID_PROPERTY = id;

    static final class MoviesInDbIdGetter implements IdGetter<MoviesInDb> {
        @Override
        public long getId(MoviesInDb object) {
            // A new object whose id is still null reports 0 here, the same value MoviesInDbCursor
            // passes for a null id.
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

    @Override
    public Class<MoviesInDb> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<MoviesInDb>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MoviesInDb> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MoviesInDb> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MoviesInDb> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final CursorFactory<MoviesInDb> __CURSOR_FACTORY = new MoviesInDbCursor.Factory();

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
}
