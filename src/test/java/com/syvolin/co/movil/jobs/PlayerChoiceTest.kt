/*
 * Covers PlayerInfoActivity, the screen that offers a player for a stream and hands the stream on
 * when confirmed. Each test first registers a signed-in account, then starts the screen with the
 * stream's url and name as extras and reads the outgoing intent from device.external. The first
 * test checks the single player option and the intent sent to the player package. It also checks
 * the fall-back to the store page once only the store can take the intent. The second test feeds a
 * stream id through the page's JavaScript interface and checks the url built from it.
 */
package com.syvolin.co.movil.jobs

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.PlayerInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerChoiceTest {
    @Test
    fun confirmOpensThePlayerWithTheUrlOrItsStorePage() {
        val device = Device()
        signIn()
        val url = "127.0.0.1:18080/streams/el-puerto-silencioso"
        // as the Watch tab of a movie opens it
        val player = device.start(PlayerInfoActivity::class.java, Intent()
                .putExtra(AppSettings.MOVIE_URL_MODEL, url).putExtra(AppSettings.MOVIE_NAME_MODEL, "El puerto silencioso"))
        val options = player.findViewById<RecyclerView>(R.id.items)
        // Only one player is offered, and it is the native one.
        assertEquals(1, options.adapter!!.itemCount)
        assertEquals(player.getString(R.string.player_native),
                options.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.name).text)

        player.findViewById<TextView>(R.id.confirm).performClick()
        device.settle()
        val play = device.external.last()
        // The intent is addressed to the player's package, and the movie's name travels as the
        // "title" extra.
        assertEquals("com.flix.mediaplayer", play.`package`)
        assertEquals(Uri.parse("https://$url.mkv"), play.data)
        assertEquals("El puerto silencioso", play.getStringExtra("title"))

        // without the player installed only the store can take the intent
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.flix.mediaplayer"))
        // Only the store intent gets a resolver. With checkActivities(true), starting an intent
        // that nothing resolves throws, so the second confirm has to end at the store page.
        shadowOf(player.packageManager).addResolveInfoForIntent(store,
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } })
        shadowOf(player.application).checkActivities(true)
        player.findViewById<TextView>(R.id.confirm).performClick()
        device.settle()
        assertEquals(store.data, device.external.last().data)
    }

    @Test
    fun aStreamFoundByThePageGoesToThePlayer() {
        val device = Device()
        signIn()
        val player = device.start(PlayerInfoActivity::class.java, Intent()
                .putExtra(AppSettings.MOVIE_URL_MODEL, "openload.co/embed/ab12").putExtra(AppSettings.MOVIE_NAME_MODEL, "Cita"))
        // the page's script reports the stream id
        val page = shadowOf(player.findViewById<WebView>(R.id.webView)).getJavascriptInterface("HtmlViewer")
        // showHTML is reached by reflection and made accessible, then called with the id the
        // page's script would pass back.
        page.javaClass.getMethod("showHTML", String::class.java).apply { isAccessible = true }.invoke(page, "ab12~cd")
        player.findViewById<TextView>(R.id.confirm).performClick()
        device.settle()
        // The host of the embed url is kept, its path becomes stream/ plus the reported id, and
        // https and .mkv are added.
        assertEquals(Uri.parse("https://openload.co/stream/ab12~cd.mkv"), device.external.last().data)
    }

    /**
     * Registers an account whose session JSON has active 1, so the screen finds a signed-in user.
     */
    private fun signIn() = SecurityManager(RuntimeEnvironment.getApplication()).registerAccount("active-1002", "",
            Bundle().apply { putString(AppSettings.AUTH_SESSION, """{"providerId":"active-1002","email":"ana.activa@example.com","name":"Ana","surname":"Activa","active":1}""") })
}
