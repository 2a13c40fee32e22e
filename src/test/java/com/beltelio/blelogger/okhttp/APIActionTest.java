/*
 * Tests APIAction and OkHttpHelper error handling and query building under Robolectric. Each test
 * starts a StandInCloud server that points the app's base-URL preference at itself, and stops it
 * afterwards. post uploads through APIAction.postDataToCloud with a callback that writes a
 * one-line summary into result. awaitResult then polls the main looper until that field is set.
 * result must be reset to null before each further call, or awaitResult returns at once with the
 * previous answer.
 */
package com.beltelio.blelogger.okhttp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.beltelio.blelogger.utils.PreferenceUtils;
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

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class APIActionTest {

    private StandInCloud cloud;
    /**
     * Set from the callback only; null means no answer has arrived yet.
     */
    private String result;

    @Before
    public void startCloud() throws Exception {
        cloud = StandInCloud.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Posts as DataChartActivityNew does, then runs the main looper until an answer reached the callback. */
    private void post(String json) throws InterruptedException {
        APIAction.postDataToCloud(OkHttpHelper.getInstance(RuntimeEnvironment.getApplication()), "EL123", json, callback());
        awaitResult();
    }

    private BaseCallback<String> callback() {
        return new BaseCallback<String>() {
            public void onRequestBefore() {
            }

            public void onFailure(Request request, Exception e) {
                result = "failure " + e;
            }

            public void onSuccess(Response response, String data) {
                result = "success " + data;
            }

            public void onError(Response response, int errorCode, Exception e) {
                // Gives "status message", such as "401 Unauthorized".
                result = errorCode + " " + e.getMessage();
            }
        };
    }

    private void awaitResult() throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds: the sleep gives OkHttp's own thread
        // time, and idling runs callbacks posted to the main looper.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void errorStatusesReachOnError() throws Exception {
        // From here on, the server answers every request with 401.
        cloud.failWith(401);
        post("[]");
        assertEquals("401 Unauthorized", result);

        result = null;
        cloud.failWith(500);
        post("[]");
        // A 500 also shows its status message as a toast.
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertEquals("500 Internal Server Error", result);

        result = null;
        Context app = RuntimeEnvironment.getApplication();
        // getResource on the stored base URL with null params reaches onError the same way.
        OkHttpHelper.getInstance(app).getResource(app, PreferenceUtils.getPrefString(app, APIAction.PREF_API_BASE_URL, ""), null, callback());
        awaitResult();
        assertEquals("500 Internal Server Error", result);
    }

    @Test
    public void getParametersMakeAnEncodedQuery() {
        // LinkedHashMap keeps insertion order, so the query order is fixed; the space becomes %20
        // rather than "+", and the comma %2C.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("serial", "EL 123");
        params.put("from", "1,2");
        assertEquals("?serial=EL%20123&from=1%2C2", OkHttpHelper.buildRequestUrl(params));
    }
}
