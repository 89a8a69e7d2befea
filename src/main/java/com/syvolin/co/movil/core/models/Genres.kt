/*
 * ObjectBox entity for a genre; id is the box's own key, separate from idGenres.
 */
package com.syvolin.co.movil.core.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.io.Serializable

@Entity
class Genres : Serializable {
    @Id
    var id: Long = 0
    var idGenres: Int = 0
    var name: String? = null
    var permanLink: String? = null
}
