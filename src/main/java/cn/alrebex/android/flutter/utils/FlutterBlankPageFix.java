/*
 * Reports whether a Flutter blank-page workaround is switched on by asking a remote dictionary,
 * with a device check for vivo phones on API level 30 passed into the lookup. It also reads the
 * vivo ROM name and version from Android system properties through reflection.
 */
package cn.alrebex.android.flutter.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class FlutterBlankPageFix {
    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String propName) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the receiver given to invoke is ignored. If
            // anything here throws, the exception goes to AssertUtil.fail and, if that returns,
            // the caller gets null.
            return (String) clazz.getDeclaredMethod("get", String.class)
                    .invoke(clazz, propName);
        } catch (Exception e) {
            AssertUtil.fail(e);
            return null;
        }
    }

    public static boolean fixBlankPageOn() {

        return AguaEntry.getInstance().getDictValue("flutter", "fix_blank_page", isVivoAndroid11());
    }

    public static String getVivoRomName() {
        return getSystemProperty("ro.vivo.os.name");
    }

    public static String getVivoRomVersion() {
        return getSystemProperty("ro.vivo.os.version");
    }

    public static boolean isVivoAndroid11() {
        // API level 30 is Android 11. The brand is compared ignoring case, so "VIVO" also matches.
        return Build.BRAND != null && Build.BRAND.equalsIgnoreCase("vivo") && Build.VERSION.SDK_INT == 30;
    }
}
