/*
 * Stores two string settings in a private SharedPreferences file, reached through the context that
 * Doraemon holds. Each get and set looks the file up again. While no context is available, getters
 * return null and setters do nothing.
 */
package com.alibaba.doraemon.impl.image.imageknife.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.doraemon.Doraemon;

/**
 * The image loader's debug choices (load type, decode format), kept across restarts; they take
 * effect at the next start.
 */
public class ImageKnifePreference {

    private static final String PREFS = "image_knife_prefs";
    private static final String KEY_LOAD_TYPE = "image_load_type";
    private static final String KEY_DECODE_TYPE = "image_decode_type";

    /**
     * Created eagerly; it has no fields of its own to share.
     */
    private static final ImageKnifePreference INSTANCE = new ImageKnifePreference();

    public static ImageKnifePreference getInstance() {
        return INSTANCE;
    }

    public String getImgLoadType() {
        SharedPreferences prefs = prefs();
        // Also null when the key has never been written.
        return prefs == null ? null : prefs.getString(KEY_LOAD_TYPE, null);
    }

    public void setImageLoadType(String type) {
        put(KEY_LOAD_TYPE, type);
    }

    public String getImgDecodeType() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_DECODE_TYPE, null);
    }

    public void setImageDecodeType(String type) {
        put(KEY_DECODE_TYPE, type);
    }

    private void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply() updates the in-memory map at once and writes to disk later, so a read right
            // after sees the new value; putString with a null value removes the key.
            prefs.edit().putString(key, value).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = Doraemon.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
