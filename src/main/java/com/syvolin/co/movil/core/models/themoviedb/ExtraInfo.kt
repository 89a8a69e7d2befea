/*
 * Serializable holder that pairs a movie's cast with its trailers; neither field has a Gson name
 * mapping.
 */
package com.syvolin.co.movil.core.models.themoviedb

import java.io.Serializable

class ExtraInfo : Serializable {
    var cast: List<Cast> = ArrayList()
    var video: List<Trailer> = ArrayList()
}
