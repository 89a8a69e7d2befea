package com.syvolin.co.movil.ui.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.views.TextView
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.PlayersAdapter
import com.syvolin.co.movil.core.models.iptv.Player
import com.syvolin.co.movil.core.views.ProgressDialog
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import io.fabric.sdk.android.Fabric

class PlayerInfoActivity : BaseActivity(), View.OnClickListener {

    private val TAG = "PlayerInfoActivity"
    private var dataSet: MutableList<Player> = mutableListOf()
    private var name: String? = null
    private var url: String? = null
    private var adapter: PlayersAdapter? = null
    private var items: DiscreteScrollView? = null
    private var confirm: TextView? = null
    private var webView: WebView? = null
    private var interstitialFacebook: InterstitialAd? = null
    private var dialog: ProgressDialog? = null
    private var banner: AdView? = null

    override fun getAppBarId(): Int = R.id.toolbar_player

    override fun getImageId(): Int = 0

    override fun getLayoutResourceId(): Int = R.layout.activity_player

    override fun getToolbarId(): Int = R.id.toolbar

    override fun getToolbarTitleId(): Int = R.id.title

    override fun hasAccount(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        this.name = this.intent.extras!!.getString("com.lanlalor.mobile.framework:name")
        this.url = this.intent.extras!!.getString("com.lanlalor.mobile.framework:id")
        this.items = findViewById(R.id.items)
        this.confirm = findViewById(R.id.confirm)
        this.webView = findViewById(R.id.webView)
        this.interstitialFacebook = InterstitialAd(this, getString(R.string.interstitial_facebook))
        this.interstitialFacebook!!.loadAd()

        if (this.items != null) {
            loadInfo()

            adapter = PlayersAdapter(this, dataSet)
            items!!.adapter = adapter
            items!!.setItemTransformer(ScaleTransformer.Builder().setMinScale(0.8f).build())
            items!!.addScrollListener(object : DiscreteScrollView.ScrollListener<RecyclerView.ViewHolder> {
                override fun onScroll(position: Float, currentPosition: Int, newPosition: Int, currentHolder: RecyclerView.ViewHolder?, newHolder: RecyclerView.ViewHolder?) {
                    this@PlayerInfoActivity.confirm!!.text = getString(R.string.play_with, dataSet[newPosition].name)
                }
            })
        }
        confirm!!.setOnClickListener(this)

        if (url!!.contains("openload")) {
            showDialog()
            webView!!.settings.javaScriptEnabled = true
            webView!!.clearCache(true)
            webView!!.clearHistory()
            webView!!.settings.builtInZoomControls = true
            webView!!.settings.setSupportZoom(true)
            webView!!.settings.useWideViewPort = true
            webView!!.settings.loadWithOverviewMode = false
            webView!!.addJavascriptInterface(JavaScriptInterface(), "HtmlViewer")
            webView!!.loadUrl(url)

            webView!!.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    webView!!.loadUrl("javascript:window.HtmlViewer.showHTML(''+document.getElementById('DtsBlkVFQx').innerText+'');")
                    super.onPageFinished(view, url)
                }
            }
        }

        loadAds()
    }

    override fun onResume() {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class JavaScriptInterface {

        @JavascriptInterface
        fun showHTML(html: String) {
            this@PlayerInfoActivity.dismiss()
            url = "openload.co/stream/" + html
        }

    }

    private fun loadInfo() {
        val player = Player()
        player.icon = R.drawable.ic_flix
        player.name = getString(R.string.player_native)
        dataSet.add(player)
    }

    private fun openVideo() {
        if (items!!.currentItem == 0) {
            goNativePlayer("https://${url}.mkv", name)
        }
    }

    private fun goNativePlayer(url: String, name: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage("com.flix.mediaplayer")
            intent.setDataAndType(Uri.parse(url), "video/*")
            intent.putExtra("md5", true)
            intent.putExtra("title", name)
            startActivity(intent)
        } catch (e: Exception) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.flix.mediaplayer")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.flix.mediaplayer")))
            }
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.confirm ->
                openVideo()
        }
    }

    private fun showDialog() {
        if (!isFinishing) {
            dialog = ProgressDialog(this)
            dialog!!.show()
        }
    }

    fun dismiss() {
        if (!isFinishing && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    override fun onDestroy() {
        banner?.destroy()
        interstitialFacebook?.destroy()
        super.onDestroy()
    }

    private fun loadAds() {
        CommonLogger.log(TAG, "ads - Admob", LogType.WARNING)
        val adView = AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50).also { banner = it }
        // Find the Ad Container
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        // Add the ad view to your activity layout
        adContainer.addView(adView)
        // Request an ad
        adView.loadAd()
    }

    companion object {

        fun open(parent: BaseActivity, url: String, name: String) {
            val intent = Intent(parent, PlayerInfoActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:id", url)
            intent.putExtra("com.lanlalor.mobile.framework:name", name)
            val option = ActivityOptionsCompat.makeCustomAnimation(parent,
                    android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, option.toBundle())
        }
    }

}
