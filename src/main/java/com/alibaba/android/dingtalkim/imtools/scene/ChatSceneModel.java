/*
 * Looks up a CelebrateObject for a chat message by running a stored regex Matcher over the
 * lower-cased text and using the first hit as a key into a map. getMatchedCelebrateObject checks
 * the input, resets the shared matcher and passes it with the cache to findCachedKey, which
 * returns the key or null. The model also holds an OnCacheChangedListener that a caller registers
 * and later clears by passing null.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.models.idl.CelebrateObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

@Deprecated
public class ChatSceneModel {
    private static transient IpChange $ipChange;

    private Context context;
    private Activity activity;
    private OnCacheChangedListener cacheListener;

    /**
     * Maps keyword text to its CelebrateObject and starts empty; lookups use a substring of
     * lower-cased text, so only lower-case keys can ever be hit.
     */
    private Map<String, CelebrateObject> cache;
    /**
     * While this stays null, every lookup returns null whatever the content.
     */
    private Matcher matcher;

    public ChatSceneModel(Activity activity) {
        this.context = DingtalkBase.getInstance().getApplication();
        this.activity = activity;
        this.cache = new HashMap<>();

        init();
    }

    private void init() {
        if (AndroidInstantRuntime.support($ipChange, "73626")) {
            $ipChange.ipc$dispatch("73626", new Object[]{this});
        }
    }

    public CelebrateObject getMatchedCelebrateObject(String content) {
        // When AndroidInstantRuntime reports that $ipChange handles this id, the call goes through
        // ipc$dispatch and that result is returned instead of running the body.
        if (AndroidInstantRuntime.support($ipChange, "73621")) {
            return (CelebrateObject) $ipChange.ipc$dispatch("73621", new Object[]{this, content});
        }
        CelebrateObject match = null;
        if (!TextUtils.isEmpty(content) && matcher != null) {
            // case insensitive matching
            matcher.reset(content.toLowerCase());
            String hitKey = findCachedKey(matcher, cache);
            if (!TextUtils.isEmpty(hitKey)) {
                match = cache.get(hitKey);
            }
        }

        return match;
    }

    /**
     * Only the first match is tried: if the pattern first hits "happy" and only "birthday" is a
     * key, the result is null even though "birthday" appears later; null is also returned for a
     * null matcher or cache.
     */
    private String findCachedKey(Matcher matcher, Map<String, CelebrateObject> cache) {
        if (AndroidInstantRuntime.support($ipChange, "73624")) {
            return (String) $ipChange.ipc$dispatch("73624", new Object[]{this, matcher, cache});
        }
        if (cache != null && matcher != null) {

            if (matcher.find()) {
                String keyword = matcher.group(0);
                if (cache.containsKey(keyword)) {
                    return keyword;
                }
            }
        }
        return null;
    }

    //======================================================================================
    //                                Listener
    //======================================================================================

    public void setOnCacheChangedListener(OnCacheChangedListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "73628")) {
            $ipChange.ipc$dispatch("73628", new Object[]{this, listener});
            return;
        }
        this.cacheListener = listener;
    }

    public interface OnCacheChangedListener {
        void onCacheChanged();
    }
}
