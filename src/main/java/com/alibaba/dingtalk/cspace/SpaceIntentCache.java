/*
 * Keeps dentry lists and photo arrays in static memory under a string key, usually built from an
 * account id and a media id, so another screen can read them back. Each map is created on its
 * first put and set back to null once its last entry is removed, so the getters treat a null map
 * as a miss. Entries stay until removeCache is called with the same key.
 */
package com.alibaba.dingtalk.cspace;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.selrovel.photokit.browser.PhotoObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpaceIntentCache {

    // dentry lists by cache key
    private static HashMap<String, List<DentryModel>> dentryCache = null;

    // photo objects by cache key
    private static HashMap<String, PhotoObject[]> photoCache = null;
    
    /**
     * Joins the two ids with an underscore, so "a1" and "m9" give "a1_m9".
     */
    public static String getCacheKey(String accountId, String mediaId) {
        DDStringBuilder builder = new DDStringBuilder();
        builder.append(accountId);
        builder.append("_");
        builder.append(mediaId);
        return builder.toString();
    }

    /**
     * Returns a new ArrayList copy, so callers can change the result without affecting the cached
     * list. An empty key, an absent map or an unknown key all return null.
     */
    public static List<DentryModel> getDentryCache(String key) {
        if (TextUtils.isEmpty(key) || dentryCache == null) {
            return null;
        }
        List<DentryModel> dentries = dentryCache.get(key);
        if (dentries != null) {
            ArrayList<DentryModel> cacheDentries = new ArrayList<>(dentries.size());
            cacheDentries.addAll(dentries);
            return cacheDentries;
        }
        return null;
    }

    /**
     * Unlike getDentryCache, this returns the stored array itself rather than a copy.
     */
    public static PhotoObject[] getPhotoCache(String key) {
        if (TextUtils.isEmpty(key) || photoCache == null) {
            return null;
        }
        return photoCache.get(key);
    }

    /**
     * Removes the key from both maps in one call.
     */
    public static void removeCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (dentryCache != null && dentryCache.containsKey(key)) {
            dentryCache.remove(key);
            if (dentryCache.size() == 0) {
                dentryCache = null;
            }
        }
        if (photoCache != null && photoCache.containsKey(key)) {
            photoCache.remove(key);
            if (photoCache.size() == 0) {
                photoCache = null;
            }
        }
    }

    public static void setDentryCache(String key, List<DentryModel> dentries) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (dentryCache == null) {
            dentryCache = new HashMap<>();
        }
        // Replaces any earlier list stored under the same key. A null list may be stored, and it
        // reads back as null.
        dentryCache.put(key, dentries);
    }

    public static void setPhotoCache(String key, PhotoObject[] photoObjects) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (photoCache == null) {
            photoCache = new HashMap<>();
        }
        photoCache.put(key, photoObjects);
    }
}
