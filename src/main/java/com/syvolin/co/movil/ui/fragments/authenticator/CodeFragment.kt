/*
 * Collects a verification code, checks that it is not blank and sends it with PutValidateTokenTask
 * while a progress dialog shows. The task answers through one of two runOnUIThread overloads. On
 * success the stored session is marked active with 1 and saved, then the host activity returns
 * RESULT_OK and closes. On failure the exception type selects which error message is shown. The
 * action bar's up arrow is shown on resume and cleared again in onDestroy.
 */
package com.syvolin.co.movil.ui.fragments.authenticator

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.exceptions.ForbiddenException
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.exceptions.UnAuthorizeException
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.EditText
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.utils.MessageUtil
import com.syvolin.co.movil.core.views.ProgressDialog
import com.syvolin.co.movil.core.workers.authenticator.PutValidateTokenTask

class CodeFragment : BaseFragment(), View.OnClickListener, BackgroundTaskCallBack<Int> {

    private var code: EditText? = null
    private var dialog: ProgressDialog? = null

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        code = findViewById(R.id.code) as EditText
        findViewById(R.id.validate).setOnClickListener(this)
    }

    override fun onResume() {
        // Shows the up arrow while this step is visible; onDestroy restores the transparent
        // indicator and turns it off.
        parent.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        parent.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when {
            // The home arrow is treated as a back press, but the item is still passed to super
            // afterwards.
            item!!.itemId == android.R.id.home -> dispatchKeyBack()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_authenticator_code
    }

    override fun onClick(v: View?) {
        when {
            // Because && short-circuits, validate runs, and can show its error, only for the
            // validate button.
            v!!.id == R.id.validate && validate() -> {
                showProgress()
                PutValidateTokenTask(parent, this).apply {
                    // The token is read from the field when the click happens, before the task is
                    // started.
                    this.setToken(code!!.text.toString())
                }.execute()
            }
        }
    }

    fun validate(): Boolean {
        return when {
            // The three checks reject a missing field, empty text and whitespace-only text. For
            // example, "  " passes isEmpty but fails isNullOrBlank, so it is rejected.
            code == null || code?.text!!.isEmpty() || code?.text.isNullOrBlank() -> {
                MessageUtil.with(parent).show(R.string.error_general, R.string.error_input_code, R.color.bg_red_b71b19)
                false
            }
            else -> true
        }
    }

    override fun onDestroy() {
        parent.supportActionBar!!.setHomeAsUpIndicator(android.R.color.transparent)
        parent.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        super.onDestroy()
    }

    private fun showProgress() {
        // A new dialog is created only while none is held, so repeated clicks during a request do
        // not stack dialogs.
        when (dialog) {
            null -> {
                dialog = ProgressDialog(parent)
                dialog?.show()
            }
        }
    }

    private fun dismissProgress() {
        when {
            dialog != null && dialog?.isShowing!! -> {
                dialog?.dismiss()
                // Clearing the field lets the next showProgress create a fresh dialog.
                dialog = null
            }
        }
    }

    override fun runOnUIThread(result: Int?) {
        when {
            (isAdded && !isDetached) -> {
                dismissProgress()
                // session is asserted non-null; the change only persists because updateSession is
                // called with the modified object.
                securityManager.session!!.run {
                    active = 1
                    securityManager.updateSession(this)
                }
                parent.setResult(Activity.RESULT_OK)
                parent.finish()
            }
        }
    }

    override fun runOnUIThread(e: Exception?) {
        when {
            (isAdded && !isDetached) -> {
                dismissProgress()
                when (e) {
                    is InternetAccessException -> {
                        MessageUtil.with(parent).show(R.string.error_general, R.string.error_internet, R.color.bg_red_b71b19)
                    }
                    is UnAuthorizeException -> {
                        MessageUtil.with(parent).show(R.string.error_general, R.string.error_user_no_found, R.color.bg_red_b71b19)
                    }
                    is ForbiddenException -> {
                        MessageUtil.with(parent).show(R.string.error_general, R.string.error_token_invalid, R.color.bg_red_b71b19)
                    }
                    else -> {
                        MessageUtil.with(parent).show(R.string.error_general, R.string.error_general_content, R.color.bg_red_b71b19)
                    }
                }
            }
        }
    }

    companion object {

        fun newInstance() : CodeFragment {
            return CodeFragment()
        }
    }
}
