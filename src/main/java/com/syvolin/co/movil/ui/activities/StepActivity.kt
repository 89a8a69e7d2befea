package com.syvolin.co.movil.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.fragments.BaseFragment
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.fragments.authenticator.InformationFragmet

import io.fabric.sdk.android.Fabric

class StepActivity : BaseActivity() {

    val TAG: String = "StepActivity"

    override fun getAppBarId(): Int = R.id.toolbar_step

    override fun getImageId(): Int = 0

    override fun getLayoutResourceId(): Int = R.layout.activity_step

    override fun getToolbarId(): Int = R.id.toolbar

    override fun getToolbarTitleId(): Int = R.id.title

    override fun hasAccount(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragments, InformationFragmet.newInstance())
                .commitNowAllowingStateLoss()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragments) as BaseFragment
            if (!fragment.onBackPressed()) {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                } else {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {

        fun openForResult(base: BaseActivity, requestCode: Int) {
            base.startActivityForResult(Intent(base, StepActivity::class.java), requestCode)
        }
    }

}
