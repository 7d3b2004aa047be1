package unnamed;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Timing marks of one mini app launch or page load, in milliseconds since the log was made.
 */
public class PerfLog {
    public String appId;
    public String templateAppId;
    public String version;
    public String status;
    public String orgUrl;

    private final long start = SystemClock.elapsedRealtime();
    private final Map<String, Long> marks = new LinkedHashMap<>();

    public synchronized void mark(String name) {
        if (name != null) {
            marks.put(name, SystemClock.elapsedRealtime() - start);
        }
    }

    public synchronized Long get(String name) {
        return marks.get(name);
    }

    public synchronized Map<String, Long> getMarks() {
        return new LinkedHashMap<>(marks);
    }

    /** The marks and the app's identity as JSON text, or "" when nothing was marked. */
    public synchronized String dump() {
        if (marks.isEmpty()) {
            return "";
        }
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("templateAppId", templateAppId);
        json.put("version", version);
        json.put("status", status);
        json.put("orgUrl", orgUrl);
        json.put("marks", new LinkedHashMap<String, Object>(marks));
        return json.toJSONString();
    }
}
