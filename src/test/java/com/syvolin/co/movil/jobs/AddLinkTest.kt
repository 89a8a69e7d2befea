/*
 * Exercises the add-link form through AddLinkActivity and DetailsLinksActivity on the Device
 * harness. The file button sends an ACTION_GET_CONTENT intent that the harness keeps in external.
 * The test answers it by hand with receiveResult, which the fragment turns into a path through
 * FileParser. Tests that write links assume the ObjectBox store can open. They read the box after
 * saving, to check that a new link is added and an edited one replaces its row.
 */
package com.syvolin.co.movil.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanlalor.framework.AppSettings
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.models.iptv.Links
import com.syvolin.co.movil.ui.activities.AddLinkActivity
import com.syvolin.co.movil.ui.activities.DetailsLinksActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Job 14: a link made from a name and a picked local playlist is stored; an edit comes back to the details; empty fields. */
@RunWith(RobolectricTestRunner::class)
class AddLinkTest {
    /**
     * Reason shown for the tests that assumeTrue skips.
     */
    private val storeWhy = "writes the ObjectBox store, whose JVM native library is served for x86_64 only"

    /**
     * The click runs save at once: blank fields show the message, otherwise the link is stored and
     * the screen finishes.
     */
    private fun fill(screen: Activity, name: String, url: String) {
        screen.findViewById<EditText>(R.id.name).setText(name)
        screen.findViewById<EditText>(R.id.url).setText(url)
        screen.findViewById<View>(R.id.save).performClick()
    }

    @Test
    fun emptyFieldGivesAMessage() {
        val device = Device()
        // as openForResult sends no link
        val add = device.start(AddLinkActivity::class.java, Intent().putExtra(AppSettings.MODEL_LINKS, null as Links?))
        val message = add.getString(R.string.error_input_link)
        // Each pair leaves one field blank: both empty, a url of one space, a name of one space.
        // isNullOrBlank treats whitespace-only text as blank.
        for ((name, url) in listOf("" to "", "Mundo" to " ", " " to "http://127.0.0.1:18080/playlists/mundo.m3u")) {
            fill(add, name, url)
            assertTrue(Device.texts(add.window.decorView).contains(message))
            // A rejected save keeps the form open.
            assertFalse(add.isFinishing)
            // Idling four seconds lets the message go, so the next round cannot pass on the
            // previous message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)) // the message goes away
            assertFalse(Device.texts(add.window.decorView).contains(message))
        }
    }

    @Test
    fun pickedFileAndDownloadGiveTheirPaths() {
        val device = Device()
        val add = device.start(AddLinkActivity::class.java)
        val path = File(Environment.getExternalStorageDirectory(), "Download/deportes.m3u").path
        // A plain file uri and a downloads document uri with the raw: prefix must both come back
        // as the same path.
        for (picked in listOf(Uri.fromFile(File(path)),
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:$path"))) {
            add.findViewById<View>(R.id.file).performClick()
            // The picker intent names no component in the app's package, so settle puts it into
            // external.
            device.settle()
            // Handing back that same intent lets Robolectric match the request code it was started
            // with, so the fragment's check for REQUEST_ACCESS_FILES passes.
            shadowOf(add).receiveResult(device.external.last(), Activity.RESULT_OK, Intent().setData(picked))
            assertEquals("$picked", path, add.findViewById<EditText>(R.id.url).text.toString())
        }
    }

    @Test
    fun pickedPlaylistIsStored() {
        assumeTrue(storeWhy, Device.storeOpens)
        val device = Device()
        val add = device.start(AddLinkActivity::class.java)
        val file = File(Environment.getExternalStorageDirectory(), "Download/deportes.m3u")
        file.parentFile!!.mkdirs()
        // The playlist is copied from the test resources so the picked document is a real file.
        file.writeBytes(javaClass.getResourceAsStream("/backend/data/deportes.m3u")!!.readBytes())

        add.findViewById<View>(R.id.file).performClick()
        device.settle()
        val picker = device.external.last()
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // the system's picker hands back the chosen document
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, Intent().setData(DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents", "primary:Download/deportes.m3u")))
        assertEquals(file.path, add.findViewById<EditText>(R.id.url).text.toString())

        fill(add, "Deportes", add.findViewById<EditText>(R.id.url).text.toString())
        // A new link sets no result and only finishes the screen.
        assertTrue(add.isFinishing)
        // single fails unless exactly one link was stored.
        val stored = (add.application as Applications).boxStore!!.boxFor(Links::class.java).all.single()
        assertEquals("Deportes" to file.path, stored.name to stored.url)
    }

    @Test
    fun editedLinkComesBackToTheDetails() {
        assumeTrue(storeWhy, Device.storeOpens)
        val device = Device()
        val box = (RuntimeEnvironment.getApplication() as Applications).boxStore!!.boxFor(Links::class.java)
        val link = Links().also { it.name = "Mundo"; it.url = "http://127.0.0.1:18080/playlists/mundo.m3u" }
        // put gives the link its id, so the edit later updates this row.
        box.put(link)
        val details = device.start(DetailsLinksActivity::class.java, Intent().putExtra(AppSettings.MODEL_LINKS, link))

        details.findViewById<View>(R.id.edit).performClick()
        device.settle()
        // Edit opened AddLinkActivity over the details screen, so it is now on top.
        val edit = device.top() as AddLinkActivity
        assertEquals(link.url, edit.findViewById<EditText>(R.id.url).text.toString())
        // Same url, new name. The link arrived with its id, so put overwrites it and the fragment
        // sets RESULT_OK with the item.
        fill(edit, "Canales del mundo", link.url!!)
        // The edit screen finishes; settle destroys it and hands its result back to the details
        // screen.
        device.settle()
        assertEquals("Canales del mundo", details.findViewById<TextView>(R.id.name).text.toString())
        // One name only: the edit replaced the row instead of adding one.
        assertEquals(listOf("Canales del mundo"), box.all.map { it.name })
    }
}
