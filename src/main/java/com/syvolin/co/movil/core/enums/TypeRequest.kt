/*
 * Lists the four request kinds: RECENTS, POPULER, GENERAL and MOST_VIEWER.
 */
package com.syvolin.co.movil.core.enums

enum class TypeRequest {
    RECENTS,
    POPULER,
    GENERAL,
    MOST_VIEWER
}
