/*
 * Shows the signed-in user's full name, email and avatar, and wires a menu of actions: rating,
 * support email, the developer's store page, an invite share, logout and a terms page.
 * onCreateView fills the header only when securityManager holds a session. It then makes this
 * fragment the click listener of each action view found in the layout. onClick dispatches on the
 * clicked view's id. Logout clears the login state, opens InitActivity and finishes the host
 * activity held in parent.
 */
package com.syvolin.co.movil.ui.fragments.logged.movie.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.TextView
import com.codemybrainsout.ratingdialog.RatingDialog
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.utils.AccountUtil
import com.syvolin.co.movil.ui.activities.InitActivity
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class ProfileLoggedFragment : BaseFragment(), View.OnClickListener {

    private var email: TextView? = null
    private var name: TextView? = null
    private var avatar: CircleImageView? = null


    companion object {
        fun newInstance(): ProfileLoggedFragment {
            return ProfileLoggedFragment()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_profile_logged
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        // With no session the header views are never looked up and their fields stay null, but the
        // action wiring below still runs.
        val session = securityManager.session
        if (session != null) {
            email = findViewById(R.id.email) as TextView
            name = findViewById(R.id.name) as TextView
            avatar = findViewById(R.id.avatar) as CircleImageView
            // Missing name parts may arrive as the literal text "null"
            name!!.text = String.format("%s %s", session.name!!.replace("null", ""), session.surname!!.replace("null", ""))
            email!!.text = session.email
            if (avatar != null)
                try {
                    // fit() scales the image to the view's bounds. The placeholder shows while
                    // loading, and the logo replaces it if loading fails. Exceptions thrown here
                    // are only logged, so the screen still opens.
                    Picasso.get().load(session.photo).fit().placeholder(R.mipmap.placeholder).error(R.mipmap.logo).into(avatar)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        }

        // Each action view is optional in the layout, so only the views that are present get this
        // listener, and onClick only ever sees their ids.
        if (findViewById(R.id.invite) != null)
            findViewById(R.id.invite)!!.setOnClickListener(this)
        if (findViewById(R.id.support) != null)
            findViewById(R.id.support)!!.setOnClickListener(this)
        if (findViewById(R.id.logout) != null)
            findViewById(R.id.logout)!!.setOnClickListener(this)

        if (findViewById(R.id.rating) != null)
            findViewById(R.id.rating)!!.setOnClickListener(this)
        if (findViewById(R.id.moreApps) != null)
            findViewById(R.id.moreApps)!!.setOnClickListener(this)
        if (findViewById(R.id.termsAndconditions) != null)
            findViewById(R.id.termsAndconditions)!!.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Text submitted in the dialog's feedback form is sent as the body of an email to the
            // developer address, through an app chooser.
            R.id.rating ->
                RatingDialog.Builder(parent)
                        .title(getString(R.string.rating_title))
                        .threshold(5f)
                        .session(1)
                        .formTitle(getString(R.string.submit_feedback))
                        .formHint(getString(R.string.tell_us_where_we_can_improve))
                        .formSubmitText(getString(R.string.submit))
                        .formCancelText(getString(R.string.cancel))
                        .onRatingBarFormSumbit { feedback ->
                            ShareCompat.IntentBuilder.from(parent)
                                    .setType("message/rfc822")
                                    .addEmailTo(getString(R.string.email_developer))
                                    .setSubject(getString(R.string.subject))
                                    .setText(feedback)
                                    .setChooserTitle("")
                                    .startChooser()
                        }.build()
                        .show()
            // Opens an email chooser with the developer address and subject filled in and an empty
            // body; the message/rfc822 type keeps the choice to email apps.
            R.id.support ->
                ShareCompat.IntentBuilder.from(parent!!)
                        .setType("message/rfc822")
                        .addEmailTo(getString(R.string.email_developer))
                        .setSubject(getString(R.string.subject))
                        .setText("")
                        .setChooserTitle("")
                        .startChooser()
            R.id.moreApps ->
                try {
                    // The market scheme targets the Play Store app; if no activity handles it, the
                    // https page for the same developer id opens instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + getString(R.string.id_google_play))))
                } catch (ignored: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.id_google_play))))
                }

            R.id.invite -> shareCoupons()
            R.id.logout -> logout()
            R.id.termsAndconditions -> {
                val builder = CustomTabsIntent.Builder()
                // The custom tab's toolbar takes the app's red color, and the page URL comes from
                // a string resource.
                builder.setToolbarColor(ContextCompat.getColor(parent!!, R.color.bg_red_b71b19))
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(parent!!, Uri.parse(getString(R.string.host_private_policty)))
            }
        }
    }


    private fun logout() {
        // The logged-out flag and account removal come first, then InitActivity is started before
        // finish(), so the user lands on the init screen rather than back in this activity.
        AccountUtil.setLoggedOut(parent, true)
        securityManager.removeAccounts()
        InitActivity.open(parent)
        parent.finish()
    }

    private fun shareCoupons() {
        // A plain-text ACTION_SEND carries a fixed Spanish message with the app's store link;
        // createChooser makes the app picker show on every share.
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Descarga la mejor app de peliculas: https://play.google.com/store/apps/details?id=com.syvolin.co.movil")
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Descarga GoIPTV M3U!")
        startActivity(Intent.createChooser(sharingIntent, "Descargar aplicación de peliculas"))
    }
}
