/*
 * Reads an APK's signing certificate, either from an archive file on disk or from an installed
 * package, and returns the first signature as its character string. Each method answers null
 * rather than throwing when the input or the lookup yields nothing.
 */
package com.calteno.open.foundation.utils.os;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calteno.open.foundation.Foundation;

public class ApkSignatureHelper {

    /**
     * Any exception from the package manager is swallowed, so null covers a missing file, an
     * unparsable archive and an empty signature list alike.
     */
    public static String getApkFileSignature(String apkFilePath) {
        if (apkFilePath == null) {
            return null;
        }

        try {
            PackageManager pm = Foundation.getApplication().getPackageManager();
            final PackageInfo packageInfo = pm.
                    getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
            String appSignature = null;
            if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                appSignature = packageInfo.signatures[0].toCharsString();
            }

            return appSignature;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 获取已安装的app的签名，注意，必须是安装过的，而且必须要传包名
     */
    public static String getInstalledAppSignature(String packageName) {
        if (packageName == null) {
            return null;
        }
        PackageInfo packageInfo = PackageUtil.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (packageInfo != null) {
            return packageInfo.signatures[0].toCharsString();
        }

        return null;
    }
}
