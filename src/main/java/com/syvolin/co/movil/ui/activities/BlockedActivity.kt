/*
 * Shows a dead-end screen with two actions: contacting support or leaving the app. The support
 * button opens Messenger by package when it is installed, adding the chat link only if that app is
 * enabled. Otherwise it opens the web page in whatever app handles the view intent. The exit
 * button and the back key both finish the whole task affinity, so earlier screens of the task are
 * closed too. Callers start it through the companion open, which applies a fade transition.
 */
package com.syvolin.co.movil.ui.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.views.TextView
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import io.fabric.sdk.android.Fabric

class BlockedActivity : BaseActivity(), View.OnClickListener {

    private val TAG = "BlockedActivity"

    override fun getAppBarId() = R.id.toolbar_main

    override fun getImageId() = 0

    override fun getLayoutResourceId() = R.layout.activity_blocked

    override fun getToolbarId() = R.id.toolbar

    override fun getToolbarTitleId() = R.id.title

    override fun hasAccount() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Crash reporting is started before the click listeners are wired, so it is active for
        // everything this screen does afterwards.
        Fabric.with(this, Crashlytics())

        findViewById<TextView>(R.id.support).setOnClickListener(this@BlockedActivity)
        findViewById<TextView>(R.id.exit).setOnClickListener(this@BlockedActivity)
    }

    /**
     * Only the two views registered in onCreate route clicks here, so any other id falls through
     * the when and does nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // finishAffinity closes this activity and every activity below it in the current task
            // that shares its affinity, not just this screen.
            R.id.exit -> ActivityCompat.finishAffinity(this@BlockedActivity)
            R.id.support -> {
                val packManager = packageManager
                // The installed check only asks whether the package is known, so an installed but
                // disabled Messenger still takes this branch.
                if (isPackageInstalled("com.facebook.orca", packManager)) {
                    val sendIntent = Intent().setPackage("com.facebook.orca")

                    // Reads the enabled flag, which the installed check above does not look at.
                    val facebook = packageManager.getApplicationInfo("com.facebook.orca", 0)

                    // The m.me link is attached only when Messenger is enabled; otherwise
                    // Messenger is launched by package with no data.
                    if (facebook.enabled) {
                        sendIntent.data = Uri.parse("https://m.me/exampleapp")
                    }

                    startActivity(sendIntent)
                } else {
                    // Fallback when Messenger is missing: a plain view intent for the web page.
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse("https://www.facebook.com/exampleapp")
                    startActivity(i)
                }
            }
        }
    }

    /**
     * Returns true when getPackageInfo finds the name and false when it throws
     * NameNotFoundException; any other exception is not caught here.
     */
    private fun isPackageInstalled(packagename: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packagename, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Back is consumed and treated like the exit button; every other key goes to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityCompat.finishAffinity(this@BlockedActivity)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }


    companion object {

        /**
         * Uses the platform fade in and fade out animations for the transition into this screen.
         */
        fun open(parent: BaseActivity) {
            val intent = Intent(parent, BlockedActivity::class.java)

            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)

            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }
}
