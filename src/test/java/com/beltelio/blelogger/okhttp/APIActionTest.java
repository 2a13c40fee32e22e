package com.beltelio.blelogger.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltelio.blelogger.model.AllDataEventModel;
import com.beltelio.blelogger.model.DeviceEventBean;
import com.beltelio.blelogger.model.LightProbeBean;
import com.beltelio.blelogger.model.ProbeBean;
import com.beltelio.blelogger.model.SourceBean;
import com.beltelio.blelogger.model.ValueBean;
import com.beltelio.host.StandInCloud;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class APIActionTest {

    private StandInCloud cloud;
    private String result;

    @Before
    public void startCloud() throws Exception {
        cloud = StandInCloud.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Posts as DataChartActivityNew does, then runs the main looper until an answer reached the callback or the toast. */
    private void post(String json) throws InterruptedException {
        APIAction.postDataToCloud(OkHttpHelper.getInstance(RuntimeEnvironment.getApplication()), "EL123", json, new BaseCallback<String>() {
            public void onRequestBefore() {
            }

            public void onFailure(Request request, Exception e) {
                result = "failure " + e;
            }

            public void onSuccess(Response response, String data) {
                result = data;
            }

            public void onError(Response response, int errorCode, Exception e) {
                result = errorCode + " " + e.getMessage();
            }
        });
        for (int i = 0; i < 500 && result == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uploadReachesTheCloud() throws Exception {
        SourceBean source = new SourceBean();
        source.setId("EL123");
        source.setType("elitech_tracsafe_max");
        AllDataEventModel config = new AllDataEventModel();
        config.setSource(source);
        config.setEvents(new AllDataEventModel.EventsBean());
        DeviceEventBean configured = new DeviceEventBean();
        configured.setType("StringType");
        DeviceEventBean.ValueBean value = new DeviceEventBean.ValueBean();
        value.setValue("configured");
        configured.setValue(value);
        config.getEvents().setDeviceConfiguredEvent(configured);
        AllDataEventModel record = new AllDataEventModel();
        record.setSource(source);
        record.setTime(1700000000000L);
        record.setEvents(new AllDataEventModel.EventsBean());
        record.getEvents().setProbeTemp(new ProbeBean("Temperature", new ValueBean("4.5", "degC")));
        record.getEvents().setBoxOpen(new LightProbeBean("doorStatus", new LightProbeBean.ValueBean(true)));

        post(new Gson().toJson(Arrays.asList(config, record)));

        assertEquals("Uploaded 2 events", result);
        StandInCloud.Upload upload = cloud.uploads.get(0);
        assertEquals("POST", upload.method);
        assertEquals("/devices/EL123/events", upload.path);
        assertEquals("gzip", upload.headers.getFirst("Content-Encoding"));
        JsonObject got = JsonParser.parseString(upload.body).getAsJsonArray().get(1).getAsJsonObject();
        assertEquals("EL123", got.getAsJsonObject("source").get("id").getAsString());
        assertEquals("{\"probeTemp\":{\"type\":\"Temperature\",\"value\":{\"value\":\"4.5\",\"unit\":\"degC\"}},"
                + "\"boxOpen\":{\"type\":\"doorStatus\",\"value\":{\"value\":true}}}", got.get("events").toString());
    }

    @Test
    public void only401ReachesOnErrorOtherErrorsAreToasted() throws Exception {
        cloud.failWith(401);
        post("[]");
        assertEquals("401 Unauthorized", result);

        result = null;
        cloud.failWith(500);
        post("[]");
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertNull(result);
    }
}
