/*
 * Shows one movie passed in through the launch intent: poster header, year, title, genre line,
 * four content tabs, favorite and share actions, and native, banner and interstitial ads. open()
 * puts the Movie under an intent extra key, and onCreate reads it back from that same key.
 * onCreate then wires the views, looks up a stored favorite entry in the ObjectBox store, starts a
 * view task and an extra-info task, and shows a progress dialog until the extra-info task answers.
 * Tab selection swaps a new fragment into the fragments container, and a header tap opens the
 * player for the first video, after an interstitial when one is loaded. The info field mirrors the
 * store: it is non-null exactly when this activity has read or put an entry for the movie.
 */
package com.syvolin.co.movil.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentTransaction
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.TextView
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.models.Movie
import com.syvolin.co.movil.core.models.MoviesInDb
import com.syvolin.co.movil.core.models.MoviesInDb_
import com.syvolin.co.movil.core.models.themoviedb.ExtraInfo
import com.syvolin.co.movil.core.utils.DateUtil
import com.syvolin.co.movil.core.utils.MessageUtil
import com.syvolin.co.movil.core.views.ProgressDialog
import com.syvolin.co.movil.core.workers.movies.GetExtraInfoMovieTask
import com.syvolin.co.movil.core.workers.movies.PutViewTask
import com.syvolin.co.movil.ui.fragments.logged.movie.details.CastAndCrewFragment
import com.syvolin.co.movil.ui.fragments.logged.movie.details.InfoFragment
import com.syvolin.co.movil.ui.fragments.logged.movie.details.ReproductionFragment
import com.syvolin.co.movil.ui.fragments.logged.movie.details.TrailerFragment
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.Tab
import com.squareup.picasso.Picasso
import io.fabric.sdk.android.Fabric
import io.objectbox.Box

/**
 * Serves as its own click listener for the share, favorite and header views and as the tab
 * listener; the extra-info task gets a separate anonymous callback built in onCreate.
 */
class DetailsActivity: BaseActivity(), BackgroundTaskCallBack<Int>, View.OnClickListener, TabLayout.BaseOnTabSelectedListener<Tab>{

    private val TAG: String = "DetailsActivity"

    /**
     * Native ad created in loadAd; it is drawn into banner_1 only after its media has downloaded,
     * and destroyed in onDestroy.
     */
    private var requestBanner1: NativeAd? = null

    /**
     * Set from the intent extra in onCreate; almost every method dereferences it with !!, so they
     * rely on onCreate having stored it.
     */
    private var movie: Movie? = null

    private var header: ImageView? = null

    private var title: TextView? = null

    private var date: TextView? = null

    private var category: TextView? = null

    private var favorites: TextView? = null

    /**
     * Stored favorite entry for this movie, null when it is not a favorite
     */
    private var info: MoviesInDb? = null

    /**
     * Non-null only while a dialog created by showProgress is up, which is how showProgress avoids
     * stacking a second one.
     */
    private var dialog: ProgressDialog? = null

    private var tabs: TabLayout? = null

    /**
     * Loaded in onCreate and reloaded after each dismissal, so a later header tap can show an
     * interstitial again.
     */
    private var interstitialFacebook: InterstitialAd? = null
    /**
     * Kept only so onDestroy can destroy the banner that loadAds adds to the layout.
     */
    private var banner: AdView? = null

    override fun runOnUIThread(result: Int) {
        if (!isFinishing){
            CommonLogger.log(TAG, "result view: $result", LogType.WARNING)
        }
    }

    /**
     * Only an InternetAccessException produces a user message; any other exception, or any error
     * arriving while the activity is finishing, is ignored.
     */
    override fun runOnUIThread(e: Exception) {
       if (!isFinishing && e is InternetAccessException){
           MessageUtil.with(this@DetailsActivity).show(
               R.string.error_general,
               R.string.error_internet,
               R.color.bg_red_e3615f
           )
       }
    }

