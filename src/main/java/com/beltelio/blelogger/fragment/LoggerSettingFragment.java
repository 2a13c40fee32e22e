/*
 * Shows the signed-in user's email, a version label and a key hash of the app's signing
 * certificate, and handles logout. initView fills these views and puts a confirm dialog on the
 * logout button. It then asks the MSAL library to build a multiple-account client from the
 * auth_config_b2c resource and stores it in b2cApp once ready. On confirm, a stored B2CUser with a
 * ready client is signed out asynchronously before returning to LoginActivity; with no user or
 * client the fragment goes to LoginActivity at once. Every path that leaves sends an "action.exit"
 * broadcast and finishes the host activity.
 */
package com.beltelio.blelogger.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.MyApplication;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.activity.LoggerMainActivity;
import com.beltelio.blelogger.activity.LoginActivity;
import com.beltelio.blelogger.b2c.B2CUser;
import com.beltelio.blelogger.utils.PreferenceUtils;
import com.beltelio.blelogger.widget.NavigationBar;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Logger Settings
 */

public class LoggerSettingFragment extends Fragment {
    private View view;
    private NavigationBar mNav;
    private TextView tv_logger_email_address;
    private TextView tv_version;
    private TextView tv_keyHash;
    private Button btn_logout;
    /**
     * Set by the creation callback at the end of initView; it stays null until that callback
     * succeeds, and logout checks it.
     */
    private IMultipleAccountPublicClientApplication b2cApp;

    public static LoggerSettingFragment getInstance() {
        return new LoggerSettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_setting, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        initView(view);
        return view;
    }

    private void initView(View v) {
        //Initialize the navigation bar
        mNav = v.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_user_setting));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoggerMainActivity) getActivity()).onCheckedChanged(0);
            }
        });
        tv_logger_email_address = v.findViewById(R.id.tv_logger_email_address);
        // Falls back to "Unknown" when no email has been stored.
        String email = PreferenceUtils.getPrefString(getActivity(), "preference_user_email", "Unknown");
        tv_logger_email_address.setText(email);
        tv_version = v.findViewById(R.id.tv_version);
        // The version label is fixed text here, not read from the package info.
        tv_version.setText("v1.3.5");
        tv_keyHash = v.findViewById(R.id.tv_keyHash);
        try {
            PackageInfo info;
            // The signing certificates are requested with GET_SIGNATURES for the package named
            // here.
            info = getActivity().getPackageManager().getPackageInfo("com.beltelio.blelogger", PackageManager.GET_SIGNATURES);
            // Each signature overwrites the text, so with several signatures the last one's hash
            // is shown.
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // The certificate bytes are hashed with the "SHA" digest and Base64-encoded, and
                // trim drops the trailing newline that the DEFAULT flag adds.
                String keyhash = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
                Log.d("KeyHash:", keyhash);
                tv_keyHash.setText(keyhash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // A missing package or digest algorithm is only logged, and the key hash view keeps
            // its layout text.
            Log.d("KeyHash:", e.toString());
        }
        btn_logout = v.findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("Tips")
                        .content("Are you sure you want to log out?")
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The dialog closes before any logout path starts.
                                dialog.dismiss();
                                B2CUser b2CUser = MyApplication.getInstance().getB2CUser();
                                if (b2CUser != null) {
                                    // The client may not be built yet; in that case logout skips
                                    // the account sign-out and goes straight to login.
                                    if (b2cApp == null) {
                                        Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                                        // The same intent is broadcast with "action.exit" and also
                                        // used to start LoginActivity, and then the host activity
                                        // finishes.
                                        mIntent.setAction("action.exit");
                                        getActivity().sendBroadcast(mIntent);
                                        startActivity(mIntent);
                                        getActivity().finish();
                                    } else {
                                        // Sign-out runs through B2CUser with the stored client,
                                        // and navigation waits for onRemoved.
                                        b2CUser.signOutAsync(b2cApp, new IMultipleAccountPublicClientApplication.RemoveAccountCallback() {
                                            @Override
                                            public void onRemoved() {
                                                Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                                                mIntent.setAction("action.exit");
                                                getActivity().sendBroadcast(mIntent);
                                                startActivity(mIntent);
                                                getActivity().finish();
                                            }

                                            @Override
                                            public void onError(MsalException e) {
                                                // On failure the user stays on this screen and sees
                                                // the error message.
                                                Log.e("Azure", "MsalException ->" + e);
                                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } else {
                                    // With no stored user there is no account to remove, so it
                                    // goes straight to login.
                                    Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                                    mIntent.setAction("action.exit");
                                    getActivity().sendBroadcast(mIntent);
                                    startActivity(mIntent);
                                    getActivity().finish();
                                }
                            }
                        })
                        .negativeText(R.string.label_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        // Requested again on every initView; on success the callback stores the client in b2cApp.
        PublicClientApplication.createMultipleAccountPublicClientApplication(getActivity(), R.raw.auth_config_b2c,
                new IPublicClientApplication.IMultipleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(IMultipleAccountPublicClientApplication application) {
                        b2cApp = application;
                    }

                    @Override
                    public void onError(MsalException exception) {
                        // A creation failure is only logged, so b2cApp stays null and logout takes
                        // the direct path.
                        Log.e("Azure", "MsalException ->" + exception);
                    }
                });
    }
}
