/*
 * Binds the JSON key package_app to packageApp for Gson.
 */
package com.syvolin.co.movil.core.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PackageUpdate : Serializable {
    @SerializedName("package_app")
    var packageApp: String? = null
}
