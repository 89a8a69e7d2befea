/*
 * Gson fields for one video of a movie: its title, hosting site and key on that site.
 */
package com.syvolin.co.movil.core.models.themoviedb

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Trailer : Serializable {
    @SerializedName("name")
    var name: String? = null
    @SerializedName("site")
    var site: String? = null
    @SerializedName("key")
    var key: String? = null
}
