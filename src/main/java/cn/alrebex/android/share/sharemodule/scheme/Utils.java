/*
 * Builds the auth id sent as ability_type. createAuthId takes the current time, Base64-encodes
 * appId, time and subSource through getAuthId, hashes the same values plus a fixed route word
 * through getMd5, and splices the encoded text inside the 32-character hex digest.
 * isXueXiAppInstalled checks that the target package exists and, optionally, that its signature
 * digest matches.
 */
package cn.alrebex.android.share.sharemodule.scheme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.alrebex.android.share.sharemodule.plugin.SignatureCheck;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    public static final int MINI_LENGTH = 32;
    public static final int PREFIX_LENGTH = 10;

    /**
     * 22 characters: the part of a 32-character MD5 hex string left after the 10-character prefix.
     */
    public static final int SUFFIX_LENGTH = MINI_LENGTH - PREFIX_LENGTH;

    public static final String PKG_NAME = "cn.alrebex.android";
    private boolean mNeedSignatureCheck = false;

    private static final String TAG = "Utils";

    /**
     * Each byte becomes two lowercase hex digits, zero-padded below 16, so 0x0A gives "0a" and a
     * 16-byte MD5 gives 32 characters. Null or empty input returns null.
     */
    public static String byteToHexString(byte[] paramArrayOfByte) {
        if ((paramArrayOfByte != null) && (paramArrayOfByte.length > 0)) {
            StringBuffer localStringBuffer = new StringBuffer(2 * paramArrayOfByte.length);
            for (int i = 0; i < paramArrayOfByte.length; i++) {
                if ((paramArrayOfByte[i] & 0xFF) < 16) {
                    localStringBuffer.append("0");
                }
                localStringBuffer.append(Long.toString(paramArrayOfByte[i] & 0xFF, 16));
            }
            return localStringBuffer.toString();
        }
        return null;
    }

    /**
     * Plain lexicographic comparison that returns true when oldDate sorts at or after newDate.
     * Equal-width digit strings compare like numbers, but "2" against "10" also returns true.
     */
    public static boolean compareDate(String oldDate, String newDate) {
        if (oldDate == null || newDate == null) {
            return false;
        }
        return oldDate.compareTo(newDate) >= 0;
    }

    /**
     * Example with appId "a", subSource "b" and time "123": the digest of "a_b_123_xuexisdkroute"
     * is split after 10 hex characters, and the Base64 of "a|123|b" is inserted, giving 10 hex +
     * Base64 + 22 hex. The result differs for every millisecond.
     */
    public static String createAuthId(String appId, String subSource) {
        String time = String.valueOf(System.currentTimeMillis());

        String authId = getAuthId(appId, time, subSource);

        String md5 = getMd5(appId, time, subSource);

        return md5.substring(0, PREFIX_LENGTH) + authId + md5.substring(PREFIX_LENGTH);

    }

    /**
     * Hashes the bytes produced by the platform default charset. Any exception returns null rather
     * than propagating.
     */
    public static String encodeMd5(String text) {
        if (text == null)
            return null;
        try {
            byte[] bytes = null;

            bytes = text.getBytes();

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            return byteToHexString(messageDigest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String encodeMd51(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("md5");
            byte[] bytes = md5.digest(str.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    result.append("0" + temp);
                } else {
                    result.append(temp);
                }
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppendString(String... args) {
        StringBuffer strBuffer = new StringBuffer();
        for (String str : args) {
            strBuffer.append(str);
        }

        return strBuffer.toString();
    }

    public static String getAuthId(String appId, String time, String subSource) {
        String appendString = getAppendString(appId, "|", time, "|", subSource);
        // Base64.DEFAULT wraps long output and ends it with a newline, so the returned text, and
        // the auth id built from it, contain line breaks.
        String strBase64 = Base64.encodeToString(appendString.getBytes(),Base64.DEFAULT);
        String strDecode = new String(Base64.decode(strBase64.getBytes(),Base64.DEFAULT));
        return strBase64;
    }

    public static String getMd5(String appId, String time, String subSource) {
        String route = "xuexisdkroute";
        String appendString = getAppendString(appId, "_", subSource, "_", time, "_", route);
        String md5 = encodeMd5(appendString);
        String md51 = encodeMd51(appendString);
        return md5;
    }

    /**
     * When mNeedSignatureCheck is false, this returns true without reading any signature.
     * Otherwise the concatenated signature digest must equal the fixed expected string exactly,
     * and a missing package yields null and therefore false.
     */
    protected boolean checkSumConsistent(Context ctx, String pkgName) {
        if (!mNeedSignatureCheck) {
            return true;
        }
        String realContent = SignatureCheck.getMD5Signature(ctx, pkgName);
        return TextUtils.equals(realContent, "3a70d69cf71e7f210799ab7567124889");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves the result false. A caught NullPointerException, such as one from a null context,
     * also gives false.
     */
    public boolean isXueXiAppInstalled(Context context) {
        boolean installedXueXiApp = false;
        try {
            PackageManager localPackageManager = context.getPackageManager();
            PackageInfo packageInfo = localPackageManager.getPackageInfo(PKG_NAME,
                    PackageManager.GET_SIGNATURES);
            if (packageInfo != null)
                installedXueXiApp = checkSumConsistent(context, PKG_NAME);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {

        } catch (NullPointerException e) {
        }
        return installedXueXiApp;
    }
}
