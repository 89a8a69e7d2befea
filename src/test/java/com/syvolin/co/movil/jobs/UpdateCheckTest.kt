package com.syvolin.co.movil.jobs

import android.app.Activity
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @Test
    fun samePackageAnswersOk() {
        val device = Device()
        val splash = device.start(SplashActivity::class.java)
        device.settle(8000)
        assertTrue(splash.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(splash).resultCode)
    }
}
