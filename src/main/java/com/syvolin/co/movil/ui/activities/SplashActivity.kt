package com.syvolin.co.movil.ui.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.PackageUpdate
import com.syvolin.co.movil.core.views.DialogPermission
import com.syvolin.co.movil.core.views.ProgressDialog
import com.syvolin.co.movil.core.workers.GetPackageTask

import io.fabric.sdk.android.Fabric


class SplashActivity : BaseActivity(), BackgroundTaskCallBack<PackageUpdate> {
    val TAG: String = "SplashActivity"
    private var dialog: ProgressDialog? = null

    override fun getAppBarId(): Int = 0

    override fun getImageId(): Int = 0

    override fun getLayoutResourceId(): Int = R.layout.activity_splash

    override fun getToolbarId(): Int = 0

    override fun getToolbarTitleId(): Int = 0

    override fun hasAccount(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        findViewById<ImageView>(R.id.logo).setImageResource(R.mipmap.ic_launcher_round)
        showProgress()
        GetPackageTask(this, this).execute()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun runOnUIThread(result: PackageUpdate?) {
        if (!isFinishing) {
            dismissProgress()
            findViewById<LinearLayout>(R.id.background)!!.postDelayed({
                val intent = Intent()
                intent.putExtra("com.lanlalor.mobile.framework:ads", result)
                when {
                    result != null -> when {
                        result.packageApp!! == packageName -> {
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                        else -> showDialogDownload(result, intent)
                    }
                    else -> {
                        setResult(Activity.RESULT_CANCELED, intent)
                        finish()
                    }
                }
            }, 4000)
        }
    }

    private fun showDialogDownload(result: PackageUpdate?, data: Intent) {
        val listener = View.OnClickListener {
            when (it.id) {
                R.id.accept -> {
                    downloadApp(this, result!!.packageApp!!)
                    setResult(Activity.RESULT_CANCELED, data)
                    finish()
                }
                else -> {
                    setResult(Activity.RESULT_CANCELED, data)
                    finish()
                }
            }
        }
        val dialogPermission = DialogPermission(this, listener,
                getString(R.string.download_title),
                getString(R.string.download_description))
        dialogPermission.setGif(R.mipmap.download)
        dialogPermission.show()
    }

    override fun runOnUIThread(e: Exception?) {
        CommonLogger.log(TAG, e!!.message, LogType.WARNING)
        if (!isFinishing) {
            dismissProgress()
            finish()
        }
    }

    private fun showProgress() {
        if (!isFinishing && dialog == null) {
            dialog = ProgressDialog(this)
            dialog!!.show()
        }
    }

    private fun dismissProgress() {
        if (!isFinishing && dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    private fun downloadApp(context: Context, packageName: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (anfe: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }

    }

    companion object {

        fun open(base: BaseActivity, requestCode: Int) {
            base.startActivityForResult(Intent(base, SplashActivity::class.java), requestCode)
        }
    }

}
