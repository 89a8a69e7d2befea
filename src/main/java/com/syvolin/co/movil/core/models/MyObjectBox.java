/*
 * Builds the database model for four entities (Genres, Links, M3U and MoviesInDb) and returns a
 * store builder with their entity infos registered. getModel declares each entity with its
 * property names, types, ids and flags, plus one relation from Links to Genres, and turns the
 * result into bytes for BoxStoreBuilder. These ids must agree with the Property fields in the
 * entity info classes, which the cursors use when writing.
 */
package com.syvolin.co.movil.core.models;

import com.syvolin.co.movil.core.models.iptv.Links_;
import com.syvolin.co.movil.core.models.iptv.M3U_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * A source of references to generated code. Also contains the database model.
 */
public class MyObjectBox {

    /**
     * Returns the builder used to create the {@link io.objectbox.BoxStore BoxStore} for the app,
     * with all entities registered.
     *
     * @return A BoxStoreBuilder ready for {@link BoxStoreBuilder#build()}
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // The four entity infos registered here are the same four entities that getModel declares.
        builder.entity(Genres_.__INSTANCE);
        builder.entity(Links_.__INSTANCE);
        builder.entity(M3U_.__INSTANCE);
        builder.entity(MoviesInDb_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity id 5 and its long are those of MoviesInDb, the highest entity id used; Genres,
        // Links and M3U take 1, 2 and 3.
        modelBuilder.lastEntityId(5, 1804351685954386233L);
        // Zero because no property in this model carries an index flag.
        modelBuilder.lastIndexId(0, 0L);
        // Matches the id pair of the genresDb relation declared on Links.
        modelBuilder.lastRelationId(2, 7849767700377179693L);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Genres");
        // lastPropertyId repeats the pair of idGenres, the highest property id in Genres, even
        // though that property is listed second.
        entityBuilder.id(1, 4684409055493501495L).lastPropertyId(5, 7659732098368639695L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // The Genres id has only the ID flag, which fits the primitive long in Genres_.
        // MoviesInDb's id also adds NON_PRIMITIVE_TYPE, which matches the Long in MoviesInDb_.
        entityBuilder.property("id", PropertyType.Long).id(1, 8021872481011223130L).flags(PropertyFlags.ID);
        entityBuilder.property("idGenres", PropertyType.Int).id(5, 7659732098368639695L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("name", PropertyType.String).id(2, 645843306154931795L);
        entityBuilder.property("permanLink", PropertyType.String).id(4, 2725237715987379231L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Links");
        entityBuilder.id(2, 7399685809572910460L).lastPropertyId(6, 2576924126329749630L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("idLinks", PropertyType.Long).id(1, 7696801525913805428L).flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("name", PropertyType.String).id(2, 1350645006452013597L);
        entityBuilder.property("url", PropertyType.String).id(3, 694248254206733468L);
        entityBuilder.property("image", PropertyType.String).id(4, 6384966506026788071L);
        entityBuilder.property("active", PropertyType.Int).id(5, 1321241313299833428L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("type", PropertyType.Int).id(6, 2576924126329749630L).flags(PropertyFlags.NOT_NULL);
        // The last two arguments are Genres' entity id pair, which makes Genres the target of
        // genresDb. The first pair is the one passed to lastRelationId.
        entityBuilder.relation("genresDb", 2, 7849767700377179693L, 1, 4684409055493501495L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("M3U");
        entityBuilder.id(3, 6503333516605496175L).lastPropertyId(7, 8227531322834703819L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 4508134342950742130L).flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("duration", PropertyType.String).id(2, 3482527347173532507L);
        entityBuilder.property("name", PropertyType.String).id(3, 4357707799572825324L);
        entityBuilder.property("url", PropertyType.String).id(4, 8907773076227460609L);
        entityBuilder.property("icon", PropertyType.String).id(5, 4307029295210909451L);
        entityBuilder.property("group", PropertyType.String).id(6, 7080844906859593395L);
        entityBuilder.property("generate", PropertyType.Bool).id(7, 8227531322834703819L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("MoviesInDb");
        entityBuilder.id(5, 1804351685954386233L).lastPropertyId(8, 7745893127821448041L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 2518586109868941406L).flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
        // idMovie uses id 8 although it is listed second, so it matches both lastPropertyId above
        // and the Property defined in MoviesInDb_.
        entityBuilder.property("idMovie", PropertyType.String).id(8, 7745893127821448041L);
        entityBuilder.property("title", PropertyType.String).id(2, 1116309204489754302L);
        entityBuilder.property("poster", PropertyType.String).id(3, 6139770715051208901L);
        entityBuilder.property("releaseDate", PropertyType.String).id(4, 3796860106520869074L);
        entityBuilder.property("permanLink", PropertyType.String).id(5, 7903082894245612436L);
        entityBuilder.property("createdAt", PropertyType.String).id(6, 3343041425791694535L);
        entityBuilder.property("views", PropertyType.Int).id(7, 3816788034713882687L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        // Serializes the whole model into the byte array that BoxStoreBuilder is constructed from.
        return modelBuilder.build();
    }
}
