package cn.alrebex.securityapimanager.hook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Installed apps known to hook other apps, and the app's own signature check.
 */
public final class ApkDetect {

    private ApkDetect() {
    }

    /**
     * Packages from the known hook-app list that are installed.
     */
    public static List<String> getVirus(Context context) {
        List<String> found = new ArrayList<String>();
        if (context == null) {
            return found;
        }
        Set<String> known = new HashSet<String>();
        for (String s : Contast.APP_LIST.split("\n")) {
            String name = s.trim();
            if (!name.isEmpty()) {
                known.add(name);
            }
        }
        try {
            List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : installed) {
                if (known.contains(info.packageName)) {
                    found.add(info.packageName);
                }
            }
        } catch (Throwable ignore) {
            // not allowed to list packages: nothing found
        }
        return found;
    }

    /**
     * Whether the app's signing certificate has the expected digest (hex, any case; ':' allowed):
     * MD5 when 32 hex digits are given (as the guard's config holds it), SHA-1 otherwise. An empty
     * expected value passes.
     */
    @SuppressWarnings("deprecation")
    public static boolean isApkSignValid(Context context, String expectedSha1) {
        if (expectedSha1 == null || expectedSha1.trim().isEmpty()) {
            return true;
        }
        if (context == null) {
            return false;
        }
        String expected = expectedSha1.replace(":", "").trim().toLowerCase();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature sig : info.signatures) {
                MessageDigest md = MessageDigest.getInstance(expected.length() == 32 ? "MD5" : "SHA-1");
                byte[] digest = md.digest(sig.toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
                }
                if (expected.equals(sb.toString())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
