package unnamed;

import android.app.Application;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Switches recording of the long-connection (LWP) request log, which the in-app log viewer shows
 * (see {@link LogHelper}), on and off. Once started, each answered request is kept as one entry:
 * its URL, the answer's status code, and the answer's start line and headers.
 */
public class LwpLogHelper {

    public static final String CHANNEL = "lwplog";

    private static volatile boolean listening;

    private LwpLogHelper() {
    }

    /** Starts recording the LWP request log of this process. */
    public static void start(Application application) {
        LogHelper.setEnabled(CHANNEL, true);
        synchronized (LwpLogHelper.class) {
            if (listening) {
                return;
            }
            listening = true;
        }
        final Map<String, String> urls = new ConcurrentHashMap<>();
        LWP.addRequestProcessorListener(new LWP.RequestProcessorListener() {
            @Override
            public void onRequest(Request request) {
                String mid = request.header("mid");
                if (mid != null && request.startLine() != null) {
                    urls.put(mid, request.startLine());
                }
            }

            @Override
            public void onResponse(Response response) {
                String mid = response.header("mid");
                String url = mid == null ? null : urls.remove(mid);
                if (url != null) {
                    LogHelper.record(CHANNEL, url, String.valueOf(response.startLine()), "lwp", response.print());
                }
            }
        });
    }

    public static void setEnabled(String channel, boolean enabled) {
        LogHelper.setEnabled(channel, enabled);
    }

    public static boolean isEnabled() {
        return LogHelper.isEnabled(CHANNEL);
    }
}
