package com.syvolin.co.movil.core.models.themoviedb

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One search result of the movie database.
 */
class MovieDb : Serializable {
    /**
     * Stays 0 when the response carries no id.
     */
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("title")
    var title: String? = null
}
