/*
 * Fragment that only inflates the news layout; onCreateView binds no views or listeners, and
 * newInstance returns a bare instance.
 */
package com.syvolin.co.movil.ui.fragments.noLogged.iptv.home

import android.os.Bundle

import com.lanlalor.framework.fragments.BaseFragment
import com.syvolin.co.movil.R

class NewsFragment : BaseFragment() {

    /**
     * Returns the xml layout resource id for this ui holder.
     */
    override fun getLayoutResource(): Int {
        return R.layout.fragment_news_no_logged_iptv
    }

    override fun onCreateView(b: Bundle?) {

    }

    companion object {
        fun newInstance(): NewsFragment {
            return NewsFragment();
        }
    }
}
