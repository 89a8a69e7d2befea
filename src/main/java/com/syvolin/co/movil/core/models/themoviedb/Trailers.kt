/*
 * Gson model of a trailer listing: the id it belongs to and its "results" list of Trailer items.
 */
package com.syvolin.co.movil.core.models.themoviedb

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Trailers : Serializable {
    @SerializedName("id")
    var id: Int? = null
    @SerializedName("results")
    var results: List<Trailer> = ArrayList()
}
