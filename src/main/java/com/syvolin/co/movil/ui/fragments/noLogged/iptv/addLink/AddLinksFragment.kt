package com.syvolin.co.movil.ui.fragments.noLogged.iptv.addLink

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.fragments.BaseFragment
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.models.iptv.Links
import com.syvolin.co.movil.core.utils.FileParser
import com.syvolin.co.movil.core.utils.MessageUtil

/**
 * Form for a new link, or for editing the one given: a name and a URL, or the path of a local
 * playlist picked through the system.
 */
class AddLinksFragment : BaseFragment(), View.OnClickListener {

    /**
     * Null for a new link; otherwise the link handed to newInstance.
     */
    private var links: Links? = null

    private var name: EditText? = null
    private var url: EditText? = null

    override fun getLayoutResource(): Int = R.layout.fragment_add_links

    companion object {

        /**
         * A null link opens an empty form for a new one.
         */
        fun newInstance(links: Links?): AddLinksFragment {
            val fragment = AddLinksFragment()
            fragment.links = links
            return fragment
        }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        name = findViewById(R.id.name) as EditText
        url = findViewById(R.id.url) as EditText
        findViewById(R.id.file).setOnClickListener(this)
        findViewById(R.id.save).setOnClickListener(this)

        // Prefills the form only when editing.
        links?.let {
            name!!.setText(it.name)
            url!!.setText(it.url)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.file -> {
                // Started from the activity, which hands this request code back to this fragment.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                // Any MIME type is offered; CATEGORY_OPENABLE limits the picker to items that can
                // be opened as a stream.
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                parent.startActivityForResult(intent, AppSettings.REQUEST_ACCESS_FILES)
            }
            R.id.save -> save()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful pick that carries a URI fills the field; a cancel keeps what was
        // typed.
        if (requestCode == AppSettings.REQUEST_ACCESS_FILES && resultCode == Activity.RESULT_OK && data?.data != null) {
            // The field gets the path FileParser gives for the URI, not the URI itself.
            url!!.setText(FileParser.getPath(parent, data!!.data!!))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both fields must hold non-blank text; the row is written before the screen closes.
     */
    private fun save() {
        // Blank counts as empty, so a name made only of spaces is refused too.
        if (name!!.text.isNullOrBlank() || url!!.text.isNullOrBlank()) {
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_input_link, R.color.bg_red_b71b19)
            return
        }

        // An edited link keeps its id, so put updates the stored row instead of adding one.
        val item = links ?: Links()
        // When editing, this is the very object given to newInstance, so it changes in place.
        item.name = name!!.text.toString()
        item.url = url!!.text.toString()
        (parent.application as Applications).boxStore!!.boxFor(Links::class.java).put(item)

        // Only an edit reports back, with the updated link under MODEL_LINKS; a new link just
        // closes.
        if (links != null) {
            val intent = Intent()
            intent.putExtra(AppSettings.MODEL_LINKS, item)
            parent.setResult(Activity.RESULT_OK, intent)
        }
        // Closes the host activity in both cases.
        parent.finish()
    }
}
