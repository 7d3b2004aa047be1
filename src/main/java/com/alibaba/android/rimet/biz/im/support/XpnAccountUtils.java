package com.alibaba.android.rimet.biz.im.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBase;

/**
 * Accounts of the vendor push channels (1 Xiaomi, 2 Huawei, 16 OPPO, 32 vivo, 64 Honor), read
 * from the manifest's application meta-data "xpn_app_id_&lt;type&gt;" and "xpn_app_key_&lt;type&gt;",
 * so each build carries its own. "" when the build has none (the channel then cannot register).
 */
public final class XpnAccountUtils {

    public static final int TYPE_OPPO = 16;

    private XpnAccountUtils() {
    }

    public static String getXpnAppID(int type) {
        return metaData("xpn_app_id_" + type);
    }

    public static String getXpnAppKey(int type) {
        return metaData("xpn_app_key_" + type);
    }

    public static String getOPPOXPNAppId() {
        return getXpnAppID(TYPE_OPPO);
    }

    public static String getOPPOXpnAppKey() {
        return getXpnAppKey(TYPE_OPPO);
    }

    private static String metaData(String name) {
        Context context = DingtalkBase.getInstance() != null ? DingtalkBase.getInstance().getApplication() : null;
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta != null ? meta.get(name) : null;
            return value != null ? String.valueOf(value) : "";
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
