/*
 * Tests the logger start form's template handling under Robolectric. openForm signs in and builds
 * SetConfigActivityNew with the extras a nearby "configure" passes. pick saves a LoggerConfig
 * through the DAO, follows the select-template button to the list screen, clicks its only row and
 * hands the list's result back to the paused form. The save test fills the form and follows the
 * save-template button into the detail editor. It then names the template and finds it on the main
 * screen's second tab and in the database. openForm must run before pick or text, since both use
 * main and form.
 */
package com.beltelio.blelogger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.db.dao.BaseDaoImpl;
import com.beltelio.blelogger.device.activity.ConfigTemplateDetailActivityNew;
import com.beltelio.blelogger.device.activity.ConfigTemplateListActivity;
import com.beltelio.blelogger.device.activity.SetConfigActivityNew;
import com.beltelio.blelogger.model.LoggerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** Job 9: the start form loads a template from the list, and saves the form as a new template */
@RunWith(RobolectricTestRunner.class)
public class StartFormTemplatesTest {

    /**
     * The signed-in main activity, used as Context for the DAO and strings, and resumed again in
     * the save test to read the Profiles tab.
     */
    private LoggerMainActivity main;
    /**
     * Kept as a controller so the form can be paused and resumed around the child activities it
     * starts.
     */
    private ActivityController<SetConfigActivityNew> form;

    @Test
    public void selectTemplateFillsTheForm() throws Exception {
        openForm();
        // a template saved by an older app version, its time zone still as GMT
        LoggerConfig template = new LoggerConfig("Fridge", "\u2109", null, "10min", main.getString(R.string.content_button_press),
                "00h 30min", true, main.getString(R.string.logger_multiple_alarm), "59.9 \u2109", "77.0 \u2109", "30 %RH", "70 %RH", false, "1.0");
        template.setDeviceName("Fridge 1");
        template.setTimeZone("GMT+02:00");
        // Both humidity checks are set, so the form's H1 and L1 humidity boxes must come out
        // checked.
        template.setCheckHumUpLimit1(true);
        template.setCheckHumLowLimit1(true);
        template.setTemUpLimit1Delay("00h 10min");
        SetConfigActivityNew start = pick(template);

        assertEquals("Fridge 1", text(R.id.tv_logger_config_name));
        assertEquals("10min", text(R.id.tv_logger_config_interval));
        assertEquals("UTC+02:00", text(R.id.tv_logger_config_timeZone));
        assertEquals("\u2109", text(R.id.tv_logger_config_unit));
        assertEquals("00h 30min", text(R.id.tv_logger_config_startDelay));
        // The constructor takes each low limit before its high one, so 77.0 lands in H1 and 59.9
        // in L1; humidity follows the same order, 70 high and 30 low.
        assertEquals("77.0 \u2109", text(R.id.tv_temp_h1));
        assertEquals("00h 10min", text(R.id.tv_temp_delay_h1));
        assertEquals("59.9 \u2109", text(R.id.tv_temp_l1));
        assertEquals("70 %RH", text(R.id.tv_hum_h1));
        assertEquals("30 %RH", text(R.id.tv_hum_l1));
        assertTrue(((CheckBox) start.findViewById(R.id.cb_hum_h1)).isChecked());
        assertTrue(((CheckBox) start.findViewById(R.id.cb_hum_l1)).isChecked());
    }

    @Test
    public void selectSingleAlarmTemplateFillsH1AndL1() throws Exception {
        openForm();
        LoggerConfig template = new LoggerConfig("Freezer", "\u2103", null, "10min", main.getString(R.string.content_button_press),
                "00h 30min", true, main.getString(R.string.logger_single_alarm), "-25.0 \u2103", "-15.0 \u2103", null, null, false, "1.0");
        template.setTemUpLimit1Delay("00h 20min");
        pick(template);

        // Even with the single-alarm type, H1 and L1 come from the template's temperature limits:
        // -15.0 high with its 20 min delay, -25.0 low.
        assertEquals("-15.0 \u2103", text(R.id.tv_temp_h1));
        assertEquals("00h 20min", text(R.id.tv_temp_delay_h1));
        assertEquals("-25.0 \u2103", text(R.id.tv_temp_l1));
    }

