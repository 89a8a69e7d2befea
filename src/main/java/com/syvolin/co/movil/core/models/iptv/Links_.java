/*
 * Describes the Links entity to ObjectBox: its names and entity id, one Property per field, the id
 * property, how to read the id, how to create a LinksCursor, and the to-many relation to Genres.
 * LinksCursor reads its cached property ids from here. Every Property and the relation take the
 * shared __INSTANCE, so it must be created before them in static initialization order.
 */
package com.syvolin.co.movil.core.models.iptv;

import com.syvolin.co.movil.core.models.Genres;
import com.syvolin.co.movil.core.models.Genres_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class Links_ implements EntityInfo<Links> {

    
    
    public static final Class<Links> __ENTITY_CLASS = Links.class;

    
    public static final String __DB_NAME = "Links";

    
    public static final int __ENTITY_ID = 2;

    
    public static final String __ENTITY_NAME = "Links";

    
    public static final CursorFactory<Links> __CURSOR_FACTORY = new LinksCursor.Factory();

    
    static final LinksIdGetter __ID_GETTER = new LinksIdGetter();

    /**
     * This is declared before the Property fields because each of them is built with __INSTANCE,
     * and Java runs static initializers from top to bottom.
     */
    public final static Links_ __INSTANCE = new Links_();

    /**
     * The Property arguments are: ordinal 0, property id 1, the boxed Long type, the field name,
     * true to mark the id property, and the database name.
     */
    public final static Property<Links> idLinks = new Property<>(__INSTANCE, 0, 1, Long.class, "idLinks", true, "idLinks");

    public final static Property<Links> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public final static Property<Links> url = new Property<>(__INSTANCE, 2, 3, String.class, "url");

    public final static Property<Links> image = new Property<>(__INSTANCE, 3, 4, String.class, "image");

    public final static Property<Links> active = new Property<>(__INSTANCE, 4, 5, Integer.class, "active");

    /**
     * type uses int.class, so it has no null case, and LinksCursor always sends it with its
     * property id.
     */
    public final static Property<Links> type = new Property<>(__INSTANCE, 5, 6, int.class, "type");

    /**
     * The array lists the properties in ordinal order, 0 through 5, matching the first argument of
     * each Property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Links>[] __ALL_PROPERTIES = new Property[]{
            idLinks,
            name,
            url,
            image,
            active,
            type
    };

    public final static Property<Links> __ID_PROPERTY = idLinks;

    @Override
    public Property<Links> getIdProperty() {
        return __ID_PROPERTY;
    }

    
    @Override
    public Property<Links>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<Links> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Links> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    

    

    /**
     * The relation goes from Links to Genres and reads the related objects straight from the
     * entity's genresDb list. LinksCursor.put applies the same list when it stores the entity.
     */
    public final static RelationInfo<Links, Genres> genresDb = new RelationInfo<>(Links_.__INSTANCE, Genres_.__INSTANCE, new ToManyGetter<Links>() {
        @Override
        public List<Genres> getToMany(Links entity) {
            return entity.genresDb;
        }
    }, 2);

    static final class LinksIdGetter implements IdGetter<Links> {
        @Override
        public long getId(Links object) {
            Long id = object.getIdLinks();
            // A null id is reported as 0, the value ObjectBox treats as not yet stored.
            return id != null ? id : 0;
        }
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Links> getEntityClass() {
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
