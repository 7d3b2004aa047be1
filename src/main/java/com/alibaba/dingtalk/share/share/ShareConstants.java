/*
 * Supplies app identity and per-platform share settings through the Constants interface, plus
 * string keys and share target identifiers. The constructor resolves the PackageManager and this
 * app's PackageInfo once, falling back to the application context when given null. getPackageName
 * and getAppName read that cached PackageInfo and return null if the lookup failed. The remaining
 * getters return resource strings or fixed values, with getWXAppID choosing by
 * Foundation.isOnline().
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.dingtalk.share.R;
import com.alibaba.selrovel.tide.share.business.excutor.common.Constants;
import com.calteno.open.foundation.Foundation;

public class ShareConstants implements Constants {

    public static final String KEY_BUSINESS = "business";
    public static final String KEY_IMAGE_URL = "imageUrl";

    public static final String SHARE_TO_MSG = "text_msg";
    public static final String SHARE_TO_WX_FRIEND = "wx_single";
    public static final String SHARE_TO_WX_CIRCLE = "wx_feed";
    public static final String SHARE_TO_DINGDING = "dd";
    public static final String SHARE_TO_SINA = "weibo";
    public static final String SHARE_TO_COPY = "copylink";
    public static final String SHARE_TO_QG = "qg";
    public static final String SHARE_TO_BROWSER = "browser";

    public static final String UC_BUSINESS_GIFT_SHARE = "giftShare";

    /**
     * Set once in the constructor; packageInfo stays null if the package lookup throws.
     */
    private PackageManager packageManager;
    private PackageInfo packageInfo;
    private Context context;

    public ShareConstants(Context context) {
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication().getApplicationContext();
        }
        this.context = context;
        try {
            this.packageManager = context.getPackageManager();
            // Flags 0 request no extra data; later code reads only packageName and
            // applicationInfo.
            this.packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only logged, so construction still succeeds with packageInfo null.
            e.printStackTrace();
        }
    }

    /**
     * @see Constants#getPackageName()
     */

    @Override
    public String getPackageName() {
        String packageName = null;
        if (packageInfo != null) {
            packageName = packageInfo.packageName;
        }
        return packageName;
    }

    /**
     * @see Constants#getAppName()
     */
    @Override
    public String getAppName() {
        String appName = null;
        if (packageInfo != null && packageManager != null) {
            // Both fields are checked because the label comes from packageInfo.applicationInfo
            // resolved through packageManager.
            appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        }
        return appName;
    }

    /**
     * @see Constants#getQQAppID()
     */
    @Override
    public String getQQAppID() {
        // Reads the resource on every call through the stored context, which is never null after
        // construction.
        return context.getResources().getString(R.string.qq_appid);
    }

    /**
     * @see Constants#getSInaAppKey()
     */
    @Override
    public String getSInaAppKey() {
        return context.getResources().getString(R.string.sina_appid);
    }

    /**
     * @see Constants#getWXAppID()
     */
    @Override
    public String getWXAppID() {

        // Assigned in both branches, so the value returned depends only on Foundation.isOnline()
        // at call time.
        String appid;
        // 线上AppKey
        if (Foundation.isOnline()) {
            appid = "YOUR_WX_APP_ID_ONLINE";
        }

        // 预发或日常AppKey
        else {
            appid = "YOUR_WX_APP_ID_TEST";
        }

        return appid;
    }


    public String getDDAppId() {
        return "YOUR_DD_APP_ID";
    }

    /**
     * @see Constants#getLWSercetID()
     */
    @Override
    public String getLWSercetID() {
        return "YOUR_LW_SECRET_ID";
    }

    /**
     * @see Constants#getLWToken()
     */
    @Override
    public String getLWToken() {
        return "YOUR_LW_TOKEN";
    }

    /**
     * @see Constants#getUserID()
     */
    @Override
    public String getUserID() {
        // Always returns an empty string, never null.
        return "";
    }

    /**
     * @see Constants#getSinaScope()
     */
    @Override
    public String getSinaScope() {
        // Scopes are joined into one comma-separated string with no spaces; the concatenation only
        // splits the literal across lines.
        return "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,"
                + "statuses_to_me_read,follow_app_official_microblog,"
                + "invitation_write";
    }

    /**
     * @see Constants#getSinaRedirectRrl()
     */
    @Override
    public String getSinaRedirectRrl() {
        return "https://api.weibo.com/oauth2/default.html";
    }

    /**
     * Static and independent of any instance; true for API level 11 and above, false for 10 and
     * below.
     */
    public static boolean isBitmapRecycleForbidden() {
        return Build.VERSION.SDK_INT > 10;
    }

}
