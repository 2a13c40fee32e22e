/*
 * Signs the user in with MSAL, using the Azure AD B2C configuration in R.raw.auth_config_b2c.
 * onCreate wires the login button and then creates the multiple-account client asynchronously.
 * Once the client exists, its cached accounts are loaded, and the first one goes straight to the
 * main screen unless the activity was started with the action "action.exit". The button runs an
 * interactive token request with the typed email. Both paths end in toMain, which stores the user
 * and the email, opens LoggerMainActivity and finishes this screen.
 */
package com.beltelio.blelogger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beltelio.blelogger.MyApplication;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.b2c.B2CUser;
import com.beltelio.blelogger.base.BaseActivity;
import com.beltelio.blelogger.utils.PreferenceUtils;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import java.util.List;

/**
 * Sign in through Azure AD B2C
 */
public class LoginActivity extends BaseActivity {
    /**
     * openid and offline_access are the standard OpenID Connect scopes for sign-in and for a
     * refresh token.
     */
    private static final String[] SCOPES = {"openid", "offline_access"};
    private EditText et_email;
    private Button btn_login;
    /**
     * Null until the creation callback sets it; creation may also fail.
     */
    private IMultipleAccountPublicClientApplication b2cApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_email = findViewById(R.id.et_email);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before the client exists, or after it failed to be created, do
                // nothing.
                if (b2cApp != null) {
                    // The typed email is passed as the login hint. Success, error and cancel each
                    // call back here; only success leaves the screen.
                    b2cApp.acquireToken(LoginActivity.this, SCOPES, et_email.getText().toString(), new AuthenticationCallback() {
                        @Override
                        public void onSuccess(IAuthenticationResult authenticationResult) {
                            toMain(authenticationResult.getAccount());
                        }

                        @Override
                        public void onError(MsalException exception) {
                            Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(mContext, R.string.label_login_cancel, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Read once, before the asynchronous creation, and captured as final so the callback can
        // use it.
        final boolean exit = "action.exit".equals(getIntent().getAction());
        PublicClientApplication.createMultipleAccountPublicClientApplication(this, R.raw.auth_config_b2c,
                new IPublicClientApplication.IMultipleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(IMultipleAccountPublicClientApplication application) {
                        b2cApp = application;
                        b2cApp.getAccounts(new IPublicClientApplication.LoadAccountsCallback() {
                            @Override
                            public void onTaskCompleted(List<IAccount> accounts) {
                                // With several cached accounts the first one is used. An empty
                                // list, or the exit action, leaves the user on the login form.
                                if (!exit && !accounts.isEmpty()) {
                                    toMain(accounts.get(0));
                                }
                            }

                            @Override
                            public void onError(MsalException exception) {
                                Log.e("Azure", "MsalException ->" + exception);
                            }
                        });
                    }

                    @Override
                    public void onError(MsalException exception) {
                        // b2cApp stays null after this, so the login button stays inert for this
                        // activity's life.
                        Log.e("Azure", "MsalException ->" + exception);
                        Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shared end of the silent and the interactive sign-in.
     */
    private void toMain(IAccount account) {
        MyApplication.getInstance().setB2CUser(new B2CUser(account));
        // The account's username is stored under "preference_user_email".
        PreferenceUtils.setPrefString(mContext, "preference_user_email", account.getUsername());
        startActivity(new Intent(mContext, LoggerMainActivity.class));
        // Finishing removes the login screen, so Back from the main screen does not come back to
        // it.
        finish();
    }
}
