/*
 * Wraps one shared OkHttp client for the app. Public get/post/put/delete helpers build a header
 * map (a bearer token read from preferences, the default time zone, a fixed en-US locale) and pass
 * it through a buildRequest overload, which returns a Request tagged for cancellation. That
 * Request goes to request or requestResource, which enqueue it asynchronously. On OkHttp's
 * background thread the body is read or closed and, where asked, decoded with Gson into the
 * callback's mType. Each outcome is then posted to the main looper, so BaseCallback methods other
 * than onRequestBefore run on the UI thread, and failures and non-401 errors also show a toast.
 */
package com.beltelio.blelogger.okhttp;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.beltelio.blelogger.MyApplication;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.okhttp.cookie.PersistentCookieStore;
import com.beltelio.blelogger.utils.PreferenceUtils;
import com.facebook.stetho.okhttp.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class OkHttpHelper {
    private static final String TAG = "OkHttpHelper";

    /**
     * Created lazily by getInstance under the class lock and never replaced afterwards.
     */
    private static OkHttpHelper mOkHttpHelperInstance;


    /**
     * Used on OkHttp's callback thread to turn a response body into the callback's mType.
     */
    private Gson mGson;
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread regardless of which
     * thread OkHttp calls back on.
     */
    private Handler mHandler;
    /**
     * Static but assigned by the constructor, so cancel and every request path need getInstance to
     * have run first.
     */
    private static OkHttpClient mClientInstance;

    /**
     * Sets 30 s connect, read and write timeouts and adds gzip as an application interceptor.
     * Cookies are kept through PersistentCookieStore, and Stetho is added as a network interceptor
     * so it sees the request after the application interceptors have changed it.
     */
    private OkHttpHelper(Context mContext) {
        mClientInstance = new OkHttpClient();
        mClientInstance.setConnectTimeout(30, TimeUnit.SECONDS);
        mClientInstance.setReadTimeout(30, TimeUnit.SECONDS);
        mClientInstance.setWriteTimeout(30, TimeUnit.SECONDS);
        // Limiting the list to HTTP/1.1 stops OkHttp from negotiating HTTP/2.
        mClientInstance.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
        mClientInstance.interceptors().add(new GzipRequestInterceptor());
        // ACCEPT_ALL stores cookies from any host, and the store outlives the process through the
        // context-backed PersistentCookieStore.
        mClientInstance.setCookieHandler(new CookieManager(new PersistentCookieStore(mContext), CookiePolicy.ACCEPT_ALL));
        mClientInstance.networkInterceptors().add(new StethoInterceptor());
        mGson = new Gson();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking: only the context from the first call builds the cookie store, and
     * later contexts are ignored.
     */
    public static OkHttpHelper getInstance(Context context) {
        if (mOkHttpHelperInstance == null) {
            synchronized (OkHttpHelper.class) {
                if (mOkHttpHelperInstance == null) {
                    mOkHttpHelperInstance = new OkHttpHelper(context);
                }
            }
        }
        return mOkHttpHelperInstance;
    }


    private void request(final Request request, final BaseCallback callback) {
        // Runs on the caller's thread before the call is queued, not through mHandler.
        callback.onRequestBefore();
        mClientInstance.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callbackFailure(request, callback, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // isSuccessful covers codes 200 to 299 only.
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so the body cannot be read
                    // again later.
                    String body = response.body().string();
                    // A String target skips Gson and passes the raw text through unchanged.
                    if (callback.mType == String.class) {
                        callbackSuccess(response, body, callback);
                    } else {
                        try {
                            Object object = mGson.fromJson(body, callback.mType);
                            callbackSuccess(response, object, callback);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            callbackError(response, callback, e);
                        }
                    }
                } else {
                    // The body is closed unread so the connection is released before the error is
                    // reported.
                    response.body().close();
                    // message() is the HTTP reason phrase, for example "Not Found" on a 404, and
                    // that text becomes the toast.
                    callbackError(response, callback, response.message());
                }
            }
        });
    }

    /**
     * Delivers on the main thread. obj is the raw String, the Gson-decoded object, or null when it
     * comes from requestResource.
     */
    private void callbackSuccess(final Response response, final Object obj, final BaseCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, obj);
            }
        });
    }


    /**
     * A 401 goes straight to onError with no log or toast, leaving the caller to handle it. Any
     * other code logs the exception message, shows the generic server-error toast, and then calls
     * onError.
     */
    private void callbackError(final Response response, final BaseCallback callback, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.code() == 401) {
                    callback.onError(response, response.code(), e);
                } else {
                    if (e != null) {
                        Log.e(TAG, Objects.requireNonNull(e.getMessage()));
                    }
                    Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    callback.onError(response, response.code(), e);
                }
            }
        });
    }


    /**
     * Unlike the exception variant, this one toasts the reason phrase itself. The try block
     * catches any exception thrown by the callback and logs it, so it does not propagate through
     * the main looper.
     */
    private void callbackError(final Response response, final BaseCallback callback, final String errorMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "callbackError -> " + response.toString());
                    if (response.code() == 401) {
                        callback.onError(response, response.code(), new Exception(errorMsg));

                    } else {
                        Toast.makeText(MyApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
                        callback.onError(response, response.code(), new Exception(errorMsg));
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getLocalizedMessage(), ex);
                }
            }
        });
    }


    /**
     * Reached on transport-level IOExceptions, such as a timeout after the 30 s limits. It always
     * toasts the generic server-error string before calling onFailure.
     */
    private void callbackFailure(final Request request, final BaseCallback callback, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "onFailure message ->" + e.getMessage());
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                callback.onFailure(request, e);
            }
        });
    }


    /**
     * Uses url as the tag, so the call can be cancelled with cancel(url).
     */
    public void get(String url, BaseCallback callback) {
        get(url, url, callback);
    }
    /**
     * Delegates with null params, so the default time-zone and locale headers are added without
     * any query string.
     */
    public void get(String url, String tagName, BaseCallback callback) {
        get(url, tagName, null, callback);
    }

    public void get(String url, Map<String, String> params, BaseCallback callback) {
        get(url, url, params, callback);
    }

    /**
     * tagName is appended to the URL text rather than used only as a tag. For example, url
     * ".../users/" with tagName "42" requests ".../users/42", and that combined string becomes the
     * tag.
     */
    public void get(Context context, String url, String tagName, BaseCallback callback) {

        Request.Builder builder = new Request.Builder();
        Map<String, String> map = new HashMap<String, String>();
        // With no stored token the header is sent as just "bearer ".
        map.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");

        if (map.size() > 0) {
            buildRequestHeaders(map, builder);
        }
        if (!TextUtils.isEmpty(tagName)) {
            url += tagName;
        }

        Log.i(TAG, "url-> " + url);
        builder.url(url);
        builder.get();
        // The tag equals the final URL, so cancel must be given the URL including any appended
        // part.
        builder.tag(url);
        request(builder.build(), callback);
    }


    /**
     * Sends only the Time-Zone header, with no Authorization or locale.
     */
    public void getQuick(String url, Map<String, String> params, BaseCallback callback) {

        Request.Builder builder = new Request.Builder();
        Map<String, String> map = new HashMap<String, String>();
        map.put("Time-Zone", TimeZone.getDefault().getID());
        if (map.size() > 0) {
            buildRequestHeaders(map, builder);
        }
        if (params != null && params.size() > 0) {
            // buildRequestUrl output starts with "?", so url is expected to carry no query string
            // of its own.
            url += buildRequestUrl(params);
        }

        Log.i(TAG, "url-> " + url);
        builder.url(url);
        builder.get();
        builder.tag(url);
        request(builder.build(), callback);
    }
    /**
     * Same headers as the tagName variant, but params are encoded into the query string instead.
     */
    public void get(Context context, String url, Map<String, String> params, BaseCallback callback) {

        Request.Builder builder = new Request.Builder();
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");

        if (map.size() > 0) {
            buildRequestHeaders(map, builder);
        }
        if (params != null && params.size() > 0) {
            url += buildRequestUrl(params);
        }

        Log.i(TAG, "url-> " + url);
        builder.url(url);
        builder.get();
        builder.tag(url);
        request(builder.build(), callback);
    }

    /**
     * Caller headers are passed unchanged, with no defaults added, and the tag is the bare URL.
     */
    public void get(String url, Map<String, String> params, Map<String, String> headers, BaseCallback callback) {
        get(url, url, params, headers, callback);
    }

    /**
     * Adds the default headers without authentication. The tag stays as given while the URL gets
     * the encoded params.
     */
    public void get(String url, String tag, Map<String, String> params, BaseCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");
        get(url, tag, params, map, callback);
    }

    /**
     * The GET paths that take a header map all end here.
     */
    public void get(String url, String tag, Map<String, String> params, Map<String, String> headers, BaseCallback callback) {
        request(buildRequest(url, tag, params, headers, HttpMethodType.GET), callback);
    }

    /**
     * Sends the stored token under a header named "token" instead of Authorization. The locale
     * comes from Locale.toString, for example "en_US", and the request is tagged with url.
     */
    public void get(Context context, String url, String tag, Map<String, String> params, BaseCallback callback) {

        Map<String, String> map = new HashMap<>();
        map.put("token", PreferenceUtils.getPrefString(context, "token", ""));
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", Locale.getDefault().toString());
        get(url, url, params, map, callback);
    }


    /**
     * Same headers as the authenticated GETs, but the response body is discarded and onSuccess
     * receives null.
     */
    public void getResource(Context context, String url, Map<String, String> params, BaseCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");
        getNetResource(url, url, params, map, callback);
    }

    /**
     * raw is sent as a JSON body. As with getResource, only success or failure is reported.
     */
    public void postResource(Context context, String url, String raw, BaseCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");
        postNetResource(url, url, raw, map, callback);
    }

    /**
     * No Authorization header. Instead a fixed x-api-key header is added along with an explicit
     * Content-Type.
     */
    public void post(String url, String raw, BaseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");
        map.put("x-api-key", "YOUR_API_KEY");
        request(buildRequest(url, url, raw, map, HttpMethodType.POST), callback);
    }

    public void post(Context context, String url, String raw, BaseCallback callback) {


        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        map.put("content-Type", "application/json");
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");
        request(buildRequest(url, url, raw, map, HttpMethodType.POST), callback);
    }


    /**
     * params are form-encoded by buildRequestBody, not serialised as JSON.
     */
    public void post(Context context, String url,Map<String, String> params, BaseCallback callback) {


        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        map.put("content-Type", "application/json");
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");
        request(buildRequest(url, url, params, map, HttpMethodType.POST), callback);
    }

    /**
     * Writes the default headers into the caller's map, so headers must be non-null and mutable.
     */
    public void post(String url, Map<String, String> params, Map<String, String> headers, BaseCallback callback) {
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", "en-US");
        headers.put("Accept-Language", "en-US");
        request(buildRequest(url, url, params, headers, HttpMethodType.POST), callback);
    }

    /**
     * fileName is the multipart form field name, and the file's own name is sent as the part's
     * filename.
     */
    public void post(String url, String fileName, File file, Map<String, String> headers, BaseCallback callback) {
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", "en-US");
        headers.put("Accept-Language", "en-US");
        request(buildRequest(url, url, fileName, file, headers), callback);
    }

    public void post(String url, Map<String, String> params, BaseCallback callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");
        request(buildRequest(url, url, params, map, HttpMethodType.POST), callback);
    }



    /**
     * Authenticated variant of the multipart upload, building its own header map instead of
     * changing one from the caller.
     */
    public void post(Context context, String url, String fileName, File file, BaseCallback callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");
        request(buildRequest(url, url, fileName, file, map), callback);
    }

    /**
     * Sends raw as a JSON PUT body with bearer authentication.
     */
    public void put(Context context, String url, String raw, BaseCallback callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        map.put("content-Type", "application/json");
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");
        request(buildRequest(url, url, raw, map, HttpMethodType.PUT), callback);
    }

    /**
     * DELETE carrying a JSON body, built through the same raw-body overload as POST and PUT.
     */
    public void delete(Context context, String url, String raw, BaseCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        map.put("content-Type", "application/json");
        map.put("Time-Zone", TimeZone.getDefault().getID());
        map.put("locale", "en-US");
        map.put("Accept-Language", "en-US");
        request(buildRequest(url, url, raw, map, HttpMethodType.DELETE), callback);
    }

    /**
     * raw is encoded as UTF-8 JSON, and methodType picks the verb that carries it.
     */
    private Request buildRequest(String url, String tag, String raw, Map<String, String> headers, HttpMethodType methodType) {
        Log.i(TAG, "url-> " + url);
        Request.Builder builder = new Request.Builder();
        if (headers != null && headers.size() > 0) {
            buildRequestHeaders(headers, builder);
        }
        Log.i(TAG, "raw->" + raw);
        builder.url(url);
        final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, raw);
        // Sets POST first. The branch below replaces it for PUT or DELETE, and any other
        // methodType keeps POST.
        builder.post(body);
        if (methodType == HttpMethodType.POST) {
            builder.post(body);
        } else if (methodType == HttpMethodType.PUT) {
            builder.put(body);
        } else if (methodType == HttpMethodType.DELETE) {
            builder.delete(body);
        }

        builder.tag(tag);

        return builder.build();
    }

    /**
     * Delegates with url as the tag and null headers, so no custom headers are attached.
     */
    private Request buildRequest(String url, Map<String, String> params, HttpMethodType methodType) {
        return buildRequest(url, url, params, methodType);
    }

    /**
     * Delegates with null headers, so only the request body and tag are set.
     */
    private Request buildRequest(String url, String tag, Map<String, String> params, HttpMethodType methodType) {
        return buildRequest(url, tag, params, null, methodType);
    }


    /**
     * Builds a single-part multipart/form-data POST around the file. The log shows the file's own
     * name, not the form field name.
     */
    private Request buildRequest(String url, String tag, String fileName, File file, Map<String, String> headers) {
        Log.i(TAG, "url-> " + url);
        Request.Builder builder = new Request.Builder();
        if (headers != null && headers.size() > 0) {
            buildRequestHeaders(headers, builder);
        }
        Log.i(TAG, "fileName->" + file.getName());
        builder.url(url);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody body = new MultipartBuilder()
                .type(MediaType.parse("multipart/form-data"))
                .addFormDataPart(fileName, file.getName(), fileBody)
                .build();
        builder.post(body);
        builder.tag(tag);
        return builder.build();
    }

    /**
     * GET appends params as a query string. DELETE, POST and PUT put them in a form-encoded body
     * instead, and null or empty params give an empty form body.
     */
    private Request buildRequest(String url, String tag, Map<String, String> params, Map<String, String> headers, HttpMethodType methodType) {
        Log.i(TAG, "url-> " + url);
        Request.Builder builder = new Request.Builder();
        if (headers != null && headers.size() > 0) {
            buildRequestHeaders(headers, builder);
        }
        if (methodType == HttpMethodType.GET) {
            if (params != null && params.size() > 0) {
                url += buildRequestUrl(params);
            }
            builder.url(url);
            builder.get();
        } else if (methodType == HttpMethodType.DELETE) {
            builder.url(url);
            builder.delete(buildRequestBody(params));
        } else if (methodType == HttpMethodType.POST) {
            builder.url(url);
            builder.post(buildRequestBody(params));
        } else if (methodType == HttpMethodType.PUT) {
            builder.url(url);
            builder.put(buildRequestBody(params));
        }
        builder.tag(tag);
        return builder.build();
    }

    /**
     * sb exists only for the log line and holds values unencoded, while FormEncodingBuilder does
     * the real encoding. Field order follows the map's iteration order, which is unspecified for a
     * HashMap.
     */
    private RequestBody buildRequestBody(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("");
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
                sb.append("&").append(entry.getKey() + "=" + entry.getValue());
            }
        }
        Log.i(TAG, "params->" + sb.toString());
        return builder.build();
    }

    /**
     * Each key and value goes through Uri.encode, with "?" before the first pair and "&" before
     * the rest. For example, {"q":"a b"} gives "?q=a%20b". An empty or null map gives "", so
     * nothing is appended.
     */
    public static String buildRequestUrl(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sb.length() == 0 ? "?" : "&").append(Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()));
            }
        }
        Log.i(TAG, "params->" + sb.toString());
        return sb.toString();
    }

    /**
     * addHeader appends rather than replaces, so a name given twice is sent twice.
     */
    private void buildRequestHeaders(Map<String, String> headers, Request.Builder builder) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
                // Only the header name is logged; values may carry credentials
                Log.i(TAG, "headers->" + entry.getKey());
            }
        }
    }

    /**
     * Cancels every queued or running call whose tag equals tag. Since the helpers tag requests
     * with URL strings, the exact URL must be passed.
     */
    public void cancel(String tag) {
        mClientInstance.cancel(tag);
    }

    /**
     * Public GET that ignores the body. Headers are used exactly as supplied.
     */
    public void getNetResource(String url, String tag, Map<String, String> params, Map<String, String> headers, BaseCallback callback) {
        requestResource(buildRequest(url, tag, params, headers, HttpMethodType.GET), callback);
    }

    /**
     * params here is a raw JSON string, not a map, and it is sent as the POST body.
     */
    public void postNetResource(String url, String tag, String params, Map<String, String> headers, BaseCallback callback) {
        requestResource(buildRequest(url, tag, params, headers, HttpMethodType.POST), callback);
    }

    /**
     * Closes the body without reading it, so success always reports a null object and failure
     * reports the reason phrase. No Gson decoding happens on this path.
     */
    private void requestResource(final Request request, final BaseCallback callback) {
        callback.onRequestBefore();
        mClientInstance.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callbackFailure(request, callback, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                response.body().close();
                if (response.isSuccessful()) {
                    callbackSuccess(response, null, callback);
                } else {
                    callbackError(response, callback, response.message());
                }
            }
        });
    }

    /**
     * Selects the verb in the buildRequest overloads, and only the map-based overload handles GET.
     */
    enum HttpMethodType {
        GET, POST, PUT, DELETE
    }

}
