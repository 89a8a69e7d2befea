package com.syvolin.co.movil

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.syvolin.co.movil.ui.activities.InitActivity
import com.syvolin.co.movil.ui.activities.SplashActivity
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start: launches the app as the launcher does, lets the first screen settle, prints which
 * activities show and their texts, and saves a screenshot of the first to target/start.png.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // The first tab (My links) opens the ObjectBox store, whose JVM native library is served
        // for x86_64 only.
        assumeTrue("ObjectBox's JVM library is x86_64 only", Device.storeOpens)
        // The first Device in the JVM also starts the backend replacement.
        val device = Device()
        // A launcher intent, as a tap on the app icon sends.
        device.start(InitActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        // the update check asks the backend; the splash closes with its answer
        repeat(20) { if (device.top() is SplashActivity) device.settle() }
        // each open screen from the first: the no-login home, then what opened over it (the login offer)
        for (screen in device.screens()) {
            // Only screens that are not finishing are listed, oldest first.
            println("Showing: ${screen.javaClass.name}")
            println("Texts: ${Device.texts(screen.window.decorView)}")
        }
        // the update check answered: the rating dialog over the home
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("Dialog: ${Device.texts(it.window!!.decorView)}") }
        // The view must be laid out by now; with a width or height of 0, createBitmap throws.
        val root = device.screens().first().window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality 100 is ignored; the target directory must already exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
