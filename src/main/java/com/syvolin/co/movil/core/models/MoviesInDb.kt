/*
 * ObjectBox entity for a stored movie; the nullable id lets ObjectBox assign a new key on first
 * put, and views starts at 0.
 */
package com.syvolin.co.movil.core.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class MoviesInDb {
    @Id
    var id: Long? = null
    var idMovie: String? = null
    var title: String? = null
    var poster: String? = null
    var releaseDate: String? = null
    var permanLink: String? = null
    var createdAt: String? = null
    var views: Int = 0
}
