/*
 * Holds a named link parsed from JSON by Gson and stored as an ObjectBox entity, with its genres
 * held as a ToMany relation.
 */
package com.syvolin.co.movil.core.models.iptv

import com.syvolin.co.movil.core.models.Genres
import com.google.gson.annotations.SerializedName

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany

import java.io.Serializable

@Entity
class Links : Serializable {
    /**
     * ObjectBox assigns this id on first put, and null marks an unsaved object.
     */
    @Id
    var idLinks: Long? = null

    @SerializedName("active")
    var active: Int? = null
    @SerializedName("image")
    var image: String? = null
    @SerializedName("url")
    var url: String? = null
    @SerializedName("name")
    var name: String? = null

    lateinit var genresDb: ToMany<Genres>

    init {
        genresDb = ToMany(this, Links_.genresDb)
    }



    /**
     * Transient, so ObjectBox does not store it, and the stored genres live in genresDb.
     */
    @Transient
    @SerializedName("genres")
    var genres = mutableListOf<Genres>()
    var type: Int = 1
    @JvmField @Transient var __boxStore: io.objectbox.BoxStore? = null

}
