/*
 * Gson fields for one cast member: name, character played and profile image path.
 */
package com.syvolin.co.movil.core.models.themoviedb

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Cast : Serializable {
    @SerializedName("name")
    var name: String? = null
    @SerializedName("character")
    var character: String? = null
    /**
     * The JSON key is snake_case, so the annotation maps it onto the camelCase property.
     */
    @SerializedName("profile_path")
    var profilePath: String? = null
}
