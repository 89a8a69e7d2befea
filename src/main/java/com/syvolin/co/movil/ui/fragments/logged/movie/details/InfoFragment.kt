/*
 * Shows a movie's overview text and, below it, a native ad that is filled in once its media has
 * downloaded. Opening the view sets the text and starts the ad request. The listener then chains
 * three steps: the ad loads, its media downloads, and the ad is rendered. The ad object is kept in
 * a field so the listener callbacks can reach it after the request returns.
 */
package com.syvolin.co.movil.ui.fragments.logged.movie.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.TextView
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.Movie
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener

import java.util.ArrayList

class InfoFragment : BaseFragment() {

    private var TAG = "InfoFragment"

    /**
     * Set by newInstance before the view is created; if it is still null, the synopsis view keeps
     * the text from its layout.
     */
    private var movie: Movie? = null
    private var sypnosis: TextView? = null
    private var requestBanner1: NativeAd? = null

    fun setMovie(movie: Movie) {
        this.movie = movie;
    }

    /**
     * Each run builds a new ad request and replaces the one held in the field.
     */
    override fun onCreateView(savedInstanceState: Bundle?) {
        sypnosis = findViewById(R.id.sypnosis) as TextView
        sypnosis?.run {
            if (movie != null) {
                sypnosis?.text = movie?.overview
            }
        }

        loadAd()
    }

    private fun loadAd() {
        requestBanner1 = NativeAd(parent, getString(R.string.banner_ads_facebook_1))
        requestBanner1?.run {
            setAdListener(object : NativeAdListener {
                override fun onMediaDownloaded(p0: Ad?) {
                    // Last step of the chain: rendering waits until the media is ready and goes
                    // into the banner_1 container of this fragment's layout.
                    inflateAd(requestBanner1!!, findViewById(R.id.banner_1) as NativeAdLayout)
                }
                override fun onError(ad: Ad, error: AdError) {
                    CommonLogger.log(TAG, "ERROR", LogType.WARNING)
                }
                // Media is not fetched with the ad itself; downloadMedia calls onMediaDownloaded
                // when it finishes.
                override fun onAdLoaded(ad: Ad) {
                    CommonLogger.log(TAG, "ajam", LogType.WARNING)
                    requestBanner1!!.downloadMedia()
                }
                override fun onAdClicked(p0: Ad?) {}
                override fun onLoggingImpression(p0: Ad?) {}
            })
            // Inside run this resolves to NativeAd.loadAd, the innermost receiver, so it starts
            // the request rather than calling this method again; the listener is set just before
            // so every callback reaches it.
            loadAd()
        }
    }

    private fun inflateAd(nativeBannerAd: NativeAd, nativeAdLayout: NativeAdLayout) {
        // Callbacks can arrive after the fragment is detached; the guard then skips rendering
        // entirely.
        if (isAdded && parent != null) {
            // Clears views tied to this ad by an earlier render before new ones are registered
            // below.
            nativeBannerAd.unregisterView()
            // Inflated without attaching, so the result is the ad layout's own root and the
            // LinearLayout cast holds; it is then added to the container by hand.
            val adView = LayoutInflater.from(parent).inflate(
                R.layout.ads_facebook,
                nativeAdLayout,
                false
            ) as LinearLayout
            nativeAdLayout.addView(adView)

            val adChoicesContainer = findViewById(R.id.ad_choices_container) as LinearLayout
            val adOptionsView =
                AdOptionsView(parent, nativeBannerAd, nativeAdLayout)
            // Emptied first so a repeated render leaves a single options view at index 0.
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)

            val nativeAdIcon = adView.findViewById<View>(R.id.native_ad_icon) as AdIconView
            val nativeAdTitle = adView.findViewById<View>(R.id.native_ad_title) as TextView
            val nativeAdMedia = adView.findViewById<View>(R.id.native_ad_media) as MediaView
            val nativeAdSocialContext = adView.findViewById<View>(R.id.native_ad_social_context) as TextView
            val nativeAdBody = adView.findViewById<View>(R.id.native_ad_body) as TextView
            val sponsoredLabel = adView.findViewById<View>(R.id.native_ad_sponsored_label) as TextView
            val nativeAdCallToAction = adView.findViewById<View>(R.id.native_ad_call_to_action) as Button

            nativeAdTitle.text = nativeBannerAd.advertiserName
            nativeAdBody.text = nativeBannerAd.adBodyText
            nativeAdSocialContext.text = nativeBannerAd.adSocialContext
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when an ad has no call to action.
            nativeAdCallToAction.visibility =
                if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
            nativeAdCallToAction.text = nativeBannerAd.adCallToAction
            sponsoredLabel.text = nativeBannerAd.sponsoredTranslation

            // Only the title and the button take ad clicks; the media and icon views are passed to
            // the registration separately.
            val clickableViews: MutableList<View> = ArrayList()
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)

            nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
            )
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_details_info
    }

    companion object {
        fun newInstance(movie: Movie): InfoFragment {
            val instance = InfoFragment()
            instance.setMovie(movie)
            return instance
        }
    }

}
