package com.beltelio.blelogger.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.device.fragment.DataFragmentNew;
import com.beltelio.blelogger.model.DataDetail;
import com.beltelio.blelogger.model.LoggerStopData;
import com.beltelio.blelogger.utils.PreferenceUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTableAlarmTest {

    /** The details data table shows samples over H1 in red and under L1 in blue; an unset ("--") limit flags nothing. */
    @Test
    public void samplesOutsideH1AndL1AreFlagged() {
        LoggerMainActivity main = SignInTest.signIn("carl@beltelio.example");
        List<DataDetail> records = new ArrayList<>();
        for (double temper : new double[]{1.0, 5.0, 9.0}) {
            DataDetail record = new DataDetail();
            record.setLogTime("01 Mar 2024 10:00:00");
            record.setTemper(temper);
            record.setHumidity(99);
            records.add(record);
        }
        PreferenceUtils.setPrefString(main, "dataDetails", new Gson().toJson(records));
        LoggerStopData stopData = new LoggerStopData();
        stopData.setUnit("℃");
        stopData.setAlarmType(main.getString(R.string.logger_single_alarm));
        stopData.setProtocolVersion("23");
        stopData.setHigh1TempLimit("8.0 ℃");
        stopData.setLow1TempLimit("2.0 ℃");
        stopData.setHigh1HumLimit("--%RH");
        stopData.setLow1HumLimit("--%RH");
        DataFragmentNew table = DataFragmentNew.getInstance(stopData);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, table).commitNow();

        ListView list = table.getView().findViewById(R.id.lv_logger_data);
        assertEquals(3, list.getAdapter().getCount());
        int[] colors = {R.color.mediumblue, R.color.black, R.color.red};
        for (int i = 0; i < colors.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView temp = row.findViewById(R.id.tv_data_temp);
            assertEquals(records.get(i).getTemper() + "℃", temp.getText().toString());
            assertEquals(main.getColor(colors[i]), temp.getCurrentTextColor());
            assertEquals(main.getColor(R.color.black), ((TextView) row.findViewById(R.id.tv_data_hum)).getCurrentTextColor());
        }
    }
}
