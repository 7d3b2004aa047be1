/*
 * Stand-in for com.alipay.antgraphic.misc.CanvasIsolateHelper (the maker's canvas/GL engine,
 * native; not served): the image store of each canvas isolate (page session). Without the native
 * engine the images are kept here in memory, by session, id and source path.
 */
package com.alipay.antgraphic.misc;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CanvasIsolateHelper {
    private static final Map<String, Map<String, CanvasImageResource>> IMAGES = new HashMap<>();
    private static final Map<String, Map<String, String>> IDS_BY_PATH = new HashMap<>();

    /** Stores the image for the session; false for a missing session, id or bitmap. */
    public static synchronized boolean putImage(String sessionId, CanvasImageResource resource) {
        if (TextUtils.isEmpty(sessionId) || resource == null || TextUtils.isEmpty(resource.getId())
                || resource.getBitmap() == null) {
            return false;
        }
        Map<String, CanvasImageResource> images = IMAGES.get(sessionId);
        if (images == null) {
            images = new HashMap<>();
            IMAGES.put(sessionId, images);
        }
        images.put(resource.getId(), resource);
        if (!TextUtils.isEmpty(resource.getPath())) {
            Map<String, String> ids = IDS_BY_PATH.get(sessionId);
            if (ids == null) {
                ids = new HashMap<>();
                IDS_BY_PATH.put(sessionId, ids);
            }
            ids.put(resource.getPath(), resource.getId());
        }
        return true;
    }

    /** The image stored under id for the session, or null. flags are the engine's and unused here. */
    public static synchronized CanvasImageResource getImage(String sessionId, String id, int flags) {
        Map<String, CanvasImageResource> images = IMAGES.get(sessionId);
        return images != null ? images.get(id) : null;
    }

    /** The id of the image last stored from url for the session, or null. */
    public static synchronized String getImageIdByUrl(String sessionId, String url) {
        Map<String, String> ids = IDS_BY_PATH.get(sessionId);
        return ids != null ? ids.get(url) : null;
    }

    /** Drops every image of the session, when its page goes away. */
    public static synchronized void releaseSession(String sessionId) {
        IMAGES.remove(sessionId);
        IDS_BY_PATH.remove(sessionId);
    }
}
