/*
 * Host stand-in for the cloud platform that APIAction.postDataToCloud uploads a logger's events to.
 * A small HTTP server on loopback (ephemeral port): it takes each upload, gunzips a gzipped body,
 * keeps what it got (method, path, headers, body) and answers 200 with how many events it took,
 * 400 when the body is no JSON array, or the status it was told to fail with.
 */
package com.beltelio.host;

import android.content.Context;

import com.beltelio.blelogger.okhttp.APIAction;
import com.beltelio.blelogger.utils.PreferenceUtils;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class StandInCloud {

    /** One request as the server got it. */
    public static class Upload {
        public String method, path, body;
        public Headers headers;
    }

    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private volatile int failStatus;

    private StandInCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Upload upload = new Upload();
            upload.method = exchange.getRequestMethod();
            upload.path = exchange.getRequestURI().getPath();
            upload.headers = exchange.getRequestHeaders();
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(upload.headers.getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            upload.body = bytes.toString(StandardCharsets.UTF_8);
            uploads.add(upload);
            int status = failStatus;
            String answer;
            if (status != 0) {
                answer = "failed";
            } else {
                try {
                    answer = "Uploaded " + JsonParser.parseString(upload.body).getAsJsonArray().size() + " events";
                    status = 200;
                } catch (RuntimeException e) {
                    answer = "not a JSON array";
                    status = 400;
                }
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    /** Starts the cloud and points the app's "api_base_url" setting at it. */
    public static StandInCloud start(Context context) throws IOException {
        StandInCloud cloud = new StandInCloud();
        cloud.pointAt(context);
        return cloud;
    }

    /** Points the app's "api_base_url" setting at this server. */
    public void pointAt(Context context) {
        InetSocketAddress address = server.getAddress();
        PreferenceUtils.setPrefString(context, APIAction.PREF_API_BASE_URL,
                "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/");
    }

    /** From now on answers every request with this HTTP status (0: answers normally again). */
    public void failWith(int status) {
        failStatus = status;
    }

    public void stop() {
        server.stop(0);
    }
}
