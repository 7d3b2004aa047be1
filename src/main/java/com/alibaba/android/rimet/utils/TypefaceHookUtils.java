/*
 * Sets the app-wide font behaviour from the device brand and ROM version. If the key built from
 * them appears in the remote "fonts" black list, a fallback action that returns the system default
 * typefaces is installed and nothing else happens. Otherwise the bundled font asset is applied
 * through FontsOverride, and TypefaceManager is pointed at FontsOverride's lookup.
 */
package com.alibaba.android.rimet.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.calteno.open.foundation.utils.device.RomUtils;
import com.calteno.open.foundation.utils.ui.FontsOverride;

import java.util.Locale;

public class TypefaceHookUtils {

    public static final String FZYASONG_R_GB = "flutter_assets/fonts/FZBIAOYSJW.TTF";


    public static void hookFonts(Context context) {

        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        String romVersion = RomUtils.getRomVersion();
        // With brand "Xiaomi" and ROM version "V12", the key becomes "xiaomiV12", which matches
        // the default list.
        String brandRom = brand + romVersion;
        String blackList = AguaEntry.getInstance().getDictValue("fonts", "black_list", "xiaomiV12|redmiV12|meizumeizu20");
        if (!TextUtils.isEmpty(blackList)) {
            // This is a substring test on the whole list text, not a split on "|", so any key that
            // occurs anywhere inside the list counts as listed.
            if (blackList.contains(brandRom)) {
                FontsOverride.setsDefaultGetSysTypefaceAction(new FontsOverride.DefaultGetSysTypefaceAction() {
                    @Override
                    public Typeface getSysTypeface(String type) {
                        // Only "DEFAULT_BOLD" maps to the bold system face, and every other type
                        // gets Typeface.DEFAULT.
                        if ("DEFAULT_BOLD".equals(type)) {
                            return Typeface.DEFAULT_BOLD;
                        }
                        return Typeface.DEFAULT;
                    }
                });
                return;
            }
        }
        FontsOverride.execute(context, FZYASONG_R_GB);
        TypefaceManager.setTypefaceImpl(FontsOverride::getSysTypeface);
    }
}
