package com.lanlalor.framework.activities;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanlalor.framework.AppSettings;
import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.lanlalor.framework.managers.SecurityManager;

/**
 * Shows the screen's layout with its toolbar as the action bar, the title in the toolbar's title
 * view, and sends a screen that needs an account to the login when nobody is logged in.
 * Ids a screen does not have are returned as 0.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Whether someone was logged in when this screen was created; screens set it after a login.
     */
    protected boolean isAuthenticated;

    /**
     * This is created on first use by getSecurityManager; always read it through that method.
     */
    private SecurityManager securityManager;
    /**
     * This stays null on screens without a toolbar or title view, and onTitleChanged then only
     * updates the action bar.
     */
    private TextView titleView;

    protected abstract int getLayoutResourceId();

    protected abstract int getToolbarId();

    protected abstract int getToolbarTitleId();

    protected abstract int getAppBarId();

    protected abstract int getImageId();

    /**
     * True when the screen belongs to a logged-in user, so nobody logged in means a login.
     */
    protected abstract boolean hasAccount();

    /**
     * True for screens, such as the login itself, that never send to the login.
     */
    protected boolean ignoreAuth() {
        return false;
    }

    /**
     * False lets the app bar be drawn under the status bar instead of keeping the padding its
     * layout asks for.
     */
    protected boolean hasToolbarPadding() {
        return true;
    }

    /**
     * Created on first call and then kept for the life of the activity.
     */
    public SecurityManager getSecurityManager() {
        if (securityManager == null) {
            securityManager = new SecurityManager(this);
        }
        return securityManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup finds nothing.
        setContentView(getLayoutResourceId());

        // findViewById(0) finds nothing, so a screen without a toolbar or title view keeps none.
        Toolbar toolbar = findViewById(getToolbarId());
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            titleView = findViewById(getToolbarTitleId());
            if (titleView != null) {
                // The action bar's own title is turned off so the title does not show twice.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                titleView.setText(getTitle());
            }
        }

        View appBar = findViewById(getAppBarId());
        if (appBar != null && !hasToolbarPadding()) {
            appBar.setFitsSystemWindows(false);
        }

        // The login state is read once here, after the views are set up. It is not read again on
        // resume.
        isAuthenticated = getSecurityManager().isLogged();
        // A login opens only when all three hold: the screen needs an account, nobody is logged
        // in, and the screen does not ignore auth.
        if (hasAccount() && !isAuthenticated && !ignoreAuth()) {
            showLogin();
        }
    }

    /**
     * Keeps the toolbar's title view in step with every later setTitle.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Opens the login of the app's account type for AppSettings.REQUEST_LOGIN_CODE. The intent is
     * the one the app's authenticator answers addAccount with; no activity is passed, so
     * AccountManager hands that intent back instead of starting it.
     */
    protected void showLogin() {
        // A null handler makes the callback run on the main thread, which startActivityForResult
        // needs.
        AccountManager.get(this).addAccount(getSecurityManager().getAccountType(), null, null, null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            // When the result has no KEY_INTENT, nothing opens and the screen
                            // stays as it is.
                            Intent intent = future.getResult().getParcelable(AccountManager.KEY_INTENT);
                            if (intent != null) {
                                startActivityForResult(intent, AppSettings.REQUEST_LOGIN_CODE);
                            }
                        } catch (Exception e) {
                            // Any failure of the request, including a cancel, is only logged; no
                            // login opens.
                            CommonLogger.log(TAG, e, LogType.ERROR);
                        }
                    }
                }, null);
    }

    /**
     * Uses the decor view's token, so the keyboard hides whichever view holds focus.
     */
    public void hideKeyword() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
