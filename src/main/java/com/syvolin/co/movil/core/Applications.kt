package com.syvolin.co.movil.core

import android.app.Application
import com.syvolin.co.movil.core.models.MyObjectBox
import io.objectbox.BoxStore

/**
 * Kotlin's lazy is synchronized by default, so the store is built only once.
 */
class Applications : Application() {

    /**
     * Opened on first use, so the app starts even where ObjectBox's native library cannot load;
     * only the screens that read or write stored data fail there.
     */
    val boxStore: BoxStore? by lazy { MyObjectBox.builder().androidContext(this).build() }
}
