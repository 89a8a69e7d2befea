/*
 * Shows one saved Links entry, passed in as a Serializable extra, with play, edit and delete
 * actions. Play hands the current entry to MoreLinkActivity. Edit starts AddLinkActivity for a
 * result; when that result comes back OK, onActivityResult replaces the held entry and the shown
 * name. Delete removes the entry from the ObjectBox store held by Applications, shows a message
 * and closes the screen two seconds later. Every action reads the data field, so play and delete
 * after an edit use the edited entry.
 */
package com.syvolin.co.movil.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.views.TextView
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.models.iptv.Links
import com.syvolin.co.movil.core.utils.MessageUtil
import io.objectbox.Box

class DetailsLinksActivity : BaseActivity(), View.OnClickListener {

    /**
     * The entry currently shown; it is set in onCreate and replaced after a successful edit.
     */
    private var data: Links? = null

    private var name: TextView? = null

    override fun getAppBarId() = R.id.toolbar_main

    override fun getImageId() = 0

    override fun getLayoutResourceId() = R.layout.activity_links_details

    override fun getToolbarId() = R.id.toolbar

    override fun getToolbarTitleId() = R.id.title

    override fun hasAccount() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //region CHECK INTENT
        if (intent == null || intent.extras == null || !intent.extras!!.containsKey("com.lanlalor.mobile.framework:iptvlinks")) {
            finish()
            return
        }
        //endregion

        //region LOAD DATA
        data = intent.extras!!.getSerializable("com.lanlalor.mobile.framework:iptvlinks") as Links
        this.name = findViewById(R.id.name)
        if (name != null) {
            name!!.text = data?.name
        }
        //endregion

        //region LISTENER BUTTONS
        findViewById<TextView>(R.id.play).setOnClickListener(this@DetailsLinksActivity)
        findViewById<TextView>(R.id.edit).setOnClickListener(this@DetailsLinksActivity)
        findViewById<TextView>(R.id.delete).setOnClickListener(this@DetailsLinksActivity)
        //endregion
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // data is set before any listener is registered, so it is present whenever a button
            // can be clicked.
            R.id.play  -> MoreLinkActivity.open(this, data!!)
            R.id.edit -> editLinks()
            R.id.delete -> deleteLinks()
        }
    }

    private fun editLinks() {
        // REQUEST_UPDATE_LINKS is checked again in onActivityResult
        AddLinkActivity.openForResult(this, AppSettings.REQUEST_UPDATE_LINKS, data!!)
    }

    /**
     * The store comes from the Applications instance, so this screen depends on that application
     * class being the one in use.
     */
    private fun deleteLinks() {
        val boxStore = (application as Applications).boxStore

        val box: Box<Links> = boxStore!!.boxFor(Links::class.java)

        // The box removes the stored object that has this entity's id.
        box.remove(data!!)

        MessageUtil.with(this)
                .show(R.string.success_general, R.string.success_delete_link, R.color.bg_red_b71b19)

        // The screen closes 2000 ms after the delete and the message stay in place until then; the
        // runnable runs on the main thread through the view's handler.
        findViewById<TextView>(R.id.delete).postDelayed({
            finish()
        }, 2000L)
    }

    override fun onResume() {
        //region ENABLED UP TOOLBAR
        if (this.supportActionBar != null) {
            this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            this.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        //endregion
        super.onResume()
    }

    /**
     * The up arrow finishes the screen, but the base handler is still called and its result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Only the edit request code with RESULT_OK changes state; a cancelled edit leaves data and
     * the shown name as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            AppSettings.REQUEST_UPDATE_LINKS ->
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the updated entry from the same extra key that open and
                    // AddLinkActivity use.
                    this.data = data!!.extras!!.getSerializable("com.lanlalor.mobile.framework:iptvlinks") as Links
                    name!!.text = this.data!!.name
                }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        fun open(parent: BaseActivity, data: Links) {
            val intent = Intent(parent, DetailsLinksActivity::class.java)

            // The entry travels as a Serializable extra under the key that onCreate requires.
            intent.putExtra("com.lanlalor.mobile.framework:iptvlinks", data)

            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)

            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }
}
