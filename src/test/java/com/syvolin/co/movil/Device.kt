package com.syvolin.co.movil

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Does the system's part for the tests and the start: runs the backend replacement, starts the
 * activities the app asks for (for a result too), hands results back, and lets the screens settle.
 * Intents for other apps are kept in [external].
 */
class Device {
    /**
     * A requestCode below 0 marks a plain start that hands no result back.
     */
    private class Shown(val controller: ActivityController<out Activity>, val requester: Activity?, val requestCode: Int)

    private val shown = ArrayList<Shown>()
    val external = ArrayList<Intent>()

    init {
        /**
         * One server per JVM on port 18080; later Devices reuse it.
         */
        if (server == null) server = BackendServer.start(18080)
        /**
         * Sets up Picasso's content provider in the test app before any screen loads images.
         */
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T {
        // -1: nothing waits for this screen's result.
        launch(intent.setClassName(PACKAGE, type.name), null, -1)
        settle()
        // last: if the type was started twice, the newer screen is returned.
        @Suppress("UNCHECKED_CAST")
        return shown.last { it.controller.get().javaClass == type }.controller.get() as T
    }

    /** The open screens, the first one started first. */
    fun screens(): List<Activity> = shown.map { it.controller.get() }.filter { !it.isFinishing }

    /** The screen on top: the last one started that is still open. */
    fun top(): Activity = screens().last()

    /** Turns the device: [activity] is made again from its saved state, as the system does. */
    fun recreate(activity: Activity): Activity {
        // single throws if the activity was not started by this Device.
        val turned = shown.single { it.controller.get() === activity }.controller.recreate().get()
        settle()
        return turned
    }

    /** Runs the main looper in step with the clock until nothing has happened for a while. */
    fun settle(millis: Long = 6000) {
        // Stops after millis of real time, or after 20 quiet rounds: 2 s of looper time with
        // nothing started or finished.
        val end = System.currentTimeMillis() + millis
        var quiet = 0
        while (System.currentTimeMillis() < end && quiet < 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The real sleep lets answers from the backend's own threads arrive between rounds.
            Thread.sleep(20)
            quiet = if (step()) 0 else quiet + 1
        }
    }

    private fun step(): Boolean {
        // Drains the top open screen, or the last one started when every screen is finishing.
        var changed = drain(shown.lastOrNull { !it.controller.get().isFinishing }?.controller?.get() ?: shown.last().controller.get())
        // Loops over a copy, since drain can add entries to shown along the way.
        for (s in shown.toList()) {
            val activity = s.controller.get()
            if (activity.isFinishing && !activity.isDestroyed) {
                changed = true
                // Destroying the screen makes isDestroyed true, so each finished screen is handled
                // once.
                s.controller.pause().stop().destroy()
                // A result goes back only when a code of 0 or more was given and the requester
                // still exists.
                if (s.requester != null && s.requestCode >= 0 && !s.requester.isDestroyed) {
                    shadowOf(s.requester).receiveResult(Intent(activity, activity.javaClass),
                            shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
                    // what the result opens starts at once, as what a screen opens when created does
                    drain(s.requester)
                }
            }
        }
        // true resets the quiet count in settle.
        return changed
    }

    /** Starts what [requester] asked for: the app's screens here, other apps' intents into [external]. */
    private fun drain(requester: Activity): Boolean {
        // Robolectric hands back the last one started first; they start here in the app's order
        val started = generateSequence { shadowOf(requester).nextStartedActivityForResult }.toList().asReversed()
        // Other apps' intents are only recorded, never launched.
        for (next in started) {
            if (next.intent.component?.packageName == PACKAGE) launch(next.intent, requester, next.requestCode)
            else external.add(next.intent)
        }
        return started.isNotEmpty()
    }

    private fun launch(intent: Intent, requester: Activity?, requestCode: Int) {
        // The component must name an activity class on this classpath, or forName throws.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        shown.add(Shown(Robolectric.buildActivity(type, intent), requester, requestCode))
        // setup runs create, start, postCreate, resume and visible in turn.
        val activity = shown.last().controller.setup().get()
        // What the screen starts while it is created is launched at once.
        drain(activity)
    }

    companion object {
        const val PACKAGE = "com.syvolin.co.movil"
        private var server: BackendServer? = null

        /** ObjectBox's JVM native library is served for x86_64 only: tests that open the store assume it. */
        val storeOpens = System.getProperty("os.arch") in setOf("amd64", "x86_64")

        /** The texts a person sees on the screen, in order. */
        fun texts(view: View): List<String> = when {
            // A hidden view hides everything under it too.
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            // Blank texts are skipped.
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> emptyList()
        }
    }
}
