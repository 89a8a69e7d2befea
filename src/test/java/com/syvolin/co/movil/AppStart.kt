package com.syvolin.co.movil

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.syvolin.co.movil.ui.activities.InitActivity
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: launches the app as the launcher does, lets the first screen settle, prints which
 * activity shows and its texts, and saves a screenshot to target/start.png.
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
        val device = Device()
        device.start(InitActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        device.settle(10000)
        val activity = device.top()
        val root = activity.window.decorView
        println("Showing: ${activity.javaClass.name}")
        println("Texts: ${Device.texts(root)}")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
