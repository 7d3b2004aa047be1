/*
 * Converts between Flutter method-call arguments and the JS plugin protocol: getParam extracts the
 * JSON argument text, and packageDartResponse builds the status map returned to Dart.
 */
package cn.alrebex.android.flutter.js;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsCodec {

    @Nullable
    public static String getParam(@NonNull Map params) throws Exception {
        // org.json wraps nested maps as JSONObject, so {"param": {"id": 7}} yields the text
        // {"id":7}; a missing "param" key gives null, and any other value type, such as a string
        // or list, throws.
        JSONObject jsonObject = new JSONObject(params);
        if (!jsonObject.has("param")) {
            return null;
        }
        Object param = jsonObject.get("param");
        if (param instanceof JSONObject) {
            return param.toString();
        }
        if (param instanceof Map) {
            return new JSONObject((Map) param).toString();
        }
        throw new RuntimeException("JsCodec#getParam#errorType");
    }

    /**
     * <code><pre>
     *     {
     *      "status": 0,
     *      "msg": "js plugin success",
     *      "data": {}
     *     }
     * </pre></code>
     *
     * @return result
     */
    @SuppressWarnings("rawtypes")
    public static Map packageDartResponse(boolean success, Object response) {
        Map map = new HashMap<String, Object>(3);
        // Success carries status 0 with the data; failure uses status 4 and leaves data out
        // entirely.
        if (success) {
            map.put("status", 0);
            map.put("msg", "js plugin success");
            map.put("data", response);
        } else {
            map.put("status", 4);
            map.put("msg", "js plugin error");
        }
        return map;
    }


}
