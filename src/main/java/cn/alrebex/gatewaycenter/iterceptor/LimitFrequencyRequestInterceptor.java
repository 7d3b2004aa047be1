/*
 * Throttles requests per URL. A process-wide singleton keeps an interval and the last allowed time
 * for each registered URL, and intercept rejects a request that arrives within that interval of
 * the previous allowed one. addLimit must run before intercept for a URL to be limited.
 * Unregistered URLs, empty URLs and non-positive intervals all pass through.
 */
package cn.alrebex.gatewaycenter.iterceptor;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter;
import cn.alrebex.gatewaycenter.request.ICallInterceptor;
import cn.alrebex.gatewaycenter.request.IRequestAdapter;

import com.selrovel.protocol.core.Constants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LimitFrequencyRequestInterceptor implements ICallInterceptor {

    /**
     * Keyed by the exact URL string the request reports, with no normalisation, so URLs that
     * differ only in their query string are separate keys.
     */
    private Map<String, LimitRecord> limits = new ConcurrentHashMap<>();

    public static LimitFrequencyRequestInterceptor instance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final LimitFrequencyRequestInterceptor instance = new LimitFrequencyRequestInterceptor();
    }

    /**
     * Re-registering a URL changes only its interval and keeps lastRequestTime, so the next window
     * still counts from the last allowed call. An interval of 0 or less turns the limit off.
     */
    public void addLimit(String url, long intervalMillis) {
        if (TextUtils.isEmpty(url)) return;

        LimitRecord record = limits.get(url);
        if (record == null) {
            limits.put(url, new LimitRecord(intervalMillis));
        } else {
            record.intervalMillis = intervalMillis;
        }
    }

    @Override
    public boolean intercept(IRequestAdapter request, Map<String, ?> options, final ICallbackAdapter callback) {
        String url = request.url();
        if (TextUtils.isEmpty(url)) return false;

        // Returning true stops the chain; the callback gets the FORBIDDEN status code, an empty
        // message and a bare IllegalStateException.
        if (needLimitRequest(url)) {
            callback.onError(String.valueOf(Constants.Status.FORBIDDEN.code), "", new IllegalStateException());
            return true;
        }
        return false;
    }

    public boolean needLimitRequest(@NonNull String url) {
        LimitRecord record = limits.get(url);
        if (record == null || !record.isEnabled()) return false;

        // Elapsed realtime since boot is monotonic, so changes to the wall clock don't shift the
        // window.
        long now = SystemClock.elapsedRealtime();
        // The comparison is strict: with interval 1000 and the last allowed call at 5000, a call
        // at 6000 is still blocked and a call at 6001 passes. lastRequestTime starts at 0, so the
        // first call passes once uptime exceeds the interval.
        if (now - record.lastRequestTime > record.intervalMillis) {
            record.lastRequestTime = now;
            return false;
        }
        return true;
    }

    private static class LimitRecord {
        public long lastRequestTime;
        public long intervalMillis;

        public LimitRecord(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public boolean isEnabled() {
            return intervalMillis > 0;
        }
    }
}
