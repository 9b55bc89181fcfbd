/*
 * Wraps another body, passing its type and length through and counting the bytes as they reach the
 * sink.
 */
package com.norvarel.framework.http.body;

import com.norvarel.framework.http.callback.HttpCallback;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends a body and tells the callback's onProgress how much of it has been written.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final HttpCallback callback;

    public ProgressRequestBody(RequestBody body, HttpCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // total is -1 when the wrapped body's length is unknown, and then done never becomes true.
        // Example: a 1000-byte body written as 600 then 400 gives events 600/1000 and 1000/1000,
        // with done set only on the second.
        final long total = contentLength();
        // A new counter is made on each writeTo, so a body written a second time counts again from
        // zero.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                ProgressUpdateEvent event = new ProgressUpdateEvent(written, total);
                event.done = written == total;
                callback.onProgress(event);
            }
        });
        body.writeTo(counting);
        // Flush pushes the buffered tail through the counting sink; without it the last bytes and
        // the final event would stay in the buffer.
        counting.flush();
    }
}