    override fun onClick(v: View?) {
        // The !! means a null view throws instead of being ignored.
        when(v!!.id){
            R.id.shared -> {
                shareApp()
            }

            R.id.favorites -> {
                // A null info means no stored entry, so this tap adds one; otherwise the tap
                // removes it, and the icon is switched to match in both branches.
                if (info == null) {
                    favorites!!.setCompoundDrawablesWithIntrinsicBounds(
                        AppCompatResources.getDrawable(this, R.drawable.ic_favoritie_on),
                        null,
                        null,
                        null
                    )

                    // This local shadows the field; seven fields are copied from the movie, the
                    // entity is put into the box, and only then is the field set, so the next tap
                    // takes the remove branch.
                    val info: MoviesInDb = MoviesInDb()

                    info.createdAt = this.movie!!.createdAt

                    info.idMovie = this.movie!!.idMovie

                    info.permanLink = this.movie!!.permanLink

                    info.poster = this.movie!!.poster

                    info.releaseDate = this.movie!!.releaseDate

                    info.title = this.movie!!.title

                    info.views = this.movie!!.views

                    (application as Applications).boxStore!!.boxFor(MoviesInDb::class.java).put(info)

                    this.info = info

                } else {
                    this.favorites!!.setCompoundDrawablesWithIntrinsicBounds(
                        AppCompatResources.getDrawable(this, R.drawable.ic_favoritie),
                        null,
                        null,
                        null
                    )

                    val box: Box<MoviesInDb> = (application as Applications).boxStore!!.boxFor(MoviesInDb::class.java)

                    // The object removed is the one found by the query in onCreate or stored by
                    // the put above, so it carries the id the box gave it.
                    box.remove(this.info!!)

                    this.info = null

                }
            }

            R.id.header -> {

                // Only the first video URL is used; an empty list makes the tap do nothing.
                if (!this.movie!!.videos!!.isEmpty()){

                    val url: String = this.movie!!.videos!![0]!!

                    val name: String = this.movie!!.title!!

                    loadInterstitial(url, name)

                }

            }

        }
    }

    override fun onTabReselected(tab: Tab?) {

    }

    override fun onTabUnselected(tab: Tab?) {

    }

    /**
     * Each selection builds a new fragment and replaces whatever is in the fragments container.
     * For example, position 2 gives TrailerFragment, and any position outside 0 to 3 falls back to
     * InfoFragment.
     */
    override fun onTabSelected(tab: Tab?) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        val fragment: BaseFragment = when(tab!!.position){

            0 -> {
                InfoFragment.newInstance(this.movie!!)
            }

            1 -> {
                CastAndCrewFragment.newInstance(this.movie)
            }

            2 -> {
                TrailerFragment.newInstance(this.movie!!)
            }

            3 -> {
                ReproductionFragment.newInstance(this.movie!!)
            }

            else -> {
                InfoFragment.newInstance(this.movie!!)
            }

        }

