/*
 * Introduces the authenticator flow with two buttons. "next" pushes CodeFragment into the
 * fragments container on the back stack, with slide animations. "validate" opens a chat link in
 * the app with the checked package when it is installed, and otherwise opens a web page in a
 * browser through ACTION_VIEW.
 */
package com.syvolin.co.movil.ui.fragments.authenticator

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.lanlalor.framework.fragments.BaseFragment
import com.syvolin.co.movil.R

class InformationFragmet : BaseFragment(), View.OnClickListener {

    override fun getLayoutResource(): Int {
        return R.layout.fragment_authenticator_information
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        findViewById(R.id.validate).setOnClickListener(this)
        findViewById(R.id.next).setOnClickListener(this)
    }

    private fun isPackageInstalled(packagename: String, packageManager: PackageManager): Boolean {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // reaching the next line means it is present.
        return try {
            packageManager.getPackageInfo(packagename, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun onClick(v: View?) {
        when {
            v!!.id == R.id.next -> {
                // Adding to the back stack lets a back press return to this screen. The four
                // animations are for enter, exit, pop-enter and pop-exit.
                fragmentManager!!.beginTransaction()
                        .addToBackStack(CodeFragment::class.java.name)
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.fragments, CodeFragment.newInstance())
                        .commitAllowingStateLoss()
            }
            v.id == R.id.validate -> {
                val packageManager = parent.getPackageManager()
                val appInstalledOrNot = isPackageInstalled("com.facebook.orca", packageManager)
                // Prefer Messenger when it is installed, otherwise open the page in a browser
                when {
                    appInstalledOrNot -> {
                        val sendIntent = Intent().setPackage("com.facebook.orca")
                        // The link is set only when the installed app is enabled; otherwise the
                        // intent is started with just the package set.
                        if (parent.getPackageManager().getApplicationInfo("com.facebook.orca", 0).enabled) {
                            sendIntent.data = Uri.parse("https://m.me/exampleapp")
                        }
                        startActivity(sendIntent)
                    }
                    else -> {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://www.facebook.com/exampleapp")
                        startActivity(intent)
                    }
                }
            }
        }
    }

    companion object {

        fun newInstance() = InformationFragmet()
    }

}
