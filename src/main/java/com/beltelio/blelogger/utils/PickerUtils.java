/*
 * Opens modal dialogs that edit a TextView's text in place: a list dialog for one choice, wheel
 * dialogs that join picked values with labels, and a date-and-time dialog. Each wheel dialog first
 * reads numbers back out of the current text to preselect its wheels. The text written on confirm
 * must therefore be one the same dialog can parse again. The start form's log-interval field is a
 * special case, converted through seconds in both directions.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pickers of the config forms: each writes the chosen value into its TextView
 */
public class PickerUtils {

    /**
     * Called after the chosen text is already in the TextView.
     */
    public interface MyPickClickListener {
        void onPickClick(String value);
    }

    public static void onSinglePicker(Context context, TextView textView, List<CharSequence> data) {
        // The three public list variants differ only in the element type of their data; all go to
        // onListPicker, and only the ArrayList one passes a listener.
        onListPicker(context, textView, data, null);
    }

    /**
     * The listener gets the chosen item
     */
    public static void onSinglePicker(Context context, TextView textView, ArrayList<String> data, MyPickClickListener listener) {
        onListPicker(context, textView, data, listener);
    }

    public static void onSinglePicker2(Context context, TextView textView, List<String> data) {
        onListPicker(context, textView, data, null);
    }

    /**
     * Limit, e.g. "25.5 ℃": first + separator + second + " " + unit
     */
    public static void onDoublePicker(Context context, TextView textView, ArrayList<String> firstData, ArrayList<String> secondData,
                                      String separator, String unit) {
        // On reopening, "25.5 ℃" yields the numbers 25 and 5 for the two wheels; "-3.5" yields -3
        // and 5, so the first list must hold "-3" for it to be preselected.
        onWheelPicker(context, textView, new List[]{firstData, secondData}, new String[]{separator, " " + unit});
    }

    /**
     * Hours and minutes, e.g. "01h 30min"
     */
    public static void onDoublePickerNFC(Context context, TextView textView, ArrayList<String> hourData, ArrayList<String> minuteData,
                                         String hourLabel, String minuteLabel) {
        // The space after the hour label keeps the numbers apart, so "01h 30min" parses back as 01
        // and 30; the lists must hold the same zero-padded strings or the wheel falls back to "0".
        onWheelPicker(context, textView, new List[]{hourData, minuteData}, new String[]{hourLabel + " ", minuteLabel});
    }

    /**
     * Hours, minutes and seconds, e.g. "01h 30min 20s"
     */
    public static void onTriplePicker(Context context, TextView textView, ArrayList<String> hourData, ArrayList<String> minuteData,
                                      ArrayList<String> secondData, String hourLabel, String minuteLabel, String secondLabel) {
        // On the log-interval field onWheelPicker reads and writes this text through seconds, not
        // as three separate values.
        onWheelPicker(context, textView, new List[]{hourData, minuteData, secondData},
                new String[]{hourLabel + " ", minuteLabel + " ", secondLabel});
    }

