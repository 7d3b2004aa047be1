/*
 * Holds the application context and two handlers, one on the looper the caller supplies for work
 * and one on the main looper for delivery; ContentRequest$1 runs on the first and dispatchResult
 * posts its result through the second.
 */
package com.heytap.health.sdk.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.heytap.health.sdk.listener.OnResultListener;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentRequest {
    public Context context;

    public Handler workHandler;
    public Handler mainHandler;

    public ContentRequest(Context context, Looper workLooper) {
        this.context = context.getApplicationContext();

        this.workHandler = new Handler(workLooper);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    // Serialises the bundle's entries into a JSON object string.
    public static String bundleToJson(ContentRequest request, Bundle bundle) {
        String json = null;
        // A null bundle gives null and an empty one gives {}; a key whose value JSONObject.put
        // rejects is printed and skipped while the rest are kept.
        if (bundle != null) {
            Set<String> ks = bundle.keySet();
            JSONObject object = new JSONObject();

            for (String key : ks) {
                try {
                    object.put(key, bundle.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            json = object.toString();
        }
        return json;
    }

    public static void dispatchResult(ContentRequest request, OnResultListener listener, int errCode, Bundle bundle, String message) {
        // Results therefore always reach the listener on the main thread, whichever thread
        // produced them.
        request.mainHandler.post(new ContentRequest$3(request, listener, errCode, bundle, message));
    }
}
