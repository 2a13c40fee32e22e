/*
 * Drives config templates through the main screen's Profiles tab and
 * ConfigTemplateDetailActivityNew. The tests create, edit, reopen and swipe-delete a template, and
 * save one passed in from the start form under the name rules. Screens are switched by hand:
 * startEditor takes the main screen's started intent, pauses it and builds the editor.
 * backToProfiles resumes the main screen so it reloads lv_config, and the paused field keeps the
 * screen from being paused twice. LoggerControlTest also calls input and wheels; each helper idles
 * the main looper so dialogs and reloads are in place before the next step.
 */
package com.beltelio.blelogger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.db.dao.BaseDaoImpl;
import com.beltelio.blelogger.device.activity.ConfigTemplateDetailActivityNew;
import com.beltelio.blelogger.model.LoggerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 9: config templates in the Profiles tab and the template editor */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    private LoggerMainActivity main;
    private View profiles;
    /**
     * True from startEditor's pause until backToProfiles resumes the main screen.
     */
    private boolean paused;

    @Test
    public void createEditAndSwipeDeleteTemplate() throws Exception {
        openProfiles();
        // iv_end on the Profiles page starts an empty editor; on the editor the same id saves.
        ConfigTemplateDetailActivityNew editor = startEditor(profiles.findViewById(R.id.iv_end));
        click(editor, R.id.ll_logger_template_name);
        input("Cold chain");
        click(editor, R.id.ll_logger_config_interval);
        pickItem("5min");
        click(editor, R.id.tv_temp_h1);
        wheels("8", "0");
        click(editor, R.id.tv_temp_l1);
        wheels("2", "5");
        // The humidity alarm is ticked before its limits are picked; in the edit pass the same
        // click unticks it.
        click(editor, R.id.cb_hum_h1);
        click(editor, R.id.tv_hum_h1);
        pickItem("70");
        click(editor, R.id.tv_hum_l1);
        pickItem("30");
        // The picked 30 is shown with its unit as 30 %RH.
        assertEquals("30 %RH", text(editor.getWindow().getDecorView(), R.id.tv_hum_l1));
        click(editor, R.id.switch_logger_config_password);
        click(editor, R.id.ll_logger_config_password);
        input("123456");
        click(editor, R.id.iv_end);
        assertTrue(editor.isFinishing());

        ListView list = backToProfiles();
        assertEquals(1, list.getCount());
        assertEquals("Cold chain", text(list.getChildAt(0), R.id.tv_config_name));
        // The row summary puts the interval and unit two spaces apart; once a cargo type is set it
        // comes first, as the edit pass checks.
        assertEquals("5min  \u2103", text(list.getChildAt(0), R.id.tv_config_info));

        // edit: the editor shows the template, a change is kept, no second row
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Clicking the row already started the editor, so no button is passed.
        editor = startEditor(null);
        assertEquals("8.0 \u2103", text(editor.getWindow().getDecorView(), R.id.tv_temp_h1));
        assertEquals("2.5 \u2103", text(editor.getWindow().getDecorView(), R.id.tv_temp_l1));
        assertTrue(((Switch) editor.findViewById(R.id.switch_logger_config_password)).isChecked());
        click(editor, R.id.ll_logger_cargo_Type);
        input("Vaccines");
        click(editor, R.id.switch_logger_config_password);
        click(editor, R.id.cb_hum_h1);
        click(editor, R.id.iv_end);
        assertTrue(editor.isFinishing());
        list = backToProfiles();
        assertEquals(1, list.getCount());
        assertEquals("Vaccines  5min  \u2103", text(list.getChildAt(0), R.id.tv_config_info));
        // Switching the password off before saving stores an empty password, read here straight
        // from the database.
        assertEquals("", new BaseDaoImpl<LoggerConfig, Integer>(main, LoggerConfig.class).queryAll().get(0).getPassword());

        // the humidity alarms saved off stay off when the template opens again
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The reopened template must show the humidity alarm unticked, as it was saved.
        assertFalse(((CheckBox) startEditor(null).findViewById(R.id.cb_hum_h1)).isChecked());
        list = backToProfiles();

        // swipe the row to the left: its delete button shows; a click deletes the template
        View row = list.getChildAt(0);
        // The gesture starts 20 px inside the list's right edge at the row's vertical middle and
        // ends 250 px to the left, which opens the row.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 20;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 100, y);
        touch(list, MotionEvent.ACTION_UP, x - 250, y);
        ViewGroup opened = (ViewGroup) list.getChildAt(0);
        // An opened row has two children, and the second, index 1, is the delete button.
        assertEquals(2, opened.getChildCount());
        opened.getChildAt(1).performClick();
        idle();
        assertEquals(0, list.getCount());
        // The list is empty both right after the click and after a full resume and reload, so the
        // delete reached the database.
        assertEquals(0, backToProfiles().getCount());
    }

    @Test
    public void startFormTemplateIsInsertedAndNamesMustBeNewAndGiven() {
        openProfiles();
        // "save template" of the start form sends an unsaved config under "config"
        LoggerConfig form = new LoggerConfig(null, "\u2103", null, "10min", "Button press", "00h 30min", true,
                "Multiple alarm", "2.0 \u2103", "8.0 \u2103", "30 %RH", "70 %RH", false, "1.0");
        Intent intent = new Intent(main, ConfigTemplateDetailActivityNew.class).putExtra("config", form);
        ConfigTemplateDetailActivityNew editor = Robolectric.buildActivity(ConfigTemplateDetailActivityNew.class, intent).setup().get();
        click(editor, R.id.iv_end);
        assertEquals("Please enter a profile name", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        click(editor, R.id.ll_logger_template_name);
        input("Fridge");
        click(editor, R.id.iv_end);
        assertTrue(editor.isFinishing());
        assertEquals(1, backToProfiles().getCount());

        // a second template with the same name is refused
        editor = startEditor(profiles.findViewById(R.id.iv_end));
        click(editor, R.id.ll_logger_template_name);
        input("Fridge");
        click(editor, R.id.iv_end);
        // Saving under an existing name shows a toast, keeps the editor open and adds no row.
        assertEquals("A profile with this name already exists", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, backToProfiles().getCount());
    }

    private void openProfiles() {
        main = SignInTest.signIn("ann@beltelio.example");
        main.findViewById(R.id.rb_tab2).performClick();
        idle();
        // The Profiles page is taken as the parent of its list, so its title can be looked up
        // inside it.
        profiles = (View) main.findViewById(R.id.lv_config).getParent();
        assertEquals("Logger Profiles", text(profiles, R.id.bar_title));
    }

    /** Clicks (if given) and opens the editor the main screen then starts */
    private ConfigTemplateDetailActivityNew startEditor(View button) {
        if (button != null) {
            button.performClick();
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfigTemplateDetailActivityNew.class.getName(), next.getComponent().getClassName());
        // The main screen is paused through the reflector before the editor is built, as a real
        // screen switch does, and paused records it.
        reflector(ActivityReflector.class, main).performPause();
        paused = true;
        ConfigTemplateDetailActivityNew editor = Robolectric.buildActivity(ConfigTemplateDetailActivityNew.class, next).setup().get();
        idle();
        return editor;
    }

    /** Back on the main screen, which resumes and reloads the list */
    private ListView backToProfiles() {
        // A main screen already paused by startEditor is not paused again; otherwise it is paused
        // here, so the resume always follows one pause.
        if (!paused) {
            reflector(ActivityReflector.class, main).performPause();
        }
        // Resuming triggers the main screen's reload of the list, which the idle then lets finish.
        reflector(ActivityReflector.class, main).performResume(false, "back");
        paused = false;
        idle();
        return main.findViewById(R.id.lv_config);
    }

    private static void click(ConfigTemplateDetailActivityNew editor, int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    static void input(String value) {
        idle();
        // The latest dialog must be the input dialog opened by the preceding click.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(value);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static void pickItem(String item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The item is found by its text. Scrolling to it first makes the list create its row,
        // since findViewHolderForAdapterPosition gives null for a row not laid out.
        int position = dialog.getItems().indexOf(item);
        dialog.getRecyclerView().scrollToPosition(position);
        idle();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static void wheels(String... values) {
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) dialog.getCustomView();
        for (int i = 0; i < values.length; i++) {
            // Wheels are every other child of the dialog's custom view, at indices 0, 2 and 4.
            // Each is set to the index of its displayed text, so values must match the wheel
            // labels exactly, e.g. "05" and not "5".
            NumberPicker picker = (NumberPicker) layout.getChildAt(2 * i);
            picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(values[i]));
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the event is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs all work queued on the main looper without advancing the clock, unlike the timed
        // rounds of LoggerControlTest.runUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
