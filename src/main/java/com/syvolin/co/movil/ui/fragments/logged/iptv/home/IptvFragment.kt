/*
 * Shows two horizontal lists of links: one filled once from a background GetLinksTask result, and
 * one reloaded from the app's local box store on every resume. Taps on items in either list go
 * through loadInterstitial. It shows a preloaded full-screen Facebook ad when one is ready and
 * opens MoreLinkActivity after the ad is dismissed or fails, or opens it at once otherwise. The
 * header buttons open MoreLinkActivity with a boolean flag, and a rectangle banner is added when
 * the view is created. onCreateView must build adapterMyLinks before onResume runs loadInfoBd,
 * which dereferences it with !!.
 */
package com.syvolin.co.movil.ui.fragments.logged.iptv.home

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.adapters.LinksAdapter
import com.syvolin.co.movil.core.adapters.MyLinksAdapter
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.iptv.Links
import com.syvolin.co.movil.core.workers.iptv.GetLinksTask
import com.syvolin.co.movil.ui.activities.MoreLinkActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class IptvFragment : BaseFragment(), BackgroundTaskCallBack<List<Links>>, View.OnClickListener, CollectionAdapter.OnItemClickListener<Links, MovieHolder> {


    /*Adapters personal.*/
    private val TAG = "IptvFragment"
    /**
     * Created only when the populer view exists, yet runOnUIThread dereferences it with !!.
     */
    private var adapter: LinksAdapter? = null
    private var adapterMyLinks: MyLinksAdapter? = null

    /*Data sets.*/
    private val dataSet: MutableList<Links> = mutableListOf()
    /**
     * Handed to MyLinksAdapter at creation; loadInfoBd clears it, then gives the adapter a
     * separate list read from the box.
     */
    private var dataSetMyLinks: MutableList<Links> = mutableListOf()

    /*Components personal.*/
    private var myLinks: RecyclerView? = null
    private var populer: RecyclerView? = null

    /**
     * Loaded once at view creation and reloaded after each dismissal, so later taps can show an ad
     * again.
     */
    private var interstitialFacebook: InterstitialAd? = null


    override fun getLayoutResource(): Int {
        return R.layout.fragment_main_iptv
    }

    override fun onCreateView(savedInstanceState: Bundle?) {

        populer = findViewById(R.id.populer) as RecyclerView
        myLinks = findViewById(R.id.favorites) as RecyclerView

        // Loading starts here so the ad has time to be ready before a tap, when isAdLoaded is
        // checked.
        interstitialFacebook = InterstitialAd(parent, getString(R.string.interstitial_facebook))
        interstitialFacebook!!.loadAd()


        //populer.
        if (populer != null) {
            populer?.let { recycler ->
                recycler.setHasFixedSize(true)
                recycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = LinksAdapter(context, dataSet)
                recycler.adapter = adapter
                adapter?.setOnItemClickListener(this)
            }
        }


        //myLinks.
        if (myLinks != null) {
            myLinks?.let { recycler ->
                adapterMyLinks = MyLinksAdapter(parent, dataSetMyLinks, null)
                adapterMyLinks?.setLayout(R.layout.cardview_movie_home_items)
                recycler.setHasFixedSize(true)
                recycler.layoutManager = LinearLayoutManager(parent, RecyclerView.HORIZONTAL, false)
                recycler.adapter = adapterMyLinks
                adapterMyLinks?.setOnItemClickListener(this)
            }
        }


        //listeners components.
        if (findViewById(R.id.search) != null) {
            findViewById(R.id.search)!!.setOnClickListener(this)
        }

        if (findViewById(R.id.moreFavorites) != null) {
            findViewById(R.id.moreFavorites).setOnClickListener(this)
        }

        if (findViewById(R.id.view_more_populer) != null) {
            findViewById(R.id.view_more_populer).setOnClickListener(this)
        }

        //obtenemos los links.
        GetLinksTask(context, this).execute()

        loadAds()

    }


    /**
     * Operacion para obtener el listado de links guardados en mi base de datos
     * y mostrarlos en el adaptador de mis links.
     */
    private fun loadInfoBd() {

        // Clearing and passing the empty list first blanks the list before the stored links are
        // read.
        dataSetMyLinks.clear()

        adapterMyLinks!!.changeDataSet(dataSetMyLinks)

        val database = (parent.application as Applications).boxStore!!.boxFor(Links::class.java)

        val list: List<Links>
        // An empty box gives a fresh empty list; otherwise the box is queried a second time for
        // its contents.
        if (database.all.size == 0) {
            list = mutableListOf()
        } else {
            list =
                (parent.application as Applications).boxStore!!.boxFor(Links::class.java).all
        }

        adapterMyLinks!!.changeDataSet(list)
    }


    override fun runOnUIThread(result: List<Links>?) {

        // The result is skipped once the fragment has left its activity. A null result leaves the
        // list unchanged. Items are appended, so each delivery adds to what is already shown.
        if (isAdded && !isDetached) {
            if (result != null) {
                this.dataSet.addAll(result) //añadimos elementos.
                adapter!!.notifyDataSetChanged()
            }
        }

    }

    /**
     * Failures are only logged; the popular list keeps whatever it already holds.
     */
    override fun runOnUIThread(e: Exception) {
        CommonLogger.log(TAG, e, LogType.ERROR)
    }


    override fun onClick(view: View) {
        when (view.id) {
            // true opens the favourites view; the popular and search buttons both pass false.
            R.id.moreFavorites -> MoreLinkActivity.open(parent, true)
            R.id.view_more_populer -> MoreLinkActivity.open(parent, false)
            R.id.search -> MoreLinkActivity.open(parent, false)
        }
    }

    /**
     * Both adapters register this fragment, so taps in either list pass through the ad check.
     */
    override fun onItemClick(item: Links, holder: MovieHolder, position: Int) {
        loadInterstitial(item)
    }


    override fun onResume() {
        // Runs before super.onResume on each resume, so links saved in the box while away show up
        // on return.
        loadInfoBd()
        super.onResume()
    }


    /**
     * Funcion para cargar banners de la aplicación, este metodo genera un nuevo
     * objeto del tipo AdView con los datos de nuestro banner proporcionado por
     * Facebook.
     *
     */
    private fun loadAds() {

        // A 250-high rectangle banner placed inside banner_container_2 and loaded right away.
        val adView = AdView(context, getString(R.string.banner_facebook), AdSize.RECTANGLE_HEIGHT_250)
        val adContainer = findViewById(R.id.banner_container_2) as LinearLayout
        adContainer.addView(adView)
        adView.loadAd()

    }

    /**
     * Metodo para controlar y gestionar las interacciones con los anuncios
     * de Facebook en formato de pantalla completa intersticiales. Este
     * escuchara sobre ciertos eventos que genera el anuncio.
     *
     */
    private fun loadInterstitial(item: Links) {

        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)

        // If no ad has finished loading, the else branch opens the item directly and nothing waits
        // on the ad.
        if (interstitialFacebook!!.isAdLoaded) {

            // The listener is replaced on each tap, so after dismissal it opens the item tapped
            // last.
            interstitialFacebook!!.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {}
                override fun onInterstitialDismissed(ad: Ad?) {

                    // Reloaded before navigating so the next tap can show a fresh ad.
                    interstitialFacebook!!.loadAd()

                    /**
                     * Enviamos al usuario a la vista de detalle una vez que finalice la pausa
                     * del anuncio.
                     */
                    CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
                    MoreLinkActivity.open(parent, item)

                }

                // A failed ad still opens the item, so the tap is not lost.
                override fun onError(ad: Ad?, adError: AdError?) = MoreLinkActivity.open(parent, item)
                override fun onAdLoaded(ad: Ad?) {}
                override fun onAdClicked(ad: Ad?) {}
                override fun onLoggingImpression(ad: Ad?) {}
            })

            //Mostramos nuestro anuncio.
            interstitialFacebook!!.show()

        } else {

            //Mandamos a mostrar el contenido seleccionado por el usuario de manera directa.
            CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
            MoreLinkActivity.open(parent, item)

        }

    }


    companion object {

        /**
         * Takes no arguments; all state is built in onCreateView.
         */
        fun newInstance(): IptvFragment {
            return IptvFragment()
        }
    }


}
