/*
 * Keeps one lazily built OkHttpClient with 10-second connect, read and write timeouts, and sends
 * GET or JSON POST requests through it asynchronously, tagging each with the caller's tag.
 * getStringCallback adapts OkHttp's Callback to ULIOkgo, turning transport failures, non-2xx codes
 * and body read errors into onError.
 */
package cn.norrovia.utils;

import android.app.Application;

import cn.norrovia.core.myinterface.ULIOkgo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests over OkHttp; callbacks come on OkHttp's threads.
 */
public class ULOkgoUtils {
    private static OkHttpClient okHttpClient = null;

    public static synchronized void OkgoInit(Application application) {
        // The first call builds the client; later calls, with any argument, keep it.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
    }

    private static OkHttpClient getClient() {
        // Builds the client on demand when OkgoInit was never called.
        OkgoInit(null);
        return okHttpClient;
    }

    public static void doGet(String url, Object tag, Callback callback) {
        getClient().newCall(new Request.Builder().url(url).tag(tag).build()).enqueue(callback);
    }

    public static void doPostJson(String url, Object tag, String json, Callback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        getClient().newCall(new Request.Builder().url(url).tag(tag).post(body).build()).enqueue(callback);
    }

    /**
     * Hands the body as a String to onSuccess; a failed call or a non-2xx answer goes to onError.
     */
    public static Callback getStringCallback(final ULIOkgo ulIOkgo) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures carry no response, so onError sees null.
                ulIOkgo.onError(call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status, e.g. 404, reaches onError as an IOException reading
                        // "HTTP 404", and the body is not read.
                        ulIOkgo.onError(call, response, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // string() reads the whole body into memory; a null body gives onSuccess a
                    // null.
                    String body = response.body() == null ? null : response.body().string();
                    ulIOkgo.onSuccess(body, call, response);
                } catch (IOException e) {
                    ulIOkgo.onError(call, response, e);
                } finally {
                    // Always closes the response after the listener returns, so listeners must
                    // take what they need from it before returning.
                    response.close();
                }
            }
        };
    }
}
