/*
 * Holds one page of a paginated movie response: counters and flags place the page within the set,
 * and results holds its movies.
 */
package com.syvolin.co.movil.core.models

import com.syvolin.co.movil.core.enums.TypeRequest
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Movies : Serializable {
    @SerializedName("totalRows")
    var totalRows: Int = 0
    @SerializedName("current")
    var current: Int = 0
    @SerializedName("totalPages")
    var totalPages: Int = 0
    @SerializedName("limit")
    var limit: Int = 0
    @SerializedName("nextPage")
    var nextPage: Int = 0
    @SerializedName("hasPreviousPage")
    var hasPreviousPage: Boolean = false
    @SerializedName("hasNextPage")
    var hasNextPage: Boolean = false
    @SerializedName("pages")
    var pages: List<Int> = mutableListOf()

    /**
     * Without SerializedName, Gson's default naming uses the field name as its key.
     */
    var typeRequest: TypeRequest? = null

    @SerializedName("results")
    var results = mutableListOf<Movie>()


}
