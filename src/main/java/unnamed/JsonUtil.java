package unnamed;

import com.alibaba.fastjson.JSON;

/**
 * JSON text of RPC parameters.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static String toJSONString(Object value) {
        return JSON.toJSONString(value);
    }
}
