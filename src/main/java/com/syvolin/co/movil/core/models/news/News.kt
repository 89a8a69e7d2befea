/*
 * Gson model of a news API response: a status string, a result count starting at 0, and the list
 * of New articles.
 */
package com.syvolin.co.movil.core.models.news

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class News : Serializable {
    @SerializedName("status")
    var status: String? = null
    @SerializedName("totalResults")
    var totalResults: Int? = 0
    @SerializedName("articles")
    var articles: List<New> = ArrayList()
}
