/*
 * Wraps another RequestBody so the bytes written during an upload are reported to a
 * ProgressListener. Content type and length come from the delegate. writeTo inserts a counting
 * sink between the delegate and OkHttp's sink.
 */
package com.sysalor.drawshow.manager.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody<T> extends RequestBody {

    private RequestBody delegate;
    private ProgressListener<T> listener;
    private BufferedSink sink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener<T> listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    // Counts the bytes written and reports them to the listener
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The bytes are forwarded before they are counted, so each report covers only
                // bytes already handed to the underlying sink.
                super.write(source, byteCount);
                // The length is fetched on the first write. It is fetched again on later writes
                // only while it stays 0; a -1 for unknown length is kept.
                if (totalBytes == 0) {
                    totalBytes = contentLength();
                }

                bytesWritten += byteCount;
                listener.onProgress(totalBytes, bytesWritten);
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        this.sink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(this.sink);
        // Flushing pushes the bytes still held in the buffer through the counting sink, so the
        // final progress report is made.
        this.sink.flush();
    }
}