        // commitAllowingStateLoss lets the swap run even after instance state has been saved, at
        // the cost that such a swap may not survive a restore.
        transaction.replace(R.id.fragments, fragment).commitAllowingStateLoss()

    }

    /**
     * These overrides feed BaseActivity its setup: no account, this layout and these toolbar and
     * app bar ids, zero for the title and image ids, and no toolbar padding.
     */
    override fun hasAccount(): Boolean {
       return false
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_details
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getAppBarId(): Int {
        return R.id.toolbar_details
    }

    override fun getToolbarTitleId(): Int {
      return 0
    }

    override fun getImageId(): Int {
        return 0
    }

    override fun hasToolbarPadding(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Fabric.with(this, Crashlytics())

        // Everything below needs the movie extra; without the key the activity just finishes in
        // the else branch.
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("com.lanlalor.mobile.framework:offers")){
            // The key must match the one open() writes.
            this.movie = intent.extras!!.getSerializable("com.lanlalor.mobile.framework:offers") as Movie

            if (this.movie == null){
                finish()
            }

            // initialize views
            this.header = findViewById(R.id.header)

            this.title = findViewById(R.id.title)

            this.date = findViewById(R.id.date)

            this.category = findViewById(R.id.category)

            this.favorites = findViewById(R.id.favorites)

            this.tabs = findViewById(R.id.tabs)

            this.interstitialFacebook = InterstitialAd(this, getString(R.string.interstitial_facebook))

            this.interstitialFacebook?.loadAd()

            this.tabs!!.addTab(this.tabs!!.newTab().setText(getString(R.string.info)))

            this.tabs!!.addTab(this.tabs!!.newTab().setText(getString(R.string.crew)))

            this.tabs!!.addTab(this.tabs!!.newTab().setText(getString(R.string.trailer)))

            this.tabs!!.addTab(this.tabs!!.newTab().setText(getString(R.string.view_movie)))

            this.tabs!!.addOnTabSelectedListener(this)

            // The first tab is already selected when it is added, before the listener is attached,
            // so select() would only report a reselection; the direct onTabSelected call is what
            // puts InfoFragment into the container.
            this.tabs!!.getTabAt(0)!!.select()

            onTabSelected(tabs!!.getTabAt(0))

            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)

            findViewById<TextView>(R.id.shared).setOnClickListener(this)

            // The placeholder shows while the poster loads and stays if loading fails.
            Picasso.get()
                .load(this.movie!!.poster)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.placeholder)
                .into(this.header!!)

            this.date?.let {
                it.text = DateUtil.getDate(this.movie!!.releaseDate, "yyyy")
            }

            this.title?.let {
                it.text = this.movie!!.title
            }

            // Genres are joined with ", ", then " - " and the full release date are appended. For
            // example, genres Drama and Crime give "Drama, Crime - " followed by the date in dd
            // MMM yyyy form. With no genres the text is left unchanged.
            this.category?.let { textView ->

                if (this.movie!!.genres.size > 0){
                    var categories: StringBuilder = StringBuilder(this.movie!!.genres[0].name!!)

                    for (i in 1 until this.movie!!.genres.size){
                        categories.append(", ").append(this.movie!!.genres[i].name)
                    }

                    categories = categories.append(" - ")
                        .append(DateUtil.getDate(this.movie!!.releaseDate, "dd MMM yyyy"))

                    textView.text = categories.toString()

                }

            }

            this.header!!.setOnClickListener(this)

            this.favorites!!.setOnClickListener(this)

            // Looks for an entry with the same idMovie, compared case-sensitively. findFirst gives
            // null when there is none, which sets the starting favorite state; if there are
            // duplicates, only the first is tracked.
            this.info = (application as Applications).
                boxStore!!.
                boxFor(MoviesInDb::class.java).
                query().
                equal(MoviesInDb_.idMovie, this.movie!!.idMovie!!, io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE).
                build().
                findFirst()

            if (this.info != null){
                this.favorites!!.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_favoritie_on), null, null, null)
            }

            //Ads
            loadAds()

            // This task runs on its own; the progress dialog below tracks only the extra-info
            // task.
            val task: PutViewTask = PutViewTask(this, null)

            task.setMovieId(this.movie!!.idMovie!!)

            task.execute()

            // Shown before the extra-info task starts; both of its callbacks dismiss it.
            showProgress()

            // On success the result becomes the movie's casting, and the !! throws if the result
            // is null; on failure the activity closes.
            val callBack: BackgroundTaskCallBack<ExtraInfo> = object: BackgroundTaskCallBack<ExtraInfo>{
                override fun runOnUIThread(result: ExtraInfo?) {
                    dismissProgress()
                    movie!!.casting = result!!
                }

                override fun runOnUIThread(e: Exception?) {
                    dismissProgress()
                    finish()
                }
            }

            val extraInfoTask: GetExtraInfoMovieTask = GetExtraInfoMovieTask(this, callBack)

            // The extra-info lookup is keyed by the movie's original title, not its id.
            extraInfoTask.setQuery(movie!!.originalTitle!!)

            extraInfoTask.execute()

            loadAd()

        } else {
            // finish this activity
            finish()
        }

    }

    /**
     * Loading happens in two stages: onAdLoaded asks for the media, and onMediaDownloaded inflates
     * the ad into banner_1. Errors are only logged, so a failed ad leaves the container empty.
     */
    private fun loadAd(){
        this.requestBanner1 = NativeAd(this, getString(R.string.banner_ads_facebook_1))

        this.requestBanner1!!.setAdListener(object: NativeAdListener{
            override fun onLoggingImpression(ad: Ad?) {

            }

            override fun onMediaDownloaded(ad: Ad?) {
                inflateAd(this@DetailsActivity.requestBanner1!!, findViewById(R.id.banner_1))

            }

            override fun onError(ad: Ad?, error: AdError?) {
               CommonLogger.log(TAG, "ERROR", LogType.WARNING)
            }

            override fun onAdLoaded(ad: Ad?) {
                CommonLogger.log(TAG, "ajam", LogType.WARNING)
                this@DetailsActivity.requestBanner1!!.downloadMedia()
            }

            override fun onAdClicked(ad: Ad?) {

            }

        })

        this.requestBanner1!!.loadAd()
    }

    /**
     * The ad's earlier view registrations are dropped first, so the views registered at the end
     * are the only ones bound to it.
     */
    private fun inflateAd(nativeBannerAd: NativeAd, nativeAdLayout: NativeAdLayout){
        nativeBannerAd.unregisterView()

        val inflater: LayoutInflater = LayoutInflater.from(this)

        // Add the Ad view into the ad container.
        val adView: LinearLayout = inflater.inflate(R.layout.ads_facebook, nativeAdLayout, false) as LinearLayout
        nativeAdLayout.addView(adView)

        // Add the AdOptionsView
        val adChoicesContainer: LinearLayout = findViewById(R.id.ad_choices_container)
        val adOptionsView: AdOptionsView = AdOptionsView(this, nativeBannerAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdIcon: AdIconView = adView.findViewById(R.id.native_ad_icon)
        val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
        val nativeAdMedia: MediaView = adView.findViewById(R.id.native_ad_media)
        val nativeAdSocialContext: TextView = adView.findViewById(R.id.native_ad_social_context)
        val nativeAdBody: TextView = adView.findViewById(R.id.native_ad_body)
        val sponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction: Button = adView.findViewById(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = nativeBannerAd.advertiserName
        nativeAdBody.text = nativeBannerAd.adBodyText
        nativeAdSocialContext.text = nativeBannerAd.adSocialContext
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
        // to action.
        nativeAdCallToAction.visibility = if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeBannerAd.adCallToAction
        sponsoredLabel.text = nativeBannerAd.sponsoredTranslation

        // Register the Title and CTA button to listen for clicks.
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        nativeBannerAd.registerViewForInteraction(
            adView, nativeAdMedia, nativeAdIcon, clickableViews)
    }

    /**
     * The up arrow is set up on each resume, before calling super.
     */
    override fun onResume() {
        if (supportActionBar != null){
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }

        super.onResume()
    }

    /**
     * Home finishes the activity and reports the item handled; every other item goes to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> {
                finish()
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }

        }
        return true
    }

    /**
     * The safe calls skip ad objects that were never created, which happens when onCreate finished
     * early.
     */
    override fun onDestroy() {
        banner?.destroy()
        interstitialFacebook?.destroy()
        requestBanner1?.destroy()
        super.onDestroy()
    }

    private fun loadAds(){
        CommonLogger.log(TAG, "ads - Admob", LogType.WARNING)
        // also stores the new view in banner so onDestroy can release it.
        val fan: AdView = AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50).also { banner = it }

        // Add the ad view to the activity layout
        findViewById<LinearLayout>(R.id.banner_container).addView(fan)

        // Request an ad
        fan.loadAd()

    }

    /**
     * With a loaded interstitial, the player opens only after the user dismisses the ad. That
     * dismissal clears the listener and requests a new ad for the next tap. Without a loaded ad,
     * the player opens right away.
     */
    private fun loadInterstitial(url: String, name: String) {
        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)


        if (this.interstitialFacebook!!.isAdLoaded){

            this.interstitialFacebook!!.setAdListener(object: InterstitialAdListener{
                override fun onInterstitialDismissed(ad: Ad?) {
                    this@DetailsActivity.interstitialFacebook!!.setAdListener(null)

                    this@DetailsActivity.interstitialFacebook!!.loadAd()

                    CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)

                    PlayerInfoActivity.open(this@DetailsActivity, url, name)
                }

                override fun onAdLoaded(ad: Ad?) {

                }

                override fun onError(ad: Ad?, error: AdError?) {

                }

                override fun onAdClicked(ad: Ad?) {

                }

                override fun onLoggingImpression(ad: Ad?) {

                }

                override fun onInterstitialDisplayed(ad: Ad?) {

                }

            })

            this.interstitialFacebook!!.show()

        } else {
            CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)

            PlayerInfoActivity.open(this, url, name)
        }

    }

    private fun showProgress() {
        // Does nothing while finishing or when a dialog already exists.
        if (!isFinishing && this.dialog == null){
            this.dialog = ProgressDialog(this)
            this.dialog!!.show()
        }
    }

    /**
     * Resetting the field to null lets a later showProgress create a new dialog; a dialog still up
     * while finishing is left as is.
     */
    private fun dismissProgress() {
        if (!isFinishing && this.dialog != null && this.dialog!!.isShowing){
            this.dialog!!.dismiss()
            this.dialog = null
        }
    }

    /**
     * Shares a plain-text message with a store link built from this app's packageName, through a
     * chooser.
     */
    private fun shareApp(){
        val share: Intent = Intent(Intent.ACTION_SEND)

        share.setType("text/plain")

        share.putExtra(Intent.EXTRA_TEXT, "Descarga la mejor app de peliculas: https://play.google.com/store/apps/details?id=$packageName")

        share.putExtra(Intent.EXTRA_SUBJECT, "Descarga ${getString(R.string.app_name)}")

        startActivity(Intent.createChooser(share, "Descargar aplicación de peliculas"))
    }

    companion object{

        /**
         * The movie goes in as a Serializable extra under the key onCreate checks, and the start
         * uses fade animations; onCreate then sets its own slide-in transition.
         */
        public fun open(parent: BaseActivity, movie: Movie) {
            val intent: Intent = Intent(parent, DetailsActivity::class.java)

            intent.putExtra("com.lanlalor.mobile.framework:offers", movie)

            val compat: ActivityOptionsCompat =
                ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)

            ActivityCompat.startActivity(parent, intent, compat.toBundle())

        }

    }
}
