package com.syvolin.co.movil.core.models.news

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable, which lets an item be put in an Intent or Bundle extra.
 */
class New : Serializable {
    /**
     * Not in the JSON: 1 is an article, 2 the ad placeholder added by the list.
     */
    var type: Int = 1
    @SerializedName("title")
    var title: String? = null
    @SerializedName("publishedAt")
    var publishedAt: String? = null
    @SerializedName("urlToImage")
    var urlToImage: String? = null
    /**
     * Starts empty rather than null, so JSON without a url field leaves an empty string.
     */
    @SerializedName("url")
    var url: String = ""
}
