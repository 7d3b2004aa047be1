/*
 * Reads an integer from the meta-data of one fixed installed package, and returns the caller's
 * default when that cannot be done.
 */
package cn.alrebex.android.share.sharemodule.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 学习 app 版本校验工具类
 */
public class XueXiVersionCheck {

    /**
     * defValue is returned when the package is missing, when it has no meta-data Bundle, or when a
     * NullPointerException is caught. If the Bundle exists but lacks the key, Bundle.getInt
     * returns 0 instead.
     */
    public static int getSdkVersionFromMetaData(Context context,int defValue) {
        int version = defValue;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    "cn.alrebex.android", PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                version = bundle.getInt("android.intent.xuexi.SHARE_SDK_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return  version;
    }
}
