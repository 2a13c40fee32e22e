/*
 * Stand-in for Microsoft MSAL (Azure AD B2C sign-in), which is not served here.
 * A plain sign-in stand-in with only the members the app calls: no network, no browser.
 */
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Signs the user in as the name typed on the sign-in screen (the login hint) and keeps the
 * signed-in accounts in shared preferences, as MSAL's token cache does.
 */
public class PublicClientApplication implements IMultipleAccountPublicClientApplication {
    private static final String KEY_ACCOUNTS = "accounts";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SharedPreferences cache;

    public static void createMultipleAccountPublicClientApplication(Context context, int configFileResourceId,
                                                                    final IMultipleAccountApplicationCreatedListener listener) {
        // The config resource is only opened, never read, so its settings are ignored here,
        // whereas MSAL parses this file.
        context.getResources().openRawResource(configFileResourceId);
        final PublicClientApplication app = new PublicClientApplication();
        app.cache = context.getSharedPreferences("com.microsoft.identity.client.account_credential_cache", Context.MODE_PRIVATE);
        app.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCreated(app);
            }
        });
    }

    @Override
    public void getAccounts(final LoadAccountsCallback callback) {
        final List<IAccount> accounts = new ArrayList<>();
        for (String name : names()) {
            accounts.add(account(name));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTaskCompleted(accounts);
            }
        });
    }

    private Set<String> names() {
        return new HashSet<>(cache.getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
    }

    private static IAccount account(final String name) {
        return new IAccount() {
            @Override
            public String getUsername() {
                return name;
            }
        };
    }

    @Override
    public void acquireToken(Activity activity, String[] scopes, final String loginHint, final AuthenticationCallback callback) {
        // Activity and scopes are ignored and no browser or network is used, unlike MSAL's
        // interactive sign-in; a null or blank hint gives onCancel, any other signs in at once as
        // the trimmed name.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginHint == null || loginHint.trim().isEmpty()) {
                    callback.onCancel();
                    return;
                }
                final IAccount account = account(loginHint.trim());
                Set<String> names = names();
                names.add(account.getUsername());
                cache.edit().putStringSet(KEY_ACCOUNTS, names).apply();
                callback.onSuccess(new IAuthenticationResult() {
                    @Override
                    public IAccount getAccount() {
                        return account;
                    }
                });
            }
        });
    }

    @Override
    public void removeAccount(final IAccount account, final RemoveAccountCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Set<String> names = names();
                if (names.remove(account.getUsername())) {
                    cache.edit().putStringSet(KEY_ACCOUNTS, names).apply();
                    callback.onRemoved();
                } else {
                    callback.onError(new MsalException("account not signed in"));
                }
            }
        });
    }
}
