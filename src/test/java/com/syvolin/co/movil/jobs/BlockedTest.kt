/*
 * Signs in a blocked account, whose session JSON has active 3, and opens BlockedActivity on the
 * Device harness. It checks the support button's outgoing intent before and after a Messenger
 * package is installed. It then checks that the exit button, and the back key on a second screen,
 * each finish the screen.
 */
package com.syvolin.co.movil.jobs

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.BlockedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The blocked screen (job 5). Robolectric finishes only the screen itself on finishAffinity, not the task below it. */
@RunWith(RobolectricTestRunner::class)
class BlockedTest {
    @Test
    fun supportThenExitOrBack() {
        val app = RuntimeEnvironment.getApplication()
        SecurityManager(app).registerAccount("blocked-1001", "12345", Bundle().apply {
            putString(AppSettings.AUTH_SESSION, """{"providerId":"blocked-1001","email":"bruno.bloqueado@example.com","active":3}""")
        })
        val device = Device()
        val blocked = device.start(BlockedActivity::class.java)
        // Clicks support and settles, so the outgoing intent reaches device.external; the last one
        // there is returned.
        fun support() = blocked.findViewById<View>(R.id.support).performClick().also { device.settle() }.let { device.external.last() }
        // No Messenger package is present yet, so support opens the page's web address.
        assertEquals("https://www.facebook.com/exampleapp", support().dataString)
        // With Messenger installed, support opens it with the page's chat.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.facebook.orca"
            applicationInfo = ApplicationInfo().apply { packageName = "com.facebook.orca" }
        })
        val messenger = support()
        // Package and address are compared as one pair, so a failure shows both.
        assertEquals("com.facebook.orca" to "https://m.me/exampleapp", messenger.`package` to messenger.dataString)
        blocked.findViewById<View>(R.id.exit).performClick()
        assertTrue(blocked.isFinishing)
        // A second screen is started because the first one is already finishing.
        val again = device.start(BlockedActivity::class.java)
        // onKeyDown is called directly with a back key-down event, as the system would deliver it.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(again.isFinishing)
    }
}
