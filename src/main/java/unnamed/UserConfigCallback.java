package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reply of the server with the user's AV config: a flat JSON object whose entries (including
 * "expire_time" in UTC seconds) are stored through ConfigLoader.
 */
public class UserConfigCallback extends ResultCallback<String> {

    @Override
    public void onSuccess(String result) {
        if (result == null || result.length() == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(result);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } catch (JSONException e) {
            AVLog.warn("UserConfigCallback bad reply: " + e.getMessage());
            return;
        }
        ConfigLoader.apply(params);
    }

    @Override
    public void onException(String code, String reason) {
        AVLog.warn("UserConfigCallback failed: " + code + " " + reason);
    }
}
