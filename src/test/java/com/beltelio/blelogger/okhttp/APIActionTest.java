package com.beltelio.blelogger.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltelio.host.StandInCloud;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
