/*
 * Wraps one MSAL account and signs it out by removing it from a multiple-account client
 * application.
 */
package com.beltelio.blelogger.b2c;

import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;

/**
 * The account signed in through Azure AD B2C
 */
public class B2CUser {
    private final IAccount account;

    public B2CUser(IAccount account) {
        this.account = account;
    }

    public void signOutAsync(IMultipleAccountPublicClientApplication app,
                             IMultipleAccountPublicClientApplication.RemoveAccountCallback callback) {
        // Runs asynchronously; the outcome arrives through the callback.
        app.removeAccount(account, callback);
    }
}
