/*
 * start fills the shared DownloadInfo, builds the request and enqueues it on the client from
 * NapiModule; OkHttp's worker thread then runs save, which streams the body to the file, and each
 * outcome is dispatched back through CallbackDispatcher. save later sets totalBytes on the same
 * DownloadInfo a DownloadCallback was given. cancel acts on the call that start creates, so start
 * must run first.
 */
package com.norvarel.framework.http;

import com.norvarel.framework.http.basic.DownloadStorage;
import com.norvarel.framework.http.callback.DownloadCallback;
import com.norvarel.framework.http.callback.EventCallback;
import com.norvarel.framework.http.callback.HttpCallback;
import com.norvarel.framework.http.download.Status;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.DownloadInfo;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.framework.http.napi.ok.OkNapiModule;
import com.norvarel.framework.http.napi.util.CallbackDispatcher;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One download into a file (its folder made if need be), through the app's HTTP client. With breakPoint, a file already there
 * (unless DownloadStorage knows it from another url) is resumed: a Range request, and the answer
 * appended. Progress, in bytes of the whole file, goes at each whole percent to the callback's
 * onDownload on the download thread, then to onProgress (posted on EventBus for an
 * EventCallback); the end to onSuccess(file) and onCompleted, or onFailed with the failure in
 * APIStatus.throwable. All but onDownload run on the main thread.
 */
public class DownloadRequest {

    private final String url;
    private final File file;
    private final boolean breakPoint;
    private final HttpCallback callback;
    /**
     * One DownloadInfo per request, handed to a DownloadCallback by reference, so totalBytes set
     * later in save is visible through it.
     */
    private final DownloadInfo info = new DownloadInfo();
    private Call call;

    DownloadRequest(String url, File file, boolean breakPoint, HttpCallback callback) {
        this.url = url;
        this.file = file;
        this.breakPoint = breakPoint;
        this.callback = callback;
    }

    DownloadRequest start() {
        // The saved record is read only when resuming; it keeps a file left by a different url
        // from being appended to.
        DownloadInfo saved = breakPoint ? DownloadStorage.load(file.getAbsolutePath()) : null;
        // Resume offset example: breakPoint on, a 4000-byte file present and no saved record (or
        // one with the same url) gives 4000; a saved record for another url gives 0 and the file
        // is rewritten from the start.
        final long existing = breakPoint && file.exists() && (saved == null || url.equals(saved.url)) ? file.length() : 0;
        info.url = url;
        info.path = file.getAbsolutePath();
        info.persistent = breakPoint;
        info.downloadedBytes = existing;
        if (callback instanceof DownloadCallback) {
            ((DownloadCallback) callback).setDownloadInfo(info);
        }
        Request.Builder request = new Request.Builder().url(url);
        if (existing > 0) {
            // Open-ended range asking for everything from byte existing onward, e.g. "bytes=4000-"
            // for the example above.
            request.header("Range", "bytes=" + existing + "-");
        }
        CallbackDispatcher.dispatch(callback::onStart);
        call = ((OkNapiModule) NapiModule.getInstance()).client().newCall(request.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Runs on OkHttp's worker thread; save blocks until the body is fully written
                    // or it throws.
                    save(response, existing);
                    CallbackDispatcher.dispatch(() -> {
                        callback.onSuccess(file);
                        callback.onCompleted();
                    });
                } catch (IOException e) {
                    fail(e);
                } finally {
                    // Closing the response releases its connection whatever the outcome.
                    response.close();
                }
            }
        });
        return this;
    }

    public void cancel() {
        // Cancelling makes OkHttp fail the call, either in onFailure or as a read error inside
        // save, so the callback gets onFailed.
        call.cancel();
    }

    /**
     * 416 (nothing left after existing) counts as done.
     */
    private void save(Response response, long existing) throws IOException {
        // A 416 on a resumed download means the server has no bytes past existing; save returns
        // without touching the file or reporting progress, and start then reports success.
        if (response.code() == 416 && existing > 0) {
            return;
        }
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        // Only a 206 confirms the Range was honoured; a 200 carries the whole file, so offset 0
        // makes the stream overwrite instead of append. Example: existing 4000 with a 200 reply
        // rewrites the file from byte 0.
        long offset = response.code() == 206 ? existing : 0;
        file.getParentFile().mkdirs();
        // contentLength is -1 when the server does not give a length; total then stays -1 and no
        // percentage can be computed.
        long length = response.body().contentLength();
        // Total is the size of the whole file: 4000 bytes already on disk plus a 6000-byte body
        // gives 10000.
        long total = length < 0 ? -1 : offset + length;
        info.totalBytes = total;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, offset > 0)) {
            byte[] buffer = new byte[8192];
            long bytes = offset;
            int reported = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                bytes += n;
                // With total 10000 and bytes starting at 4000, reading 1000 bytes gives 5000 * 100
                // / 10000 = 50, which is reported; 50 more bytes still give 50 and are skipped.
                // With an unknown total percent stays -1, equal to the initial reported value, so
                // nothing is reported inside the loop.
                int percent = total > 0 ? (int) (bytes * 100 / total) : -1;
                if (percent != reported) {
                    reported = percent;
                    progress(bytes, total);
                }
            }
            if (total < 0) {
                // For an unknown length one closing event is sent with total equal to bytes, which
                // marks it done.
                progress(bytes, bytes);
            }
        }
    }

    private void progress(long bytes, long total) {
        final ProgressUpdateEvent event = new ProgressUpdateEvent(Status.RUNNING, bytes, total);
        // done is true only when bytes reach total, e.g. 10000 of 10000 on the last chunk.
        event.done = bytes == total;
        // onDownload runs synchronously on the download thread before the event is posted or
        // dispatched, and the read loop waits while it runs.
        callback.onDownload(event);
        if (callback instanceof EventCallback) {
            // An EventCallback receives progress through EventBus instead of onProgress; the same
            // event object that onDownload saw is posted.
            EventBus.getDefault().post(event);
        } else {
            CallbackDispatcher.dispatch(() -> callback.onProgress(event));
        }
    }

    private void fail(IOException e) {
        // Code -1 marks a local or transport failure; the message is the exception's own, such as
        // the "HTTP 404 for ..." text thrown by save.
        final APIStatus status = new APIStatus(-1, e.getMessage());
        status.throwable = e;
        CallbackDispatcher.dispatch(() -> callback.onFailed(status));
    }
}
