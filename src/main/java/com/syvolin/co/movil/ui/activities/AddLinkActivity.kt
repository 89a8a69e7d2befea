/*
 * Hosts the fragment that edits a Links object. onCreate reads an optional Links from the intent
 * extras and places a new AddLinksFragment built from it in R.id.fragments. openForResult stores
 * the Links under the same extra key that onCreate reads. open adds no extra, so in that case the
 * fragment receives null. The back key unwinds the fragment back stack before it closes the
 * activity, and only file-access results are passed on to the hosted fragment.
 */
package com.syvolin.co.movil.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.fragments.BaseFragment
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.iptv.Links
import com.syvolin.co.movil.ui.fragments.noLogged.iptv.addLink.AddLinksFragment
import io.fabric.sdk.android.Fabric

class AddLinkActivity : BaseActivity() {
    /**
     * Stays null when the activity starts without the extra, for example through open.
     */
    private var data: Links? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("com.lanlalor.mobile.framework:iptvlinks"))
                data = intent.extras!!.getSerializable("com.lanlalor.mobile.framework:iptvlinks") as Links?
        }

        // commitNowAllowingStateLoss adds the fragment before onCreate returns, so
        // onActivityResult's later lookup by R.id.fragments can find it.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragments, AddLinksFragment.newInstance(data))
                .commitNowAllowingStateLoss()
    }

    override fun hasAccount(): Boolean {
        return true
    }

    companion object {
        fun openForResult(base: BaseActivity, requestCode: Int, links: Links?) {
            val intent = Intent(base, AddLinkActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:iptvlinks", links)
            base.startActivityForResult(intent, requestCode)
        }

        fun open(parent: BaseActivity){
            val intent = Intent(parent, AddLinkActivity::class.java)
            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }

    override fun getLayoutResourceId(): Int = R.layout.activity_add_links
    override fun getToolbarTitleId(): Int = R.id.title
    override fun getToolbarId(): Int = R.id.toolbar
    override fun getAppBarId(): Int = R.id.toolbar_main
    override fun getImageId(): Int = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Each back press pops one back-stack entry. With two entries, the first two presses
            // pop them and the third finishes the activity.
            if (supportFragmentManager.backStackEntryCount > 0)
                supportFragmentManager.popBackStack()
            else
                finish()

            // Returning true stops the default back handling from also running on the same key
            // press.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only REQUEST_ACCESS_FILES is passed on to the fragment in R.id.fragments; other results
        // are dropped here.
        if (requestCode == AppSettings.REQUEST_ACCESS_FILES) {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragments) as BaseFragment
            fragment.onActivityResult(requestCode, resultCode, data)
        }

    }
}
