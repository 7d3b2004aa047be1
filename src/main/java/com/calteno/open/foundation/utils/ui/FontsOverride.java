/*
 * Replaces Typeface's static default fonts by reflection with a font loaded from assets, and keeps
 * each field's value from before the replacement in a shared concurrent map. getSysTypeface first
 * asks the optional action set through the setter, then the saved map, and only then builds a
 * system font by family name. So the saved values are only available after execute has run. A
 * non-null result from the action always wins.
 */
package com.calteno.open.foundation.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局字体替换：用资源字体替换 Typeface 的系统默认字体，并记下被替换前的系统字体，
 * 供需要原系统字体的地方通过 {@link #getSysTypeface} 取回
 */
public class FontsOverride {

    private static final String TAG = "FontsOverride";
    /**
     * Names of the static Typeface fields that execute overwrites and that getSysTypeface accepts
     * as type; they also serve as the keys of SYSTEM_TYPEFACES.
     */
    private static final String[] FIELDS = {"DEFAULT", "DEFAULT_BOLD", "SANS_SERIF", "SERIF", "MONOSPACE"};

    private static final Map<String, Typeface> SYSTEM_TYPEFACES = new ConcurrentHashMap<>();
    @Nullable
    private static volatile DefaultGetSysTypefaceAction sDefaultAction;

    private FontsOverride() {
    }

    public interface DefaultGetSysTypefaceAction {
        Typeface getSysTypeface(String type);
    }

    /**
     * 设置后 {@link #getSysTypeface} 一律交给该动作（不再替换字体时使用）
     */
    public static void setsDefaultGetSysTypefaceAction(@Nullable DefaultGetSysTypefaceAction action) {
        sDefaultAction = action;
    }

    /**
     * 从 assets 读取字体并替换系统默认字体；读取失败时保持原样
     */
    public static void execute(@Nullable Context context, @Nullable String assetPath) {
        if (context == null || assetPath == null) {
            return;
        }
        Typeface custom;
        try {
            custom = Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (Throwable t) {
            Log.w(TAG, "load font failed: " + assetPath + " " + t);
            return;
        }
        for (String name : FIELDS) {
            try {
                Field field = Typeface.class.getDeclaredField(name);
                field.setAccessible(true);
                Object old = field.get(null);
                // Only the first value seen for a name is kept, so a second execute call does not
                // record the earlier custom font as the system one.
                if (old instanceof Typeface && !SYSTEM_TYPEFACES.containsKey(name)) {
                    SYSTEM_TYPEFACES.put(name, (Typeface) old);
                }
                // DEFAULT_BOLD gets a bold variant built from the custom font; the other four
                // fields all point to the same custom instance.
                Typeface replacement = "DEFAULT_BOLD".equals(name) ? Typeface.create(custom, Typeface.BOLD) : custom;
                field.set(null, replacement);
            } catch (Throwable t) {
                Log.w(TAG, "override " + name + " failed: " + t);
            }
        }
    }

    /**
     * 被替换前的系统字体；type 为 DEFAULT / DEFAULT_BOLD / SANS_SERIF / SERIF / MONOSPACE
     */
    public static Typeface getSysTypeface(String type) {
        // Read once into a local so the null check and the call see the same action even if the
        // setter runs at the same time.
        DefaultGetSysTypefaceAction action = sDefaultAction;
        if (action != null) {
            Typeface typeface = action.getSysTypeface(type);
            if (typeface != null) {
                return typeface;
            }
        }
        // Null is checked first because ConcurrentHashMap.get throws on a null key.
        Typeface saved = type == null ? null : SYSTEM_TYPEFACES.get(type);
        if (saved != null) {
            return saved;
        }
        // Reached only when no action answered and nothing was captured for the name; DEFAULT,
        // SANS_SERIF, null and unknown names end in plain sans-serif.
        if ("DEFAULT_BOLD".equals(type)) {
            return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        if ("SERIF".equals(type)) {
            return Typeface.create("serif", Typeface.NORMAL);
        }
        if ("MONOSPACE".equals(type)) {
            return Typeface.create("monospace", Typeface.NORMAL);
        }
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
