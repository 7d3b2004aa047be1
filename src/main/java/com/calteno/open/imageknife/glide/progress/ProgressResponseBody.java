/*
 * Wraps an OkHttp ResponseBody so that reading it reports download progress. Length and media type
 * come straight from the wrapped body, while source() wraps the wrapped body's source in a
 * ProgressSource. That source counts bytes as the consumer reads them and forwards each changed
 * percentage, keyed by listenerKey, to GlideUrlImageLoader.ProgressListenerKeyTuple.onProgress.
 */
package com.calteno.open.imageknife.glide.progress;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.imageknife.glide.loader.protocol.glideurl.GlideUrlImageLoader;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private static transient IpChange $ipChange;

    private ResponseBody responseBody;
    private BufferedSource bufferedSource;
    private String listenerKey;

    ProgressResponseBody(String listenerKey, ResponseBody responseBody) {
        this.listenerKey = listenerKey;
        this.responseBody = responseBody;
    }

    @Override
    public long contentLength() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26745")) {
            return ((Number) ipChange.ipc$dispatch("26745", new Object[]{this})).longValue();
        }
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26754")) {
            return (MediaType) ipChange.ipc$dispatch("26754", new Object[]{this});
        }
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26772")) {
            return (BufferedSource) ipChange.ipc$dispatch("26772", new Object[]{this});
        }
        // Built once and cached, so repeated source() calls share one ProgressSource and its
        // running byte total; a fresh wrapper per call would restart the count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    public class ProgressSource extends ForwardingSource {
        private static transient IpChange $ipChange;

        /**
         * Running count of bytes read, forced to the full length once the wrapped source signals
         * end of stream with -1.
         */
        private long totalBytesRead;
        /**
         * Last percentage computed, starting at 0, so a 0% state is never reported and unchanged
         * values are not repeated.
         */
        private int lastProgress;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26540")) {
                return ((Number) ipChange.ipc$dispatch("26540", new Object[]{this, sink, new Long(byteCount)})).longValue();
            }
            long bytesRead = super.read(sink, byteCount);

            long fullLength = responseBody.contentLength();
            if (bytesRead == -1) {
                totalBytesRead = fullLength;
            } else {
                totalBytesRead += bytesRead;
            }
            // Example: with fullLength 2000, reads of 500 and 700 give 25 then 60, and the final
            // -1 gives 100. With no positive length the value stays at lastProgress until end of
            // stream, when it jumps to 100.
            int progress = fullLength > 0 ? (int) (100f * totalBytesRead / fullLength)
                    : (bytesRead == -1 ? 100 : lastProgress);
            if (progress != lastProgress) {
                GlideUrlImageLoader.ProgressListenerKeyTuple.onProgress(listenerKey, progress);
            }
            lastProgress = progress;
            return bytesRead;
        }
    }
}
