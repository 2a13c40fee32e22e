/*
 * Stand-in for Microsoft MSAL (Azure AD B2C sign-in), which is not served here.
 * A plain sign-in stand-in with only the members the app calls: no network, no browser.
 */
package com.microsoft.identity.client;

import android.app.Activity;

import com.microsoft.identity.client.exception.MsalException;

public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {
    interface RemoveAccountCallback {
        void onRemoved();

        void onError(MsalException exception);
    }

    void getAccounts(LoadAccountsCallback callback);

    void acquireToken(Activity activity, String[] scopes, String loginHint, AuthenticationCallback callback);

    void removeAccount(IAccount account, RemoveAccountCallback callback);
}
