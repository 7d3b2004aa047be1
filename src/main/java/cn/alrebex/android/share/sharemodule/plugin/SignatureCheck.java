/*
 * Reads the signing certificates of an installed package through PackageManager and turns them
 * into one digest string. getRawSignature fetches the Signature array, and getMD5Signature hashes
 * each entry with MD5.getMessageDigest and joins the results.
 */
package cn.alrebex.android.share.sharemodule.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import cn.alrebex.android.share.sharemodule.algorithm.MD5;

/**
 * 签名校验工具类
 */
public class SignatureCheck {

    /**
     * Returns null when no signatures can be read. When there are several certificates, their
     * digests are concatenated in array order with no separator.
     */
    public static String getMD5Signature(Context context, String packageName) {
        Signature[] signatures = getRawSignature(context, packageName);
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < signatures.length; i++) {
            builder.append(MD5.getMessageDigest(signatures[i].toByteArray()));
        }
        return builder.toString();
    }

    /**
     * Returns null for a null context, a null or empty package name, or a package that is not
     * installed.
     */
    private static Signature[] getRawSignature(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0 || context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.signatures;
    }
}