    /**
     * Date and time, "MM/dd/yyyy HH:mm"
     */
    public static void onDateTimePicker(Context context, final TextView textView) {
        final SimpleDateFormat format = DateUtils.getLocaleSDF("MM/dd/yyyy HH:mm");
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(textView.getText().toString()));
        } catch (ParseException e) {
            // not a date yet: start from now
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        // Month is 0-based in both Calendar and DatePicker, so it passes through unchanged; the
        // null listener means the pickers are read only on confirm.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(context);
        // A 24-hour view matches HH in the format, so 14:05 is shown as 14:05 rather than 2:05 PM.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        new MaterialDialog.Builder(context)
                .customView(layout, true)
                .positiveText(R.string.label_confirm)
                .negativeText(R.string.label_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Seconds and milliseconds stay as they were after the parse or from now;
                        // the format drops them, so they never show in the text.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        textView.setText(format.format(calendar.getTime()));
                    }
                })
                .show();
    }

    private static void onListPicker(Context context, final TextView textView, List<? extends CharSequence> data,
                                     final MyPickClickListener listener) {
        // Dismissing the list without a choice leaves the text as it was.
        new MaterialDialog.Builder(context)
                .items(data)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The text is set before the listener runs, so the listener finds the new
                        // value in the TextView.
                        textView.setText(text);
                        if (listener != null) {
                            listener.onPickClick(text.toString());
                        }
                    }
                })
                .show();
    }

    /**
     * One wheel per list; the text is each chosen value followed by its label.
     * The wheels start at the numbers already in the text, else at "0".
     */
    private static void onWheelPicker(Context context, final TextView textView, final List<String>[] lists, final String[] labels) {
        CharSequence shown = textView.getText();
        // For the log interval the stored text, e.g. "5min", becomes seconds and is shown as three
        // zero-padded fields: 300 gives "00 05 00", so the wheels start at 00, 05 and 00.
        if (isLogInterval(textView, lists)) {
            int seconds = ConfigIntervalUtil.getIntInterval(context, shown.toString());
            shown = String.format(Locale.US, "%02d %02d %02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // One matcher walks the numbers in order and each wheel takes the next match, so the i-th
        // number in the text preselects the i-th wheel; a leading minus is kept.
        Matcher matcher = Pattern.compile("-?\\d+").matcher(shown);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker[] pickers = new NumberPicker[lists.length];
        for (int i = 0; i < lists.length; i++) {
            List<String> list = lists[i];
            NumberPicker picker = new NumberPicker(context);
            // Blocking descendant focus keeps the soft keyboard from opening on the wheel's inner
            // text field.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setMinValue(0);
            // Each list needs at least one item; an empty one would give a maximum of -1.
            picker.setMaxValue(list.size() - 1);
            picker.setDisplayedValues(list.toArray(new String[0]));
            picker.setWrapSelectorWheel(false);
            // A number missing from the list, or fewer numbers than wheels, falls back to the
            // index of "0", then to the first item: text "5" against ["00","05"] gives -1, then
            // -1, then 0.
            int index = matcher.find() ? list.indexOf(matcher.group()) : -1;
            picker.setValue(index >= 0 ? index : Math.max(list.indexOf("0"), 0));
            pickers[i] = picker;
            TextView label = new TextView(context);
            label.setText(labels[i]);
            layout.addView(picker);
            layout.addView(label);
        }
        new MaterialDialog.Builder(context)
                .customView(layout, false)
                .positiveText(R.string.label_confirm)
                .negativeText(R.string.label_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < pickers.length; i++) {
                            // Default text is each value directly followed by its label, e.g. "01"
                            // + "h " + "30" + "min" gives "01h 30min".
                            sb.append(lists[i].get(pickers[i].getValue())).append(labels[i]);
                        }
                        if (isLogInterval(textView, lists)) {
                            // Values fold into seconds as h*3600 + m*60 + s: wheels 01, 30 and 20
                            // give (1*60+30)*60+20 = 5420. Every item must be a plain integer
                            // string, since parseInt throws otherwise.
                            int seconds = 0;
                            for (int i = 0; i < pickers.length; i++) {
                                seconds = seconds * 60 + Integer.parseInt(lists[i].get(pickers[i].getValue()));
                            }
                            // A total of 1 to 59 seconds becomes "10" plus the seconds label;
                            // anything else becomes whole minutes plus the trimmed minute label,
                            // so seconds are dropped. 5420 gives "90" plus the label, and 0 gives
                            // "0" plus the label.
                            sb = new StringBuilder(seconds > 0 && seconds < 60 ? "10" + labels[2]
                                    : seconds / 60 + labels[1].trim());
                        }
                        textView.setText(sb.toString());
                    }
                })
                .show();
    }

    /**
     * The start form's log interval: ConfigIntervalUtil.getIntInterval reads it back as whole minutes, "5min", or as
     * "10s", the one interval under a minute.
     */
    private static boolean isLogInterval(TextView textView, List<String>[] lists) {
        // Both the field id and three wheels are needed, so a two-wheel picker on the same field
        // keeps the plain format.
        return textView.getId() == R.id.tv_logger_config_interval && lists.length == 3;
    }
}
