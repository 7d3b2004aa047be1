package unnamed;

import com.alibaba.fastjson.JSON;

/**
 * Turns a bridge or plugin result into the JSON text handed to a page.
 */
public final class ResultEncoder {

    private ResultEncoder() {
    }

    /** Text is passed as it is; anything else becomes JSON. */
    public static String encode(Object result) {
        if (result == null) {
            return "";
        }
        if (result instanceof String) {
            return (String) result;
        }
        return JSON.toJSONString(result);
    }
}
