package unnamed;

import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsEntrance;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsResource;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the festival red packet campaign the server announced (its entrance) and the resource
 * packages (themes, texts, prices) loaded for it, keyed by package media id.
 */
public class FestivalManager {
    private static final FestivalManager INSTANCE = new FestivalManager();

    private FestivalRedPacketsEntrance entrance;
    private final Map<String, FestivalRedPacketsResource> resources = new HashMap<>();

    public static FestivalManager getInstance() {
        return INSTANCE;
    }

    public synchronized FestivalRedPacketsEntrance getEntrance() {
        return entrance;
    }

    /** Sets the current campaign; its bundled resource, if any, is kept under its package id. */
    public synchronized void setEntrance(FestivalRedPacketsEntrance entrance) {
        this.entrance = entrance;
        if (entrance != null && entrance.resource != null && !TextUtils.isEmpty(entrance.festivalPackage)) {
            resources.put(entrance.festivalPackage, entrance.resource);
        }
    }

    public synchronized void putResource(String packageMediaId, FestivalRedPacketsResource resource) {
        if (!TextUtils.isEmpty(packageMediaId) && resource != null) {
            resources.put(packageMediaId, resource);
        }
    }

    /**
     * Hands the resource of the package to the callback. Returns false, and reports "002" to the
     * callback, when the package id is empty or its resource is not held.
     */
    public boolean loadResource(String packageMediaId, DataCallback<FestivalRedPacketsResource> callback) {
        FestivalRedPacketsResource resource;
        synchronized (this) {
            resource = TextUtils.isEmpty(packageMediaId) ? null : resources.get(packageMediaId);
        }
        if (resource == null) {
            if (callback != null) {
                callback.onException("002", "festival resource not available: " + packageMediaId);
            }
            return false;
        }
        if (callback != null) {
            callback.onDataReceived(resource);
        }
        return true;
    }
}
