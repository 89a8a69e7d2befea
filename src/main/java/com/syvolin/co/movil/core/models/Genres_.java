/*
 * Describes the Genres entity to ObjectBox: the class and table name, each property with its
 * position and id, an id getter and a cursor factory. MyObjectBox registers the single __INSTANCE,
 * and GenresCursor passes it to its base class. GenresCursor also reads its property ids from the
 * static fields here.
 */
package com.syvolin.co.movil.core.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Genres". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Genres_ implements EntityInfo<Genres> {

    public static final Class<Genres> __ENTITY_CLASS = Genres.class;

    public static final String __DB_NAME = "Genres";

    public static final String __ENTITY_NAME = "Genres";

    /**
     * Must equal the entity id 1 given to Genres in MyObjectBox's model.
     */
    public static final int __ENTITY_ID = 1;

    static final GenresIdGetter __ID_GETTER = new GenresIdGetter();

    @SuppressWarnings("unchecked")
    public static final Genres_ __INSTANCE = new Genres_();

    /**
     * The second argument is the position in __ALL_PROPERTIES (0 to 3) and the third is the
     * property id from the model, so idGenres sits at position 1 with id 5.
     */
    public static final Property<Genres> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<Genres> idGenres = new Property<>(__INSTANCE, 1, 5, int.class, "idGenres");

    public static final Property<Genres> name = new Property<>(__INSTANCE, 2, 2, String.class, "name");

    public static final Property<Genres> permanLink = new Property<>(__INSTANCE, 3, 4, String.class, "permanLink");

    @SuppressWarnings("unchecked")
    public static final Property<Genres>[] __ALL_PROPERTIES = new Property[] {
            id,
            idGenres,
            name,
            permanLink
    };

    public static final Property<Genres> __ID_PROPERTY = id;

    static final class GenresIdGetter implements IdGetter<Genres> {
        @Override
        public long getId(Genres object) {
            // No null check is needed here because the id is a primitive long, unlike MoviesInDb's
            // boxed Long.
            return object.getId();
        }
    }

    @Override
    public Class<Genres> getEntityClass() {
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
    public Property<Genres>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Genres> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Genres> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Genres> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final CursorFactory<Genres> __CURSOR_FACTORY = new GenresCursor.Factory();

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
}
