/*
 * Times each call, reads the whole body into memory, stores a LoadParams for the URL and tells any
 * listener registered for that URL. Both maps are static and concurrent and keyed by the URL
 * string as OkHttp prints it, so putListener, getRecord and the remove methods need that same
 * string. Entries stay until removed. A later load of the same URL replaces its record, and each
 * load tells the registered listener again.
 */
package com.norvarel.qukan.ui.imageloader.progress;

import android.os.SystemClock;

import com.norvarel.qukan.ui.imageloader.request.ImageLoadListener;
import com.norvarel.qukan.ui.imageloader.request.LoadParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide's OkHttp interceptor: keeps one LoadParams per image URL for ImageReporter: the URL,
 * duration the ms to the response headers, durationV2 the ms until the body was read, status the
 * HTTP status, memorySize the body's byte count.
 */
public class TimingInterceptor implements Interceptor {

    private static final Map<String, ImageLoadListener> listeners = new ConcurrentHashMap<>();
    private static final Map<String, LoadParams> records = new ConcurrentHashMap<>();

    public static void putListener(String url, ImageLoadListener listener) {
        listeners.put(url, listener);
    }

    public static void removeListener(String url) {
        if (url != null) {
            listeners.remove(url);
        }
    }

    public static LoadParams getRecord(String url) {
        return url == null ? null : records.get(url);
    }

    public static void removeRecord(String url) {
        if (url != null) {
            records.remove(url);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // As an application interceptor this sees the request as issued, so a redirected image is
        // keyed by the requested URL, not the final one.
        String url = chain.request().url().toString();
        long start = SystemClock.elapsedRealtime();
        Response response = chain.proceed(chain.request());
        // Both values come from elapsedRealtime in ms: headers after 120 ms and the body read by
        // 300 ms give duration 120 and durationV2 300.
        long headers = SystemClock.elapsedRealtime() - start;
        ResponseBody body = response.body();
        // This consumes the body, so the response returned below gets a new body built from the
        // same bytes; otherwise Glide would find the stream already read. A null body counts as 0
        // bytes.
        byte[] bytes = body == null ? new byte[0] : body.bytes();
        LoadParams params = new LoadParams()
                .setUrl(url)
                .setDuration(headers)
                .setDurationV2(SystemClock.elapsedRealtime() - start)
                .setStatus(String.valueOf(response.code()))
                .setMemorySize(bytes.length);
        records.put(url, params);
        ImageLoadListener listener = listeners.get(url);
        if (listener != null) {
            listener.onResponse(url, params);
        }
        return response.newBuilder()
                .body(ResponseBody.create(body == null ? null : body.contentType(), bytes))
                .build();
    }
}
