/*
 * Registers an account whose bundle holds the session as JSON, then uses fresh SecurityManager
 * instances to check that the session reads back, that an update persists, and that removing the
 * accounts logs the user out.
 */
package com.syvolin.co.movil.rules

import android.os.Bundle
import com.google.gson.Gson
import com.lanlalor.framework.managers.SecurityManager
import com.lanlalor.framework.models.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecurityManagerTest {
    @Test
    fun sessionKeptUpdatedAndRemoved() {
        val context = RuntimeEnvironment.getApplication()
        val signedIn = Session().apply { providerId = "l42"; email = "ana@example.com"; name = "Ana" }
        // As AuthenticatorActivity.finishAuthentication registers the backend's session.
        val bundle = Bundle().apply { putString("com.lanlalor.mobile.framework:session", Gson().toJson(signedIn)) }
        SecurityManager(context).registerAccount(signedIn.providerId, "12345", bundle)

        val manager = SecurityManager(context)
        assertTrue(manager.isLogged)
        // active was not set before registering, so it is expected to read back as 0.
        assertEquals(listOf("l42", "ana@example.com", "Ana", 0), manager.session.run { listOf(providerId, email, name, active) })
        // As CodeFragment marks the session active.
        manager.updateSession(manager.session.apply { active = 1 })
        // A new instance reads 1, which shows that updateSession stores the change rather than
        // only holding it in memory.
        assertEquals(1, SecurityManager(context).session.active)
        manager.removeAccounts()
        assertFalse(manager.isLogged)
        assertNull(manager.session)
    }
}