    /** Saves the template, picks it from the form's template list, and returns the form, resumed with the result */
    private SetConfigActivityNew pick(LoggerConfig template) throws Exception {
        // Saved before the list opens, so the list reads it and shows exactly this one row.
        new BaseDaoImpl<LoggerConfig, Integer>(main, LoggerConfig.class).save(template);
        SetConfigActivityNew start = form.get();
        start.findViewById(R.id.acb_select_template).performClick();
        // The form must have asked for a result; the same request intent is passed to
        // receiveResult later so the shadow matches that pending request.
        ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(ConfigTemplateListActivity.class.getName(), request.intent.getComponent().getClassName());
        // Pausing the form mirrors Android while the list is in front.
        form.pause();
        ConfigTemplateListActivity list = Robolectric.buildActivity(ConfigTemplateListActivity.class, request.intent).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.lv_config);
        assertEquals(1, rows.getCount());
        // Clicking row 0 picks the template, and the list finishes with its result, as asserted
        // next.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        shadowOf(start).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Resuming and idling lets the form's posted view updates run before the caller reads its
        // views.
        form.resume();
        idle();
        return start;
    }

    @Test
    public void saveTemplateInsertsANewOne() throws Exception {
        openForm();
        SetConfigActivityNew start = form.get();
        // The name row opens an input that ProfilesTest.input fills.
        start.findViewById(R.id.ll_logger_config_name).performClick();
        ProfilesTest.input("Truck 7");
        // the form's checked H1 has no value yet: refused
        start.findViewById(R.id.acb_save_template).performClick();
        assertEquals(start.getString(R.string.toast_logger_temp_h1_empty), ShadowToast.getTextOfLatestToast());
        // Wheels "8" and "0" give H1 8.0 ℃, as the editor shows; "2" and "5" give L1 2.5 ℃, as the
        // saved row shows.
        start.findViewById(R.id.tv_temp_h1).performClick();
        ProfilesTest.wheels("8", "0");
        start.findViewById(R.id.tv_temp_l1).performClick();
        ProfilesTest.wheels("2", "5");
        // Checking the humidity H1 box first is what makes its value row editable here; 70 and 0
        // then give 70.0 %RH.
        start.findViewById(R.id.cb_hum_h1).performClick();
        start.findViewById(R.id.tv_hum_h1).performClick();
        ProfilesTest.wheels("70", "0");
        start.findViewById(R.id.tv_hum_l1).performClick();
        ProfilesTest.wheels("30", "0");
        // With H1 now set, validation passes and the detail editor is started for a result instead
        // of a toast.
        start.findViewById(R.id.acb_save_template).performClick();
        ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(ConfigTemplateDetailActivityNew.class.getName(), request.intent.getComponent().getClassName());
        form.pause();
        // Built from the form's own request intent, the editor shows the form's name and H1
        // values.
        ConfigTemplateDetailActivityNew editor = Robolectric.buildActivity(ConfigTemplateDetailActivityNew.class, request.intent).setup().get();
        idle();
        assertEquals("Truck 7", ((TextView) editor.findViewById(R.id.tv_logger_config_name)).getText().toString());
        assertEquals("8.0 \u2103", ((TextView) editor.findViewById(R.id.tv_temp_h1)).getText().toString());
        editor.findViewById(R.id.ll_logger_template_name).performClick();
        ProfilesTest.input("Truck profile");
        // iv_end saves the template and finishes the editor.
        editor.findViewById(R.id.iv_end).performClick();
        idle();
        assertTrue(editor.isFinishing());

        // back to the form, back to the main screen: the Profiles tab lists the new template
        form.resume().pause().stop().destroy();
        reflector(ActivityReflector.class, main).performResume(false, "back");
        main.findViewById(R.id.rb_tab2).performClick();
        idle();
        ListView rows = main.findViewById(R.id.lv_config);
        assertEquals(1, rows.getCount());
        assertEquals("Truck profile", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_config_name)).getText().toString());
        // The stored row keeps the form's device name apart from the template name typed in the
        // editor.
        LoggerConfig saved = new BaseDaoImpl<LoggerConfig, Integer>(main, LoggerConfig.class).queryAll().get(0);
        assertEquals("Truck 7", saved.getDeviceName());
        assertEquals("2.5 \u2103", saved.getTemLowLimit1());
        assertEquals("70.0 %RH", saved.getHumUpLimit1());
    }

    /** Signs in, then opens the start form with the extras NearbyFragment's "configure" passes */
    private void openForm() {
        // SignInTest.signIn returns the main activity already past sign-in.
        main = SignInTest.signIn("ann@beltelio.example");
        Intent intent = new Intent(main, SetConfigActivityNew.class)
                .putExtra("source", "nearby").putExtra("multi", false).putExtra("mac", "00:11:22:33:44:55")
                .putExtra("readConfigData", new byte[272]).putExtra("deviceName", "EMY000000001")
                .putExtra("locationStr", "(0.0,0.0)");
        // Main was not built by a controller here, so it is paused directly, as Android would when
        // the form comes to the front.
        reflector(ActivityReflector.class, main).performPause();
        // setup runs create, start and resume, so the form's views exist right away.
        form = Robolectric.buildActivity(SetConfigActivityNew.class, intent).setup();
        idle();
    }

    /**
     * Reads from the form's current activity, so openForm must have run first.
     */
    private String text(int id) {
        return ((TextView) form.get().findViewById(id)).getText().toString();
    }

    /**
     * Runs only main-looper tasks due now; the clock is not advanced.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
