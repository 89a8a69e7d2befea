/*
 * Asks the user for an email address and returns it inside the Session it was given. A caller
 * opens it with openForResult, passing a Session and a request code. Next checks that the field
 * has some non-blank text, writes that text into session.email and returns the session under the
 * same extra key with RESULT_OK. Cancel and the back key both return RESULT_CANCELED without any
 * data. The caller must read the session back from the result intent to see the new email.
 */
package com.syvolin.co.movil.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.models.Session
import com.lanlalor.framework.views.EditText
import com.lanlalor.framework.views.TextView
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.utils.MessageUtil

class EmailNoFoundActivity : BaseActivity(), View.OnClickListener {

    private var session: Session? = null

    private var email: EditText? = null

    override fun getAppBarId() = R.id.toolbar_main

    override fun getImageId() = 0

    override fun getLayoutResourceId() = R.layout.activity_email_no_found

    override fun getToolbarId() = R.id.toolbar

    override fun getToolbarTitleId() = R.id.title

    override fun hasAccount() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The session extra must hold a Session object; a missing or null extra makes this line
        // throw.
        session = intent.extras!!.getSerializable("com.lanlalor.mobile.framework:session") as Session

        email = findViewById(R.id.email)

        findViewById<TextView>(R.id.next).setOnClickListener(this@EmailNoFoundActivity)

        findViewById<TextView>(R.id.cancel).setOnClickListener(this@EmailNoFoundActivity)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before finish so the caller receives RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED)
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.cancel -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.next ->
                if (validate()) {
                    session!!.email = email!!.text.toString()
                    val resultIntent = Intent()
                    resultIntent.putExtra("com.lanlalor.mobile.framework:session", session)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
        }
    }

    /**
     * Passes for any text with at least one non-whitespace character: "   " fails and "x" passes,
     * since there is no format check. On failure it shows an error message and returns false, so
     * the screen stays open.
     */
    private fun validate(): Boolean {
        if (email != null) {
            if (email!!.text.isNullOrBlank().not() && email!!.text!!.isEmpty().not()) {
                return true
            }
        }

        MessageUtil.with(this)
                .show(R.string.error_general, R.string.error_input_email, R.color.bg_red_b71b19)

        return false
    }

    companion object {

        /**
         * requestCode comes back unchanged in the caller's onActivityResult, where it tells this
         * result apart from others.
         */
        fun openForResult(base: BaseActivity, session: Session?, requestCode: Int) {
            val intent = Intent(base, EmailNoFoundActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:session", session)
            base.startActivityForResult(intent, requestCode)
        }
    }
}
