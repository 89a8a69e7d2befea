/*
 * Gson model of a movie search or listing result: the "results" list of MovieDb items and the
 * "total_results" count, which is null until set.
 */
package com.syvolin.co.movil.core.models.themoviedb

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MoviesDb : Serializable {
    @SerializedName("results")
    var results: List<MovieDb> = ArrayList()
    @SerializedName("total_results")
    var totalResults: Int? = null
}
