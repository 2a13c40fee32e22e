/*
 * Host stand-in: starts the app as a phone's launcher does, under Robolectric, with two stand-in
 * loggers advertising nearby, and prints what each screen shows. Run with the README's start
 * command; it is not a test.
 */
package com.beltelio.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltelio.blelogger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host.prepare();
        StandInLogger recording = new StandInLogger("C0:FF:EE:00:00:01", "EMY000000001");
        recording.setWorkStatus(7);
        recording.setTemperature(4.5);
        StandInLogger waiting = new StandInLogger("C0:FF:EE:00:00:02", "MX1000000002");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.beltelio.blelogger");
        Activity login = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        idle();
        print(login);
        ((EditText) login.findViewById(R.id.et_email)).setText("user@beltelio.example");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(activityClass(next), next).setup().get();
        BluetoothHost.settle();
        recording.advertise();
        waiting.advertise();
        BluetoothHost.settle();
        print(main);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
