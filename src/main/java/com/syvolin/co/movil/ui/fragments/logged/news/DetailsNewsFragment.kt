/*
 * Shows one news item in a web view. The New arrives through newInstance, is restored from the
 * arguments in onCreateView, and its url is loaded into the page while a spinner stays visible
 * until the page finishes loading. When hosted by MoreNewsActivity, onResume sets the item title
 * and a back arrow, and the home item is handled as a back key press.
 */
package com.syvolin.co.movil.ui.fragments.logged.news

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.fragments.BaseFragment
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.news.New
import com.syvolin.co.movil.ui.activities.MoreNewsActivity
import com.github.ybq.android.spinkit.SpinKitView

class DetailsNewsFragment : BaseFragment() {

    private val TAG: String = "DetailsNewsFragment"

    private var page: WebView? = null
    private var loader: SpinKitView? = null

    /**
     * Set by newInstance, and read back from the arguments when the system recreates the fragment;
     * onCreateView and onResume dereference it with !!.
     */
    private var data: New? = null

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_details_news
    }

    companion object {
        /**
         * Stores the item in both the field and the arguments bundle, so the field is usable at
         * once and the bundle survives when the fragment is recreated.
         */
        fun newInstance(data: New): DetailsNewsFragment {
            val fragment = DetailsNewsFragment()
            fragment.data = data
            fragment.arguments = Bundle().apply { putSerializable(AppSettings.MODEL_NEWS_DETAILS, data) }
            return fragment
        }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        data = data ?: arguments?.getSerializable(AppSettings.MODEL_NEWS_DETAILS) as New?
        setHasOptionsMenu(true)

        page = findViewById(R.id.page) as WebView
        loader = findViewById(R.id.loader) as SpinKitView

        page?.apply {
            // JavaScript and windows opened by scripts are enabled for the article page, and the
            // empty chrome client keeps the default behavior.
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            webChromeClient = object : WebChromeClient() {}

            this@DetailsNewsFragment.loadUrl(data!!.url)
        }
    }

    override fun onResume() {
        if (parent != null && parent is MoreNewsActivity) {
            title = data!!.title

            parent!!.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            parent!!.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> dispatchKeyBack()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Starts the load and then installs a client whose only job is to hide the loader once the
     * page reports it has finished.
     */
    private fun loadUrl(url: String) {
        page!!.loadUrl(url)
        page!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                loader!!.visibility = View.GONE
            }
        }
    }
}
