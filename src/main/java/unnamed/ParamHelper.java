package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Business tags attached to image and download requests, for the request statistics.
 */
public class ParamHelper {

    private ParamHelper() {
    }

    /** The given tags under "biz_type", "sub_type", "biz_id" and "extra"; null ones are left out. */
    public static Map<String, String> buildParams(String bizType, String subType, String bizId, String extra) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "biz_type", bizType);
        putIfSet(params, "sub_type", subType);
        putIfSet(params, "biz_id", bizId);
        putIfSet(params, "extra", extra);
        return params;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
