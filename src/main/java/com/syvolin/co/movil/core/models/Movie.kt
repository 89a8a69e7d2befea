/*
 * Holds one movie as parsed from JSON by Gson, with each field bound to the key in its
 * SerializedName, and is Serializable so it can be passed whole.
 */
package com.syvolin.co.movil.core.models

import com.syvolin.co.movil.core.models.themoviedb.ExtraInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Movie : Serializable {


    @SerializedName("originalTitle")
    var originalTitle: String? = null
    @SerializedName("_id")
    var idMovie: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("poster")
    var poster: String? = null
    @SerializedName("genres")
    var genres = mutableListOf<Genres>()
    @SerializedName("overview")
    var overview: String? = null
    @SerializedName("releaseDate")
    var releaseDate: String? = null
    @SerializedName("videos")
    var videos = mutableListOf<String>()
    @SerializedName("views")
    var views: Int = 0
    @SerializedName("createdAt")
    var createdAt: String? = null
    /**
     * Transient, so Java serialization and Gson's default exclusions skip it, and it stays false
     * after parsing.
     */
    @Transient
    var ads: Boolean = false
    @SerializedName("average")
    var average: String? = null

    /**
     * Also transient, so Gson ignores this key unless configured otherwise.
     */
    @SerializedName("casting")
    @Transient var casting: ExtraInfo? = null
    @SerializedName("permanLink")
    var permanLink: String? = null


}
