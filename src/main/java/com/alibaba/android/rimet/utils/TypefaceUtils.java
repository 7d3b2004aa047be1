/*
 * Loads bundled font assets and replaces the app-wide fonts unless the device is on a configured
 * block list. createFZTEYS builds a Typeface from one asset path. changeSysDefault resets a
 * TextView to the system default face through FontsOverride. hookFonts overrides fonts with the
 * other asset path and registers a TypefaceInterface with TypefaceManager that answers by key from
 * FontsOverride.getSysTypeface. The block list comes from AguaEntry under namespace "fonts" and
 * key "black_list", with a built-in default.
 */
package com.alibaba.android.rimet.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkui.typeface.TypefaceInterface;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.RomUtils;
import com.calteno.open.foundation.utils.ui.FontsOverride;

import java.util.Locale;

public class TypefaceUtils {
    public static transient volatile IpChange $ipChange;
    private static final String HOOK_FONT_NAMESPACE = "fonts";
    private static final String HOOK_FONT_KEY_BLACK_LIST = "black_list";
    private static final String HOOK_FONT_BLACK_LIST = "xiaomiV12|redmiV12";
    public static final String FZYASONG_R_GB = "flutter_assets/fonts/FZBIAOYSJW.TTF";
    public static final String FZYASONG_H_GBK = "flutter_assets/fonts/FZTYH_GBK.TTF";

    public static Typeface createFZTEYS(Context context){
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Typeface) ipChange.ipc$dispatch("createFZTEYS.(Landroid/content/Context;)Landroid/graphics/Typeface;", new Object[]{context});
        }
        // Any failure to load the asset is caught and null is returned, so callers must handle a
        // null typeface.
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), FZYASONG_H_GBK);
        } catch (Exception e) {
        }
        return tf;
    }

    /**
     * 为textview设置系统默认字体
     *
     * @param textView 需要使用默认字体的textview
     */
    public static void changeSysDefault(TextView textView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("changeSysDefault.(Landroid/widget/TextView;)V", new Object[]{textView});
        } else if (textView != null) {
            textView.setTypeface(FontsOverride.getSysTypeface("DEFAULT"));
        }
    }

    public static void hookFonts(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("hookFonts.(Landroid/content/Context;)V", new Object[]{context});
            return;
        }
        // The device tag is lower-case Build.BRAND followed by the ROM version string from
        // RomUtils.
        String regex = Build.BRAND.toLowerCase(Locale.ROOT) + RomUtils.getRomVersion();
        String list = AguaEntry.getInstance().getDictValue(HOOK_FONT_NAMESPACE, HOOK_FONT_KEY_BLACK_LIST, HOOK_FONT_BLACK_LIST);
        // The list is matched by a plain substring test, not as a pattern, and an empty list
        // enables the hook on every device. Example: tag "abcV12" in list "abcV12|xyzV12" skips
        // the hook.
        if (TextUtils.isEmpty(list) || !list.contains(regex)) {
            FontsOverride.execute(context, FZYASONG_R_GB);
            // Registered only on the path where fonts were overridden, so TypefaceManager lookups
            // by key reach FontsOverride's system faces.
            TypefaceManager.setTypefaceImpl(new TypefaceInterface() {
                public static transient volatile IpChange $ipChange;

                @Override
                public Typeface getSysTypefaceMap(String key) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        return (Typeface) ipChange.ipc$dispatch("getSysTypefaceMap.(Ljava/lang/String;)Landroid/graphics/Typeface;", new Object[]{this, key});
                    }
                    return FontsOverride.getSysTypeface(key);
                }
            });
        }
    }
}
