package com.beltelio.blelogger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.MyApplication;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.fragment.ManualFragment;
import com.beltelio.blelogger.fragment.NearbyFragment;
import com.beltelio.host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Signs in from the launcher and returns the main screen it opens. */
    public static LoggerMainActivity signIn(String email) {
        Host.prepare();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoggerMainActivity.class.getName(), next.getComponent().getClassName());
        // A successful sign-in must both start the main screen and finish the login screen.
        assertTrue(login.isFinishing());
        LoggerMainActivity main = Robolectric.buildActivity(LoggerMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void signInShowsSettingsThenLogoutReturnsToSignIn() {
        LoggerMainActivity main = signIn("ann@beltelio.example");
        // The signed-in user is held by the application object after sign-in.
        assertNotNull(MyApplication.getInstance().getB2CUser());
        main.findViewById(R.id.rb_tab5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ann@beltelio.example", ((TextView) main.findViewById(R.id.tv_logger_email_address)).getText().toString());
        assertEquals("v1.3.5", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
        assertFalse(((TextView) main.findViewById(R.id.tv_keyHash)).getText().toString().isEmpty());

        // signed in: the sign-in screen opens the main screen by itself
        LoginActivity returning = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoggerMainActivity.class.getName(), shadowOf(returning).getNextStartedActivity().getComponent().getClassName());

        // cancel keeps the main screen
        main.findViewById(R.id.btn_logout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button must neither finish the main screen nor start anything.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.btn_logout).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Confirming logout returns to the login screen with action "action.exit".
        assertEquals("action.exit", back.getAction());
        assertTrue(main.isFinishing());

        // signed out: the sign-in screen stays
        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class, back).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        assertFalse(again.get().isFinishing());
    }

    @Test
    public void emptyEmailCancelsSignIn() {
        // No email is typed, so the login click must start nothing and the screen must stay open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void manualTabShowsItsPageAndBackReturnsToNearby() {
        LoggerMainActivity main = signIn("bob@beltelio.example");
        main.findViewById(R.id.rb_tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the Manual tab is opened, the fragment manager holds it second, after the first
        // tab's fragment.
        Fragment manual = main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(manual instanceof ManualFragment && manual.isVisible());
        View page = manual.getView();
        assertEquals("Manual", ((TextView) page.findViewById(R.id.bar_title)).getText().toString());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_tab4)).isChecked());
        // The Manual page's back button switches the tab bar back to tab 1 and hides the manual
        // fragment.
        page.findViewById(R.id.nav_imgBtn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_tab1)).isChecked());
        assertFalse(manual.isVisible());
    }

    @Test
    public void recreatedMainScreenKeepsOneOfEachTabAndShowsOne() {
        LoggerMainActivity main = signIn("cy@beltelio.example");
        // A second main screen is built from the first one's intent, so the recreate below acts on
        // an activity this test controls.
        ActivityController<LoggerMainActivity> controller = Robolectric.buildActivity(LoggerMainActivity.class, main.getIntent()).setup();
        controller.get().findViewById(R.id.rb_tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // After recreation with Manual last selected, exactly two fragments exist, and the Nearby
        // one at index 0 is the one shown.
        assertEquals(2, tabs.size());
        assertTrue(tabs.get(0) instanceof NearbyFragment && tabs.get(0).isVisible());
        assertFalse(tabs.get(1).isVisible());
    }
}
