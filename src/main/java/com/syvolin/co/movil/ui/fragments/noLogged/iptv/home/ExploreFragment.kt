/*
 * Shows an explore screen for users who are not logged in, whose only action opens the
 * authenticator activity for a result under the shared login request code.
 */
package com.syvolin.co.movil.ui.fragments.noLogged.iptv.home

import android.os.Bundle
import android.view.View
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.fragments.BaseFragment
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.AuthenticatorActivity

class ExploreFragment : BaseFragment(), View.OnClickListener {
    companion object {
        fun newInstance(): ExploreFragment {
            return ExploreFragment()
        }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        findViewById(R.id.login).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Only the login view registers this listener, so any click here starts login.
        AuthenticatorActivity.openForResult(parent, AppSettings.REQUEST_LOGIN_CODE)
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_explore_no_logged_iptv
    }
}
