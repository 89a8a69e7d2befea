/*
 * Gson model that reads the "cast" array of a credits response into Cast items, starting with an
 * empty list.
 */
package com.syvolin.co.movil.core.models.themoviedb

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Casting : Serializable {
    @SerializedName("cast")
    var cast: List<Cast> = ArrayList()
}
