package com.lanlalor.framework.managers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.lanlalor.framework.AppSettings;
import com.lanlalor.framework.models.Session;
import com.google.gson.Gson;

/**
 * The signed-in user, kept as an AccountManager account of the app's own type (its package name).
 * The Session travels as JSON in the account's user data under AppSettings.AUTH_SESSION.
 */
public class SecurityManager {

    private final AccountManager accountManager;
    private final String accountType;
    /**
     * One Gson instance serves every read and write of the session.
     */
    private final Gson gson = new Gson();

    public SecurityManager(Context context) {
        this.accountManager = AccountManager.get(context);
        // The account type is the package name, so it must match the type the app's authenticator
        // declares.
        this.accountType = context.getPackageName();
    }

    public String getAccountType() {
        return accountType;
    }

    public boolean isLogged() {
        return getSession() != null;
    }

    /**
     * Null when no account is registered or it carries no session.
     */
    public Session getSession() {
        Account account = getAccount();
        if (account == null) return null;
        String json = accountManager.getUserData(account, AppSettings.AUTH_SESSION);
        // Malformed JSON makes Gson throw here rather than return null.
        return json == null ? null : gson.fromJson(json, Session.class);
    }

    public void updateSession(Session session) {
        Account account = getAccount();
        // Without an account the session is not stored, and nothing reports it.
        if (account != null)
            accountManager.setUserData(account, AppSettings.AUTH_SESSION, gson.toJson(session));
    }

    /**
     * userData is stored as the account's user data, so the session must be in it under
     * AppSettings.AUTH_SESSION. An account of that name that already exists is left as it is.
     */
    public void registerAccount(String name, String password, Bundle userData) {
        accountManager.addAccountExplicitly(new Account(name, accountType), password, userData);
    }

    public void removeAccounts() {
        for (Account account : accountManager.getAccountsByType(accountType)) {
            // removeAccountExplicitly (API 22) removes at once; older systems remove in the
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                accountManager.removeAccountExplicitly(account);
            else
                accountManager.removeAccount(account, null, null);
        }
    }

    private Account getAccount() {
        Account[] accounts = accountManager.getAccountsByType(accountType);
        // With several accounts of this type, only the first one AccountManager lists is used.
        return accounts.length > 0 ? accounts[0] : null;
    }
}
