package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One behaviour record for TrackerManager: the seed (spm) id, up to three params and extra
 * key/value params.
 */
public class TrackBehavior {
    public String seedId;
    public String spmId;
    public String param1;
    public String param2;
    public String param3;
    public final Map<String, String> extParams = new LinkedHashMap<>();

    public void addExtParam(String key, String value) {
        if (key != null && value != null) {
            extParams.put(key, value);
        }
    }

    @Override
    public String toString() {
        return "TrackBehavior{seedId=" + seedId + ", spmId=" + spmId + ", param1=" + param1 + ", param2="
                + param2 + ", param3=" + param3 + ", ext=" + extParams + "}";
    }
}
