/*
 * Logs the user out by recording a logged-out flag in the default shared preferences and then
 * restarting the app. logout sets the flag, then restartApp wipes every preference, removes
 * accounts through SecurityManager, finishes the task's activities, writes the flag again, and
 * schedules MainActivity with a force-logout extra through AlarmManager before it ends the
 * process.
 */
package com.syvolin.co.movil.core.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager

import androidx.core.app.ActivityCompat

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.ui.activities.MainActivity

import java.util.Random

object AccountUtil {

    /**
     * A null activity makes this a no-op, so nothing is cleared or restarted.
     */
    fun logout(parent: BaseActivity?) {
        if (parent == null) return
        setLoggedOut(parent, true)
        restartApp(SecurityManager(parent), parent)
    }

    fun setLoggedOut(parent: BaseActivity?, isLoggedOut: Boolean) {
        if (parent == null) return
        val prefs = PreferenceManager.getDefaultSharedPreferences(parent.applicationContext)
        val editor = prefs.edit()
        editor.putBoolean("com.lanlalor.mobile.framework.account:logged_out", isLoggedOut)
                .apply()
    }

    /**
     * Returns false when the flag was never written or was cleared.
     */
    fun isLoggedOut(parent: BaseActivity): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(parent.applicationContext)
        return prefs.getBoolean("com.lanlalor.mobile.framework.account:logged_out", false)
    }

    fun restartApp(manager: SecurityManager, parent: BaseActivity?) {
        if (parent == null) return
        val prefs = PreferenceManager.getDefaultSharedPreferences(parent.applicationContext)
        // This clears every key in the default preferences, including the flag that logout just
        // set.
        prefs.edit().clear().apply()

        manager.removeAccounts()

        ActivityCompat.finishAffinity(parent)
        val context: Context = parent
        val i = Intent(context, MainActivity::class.java)
        i.putExtra("com.lanlalor.mobile.framework:force_logout", true)

        // The clear above removed the flag, so it is written again for the relaunched app to read.
        setLoggedOut(parent, true)

        // A random request code keeps this PendingIntent apart from others, and
        // FLAG_CANCEL_CURRENT cancels any existing one with the same code first.
        val mPendingIntentId = Random().nextInt()
        val mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, i, PendingIntent.FLAG_CANCEL_CURRENT)

        val mgr = parent.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm fires 1 ms from now, so MainActivity starts again after System.exit ends this
        // process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1, mPendingIntent)
        System.exit(0)
    }
}
