package com.syvolin.co.movil.core.models.doRequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase para definir el ranking a realizar
 */
public class RankingRequest implements Serializable {
    /**
     * value: valor para el ranking
     * comment: comentario adicional
     */
    @SerializedName(value = "value") public float value;
    /**
     * Serialized under the JSON key "comment"; null when absent, and no length or emptiness check
     * is made here.
     */
    @SerializedName(value = "comment") public String comment;
}
