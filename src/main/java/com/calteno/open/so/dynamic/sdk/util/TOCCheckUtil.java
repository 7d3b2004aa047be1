/*
 * Validation helpers for the so-loading configuration and for downloaded files. checkConfigChange
 * tells whether a configuration differs from the last one it saw, by hashing the configuration's
 * fields and keeping the previous hash in a static field. checkMD5 compares a file's MD5 with an
 * expected value. checkSign does the same and also verifies an RSA signature over that MD5 with a
 * given public key. checkVersion decides whether the version info from a configuration matches the
 * current reference version, and isNeedDownload tells from a state whether a file still has to be
 * fetched.
 */
package com.calteno.open.so.dynamic.sdk.util;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.encryption.RSAUtil;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.so.dynamic.sdk.constant.TOCConfigTypeEnum;
import com.calteno.open.so.dynamic.sdk.constant.TOCStateEnum;
import com.calteno.open.so.dynamic.sdk.impl.TOCLogger;
import com.calteno.open.so.dynamic.sdk.model.TOCConfigure;
import com.calteno.open.so.dynamic.sdk.model.TOCVersionInfo;

import java.io.File;
import java.security.interfaces.RSAPublicKey;

public class TOCCheckUtil {
    /**
     * When AndroidInstantRuntime reports support for a method's key, that method forwards its
     * arguments to this object and returns its result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "TOCCheckUtil";
    /**
     * MD5 of the configuration from the last checkConfigChange call; it starts null, so the first
     * call always reports a change.
     */
    private static String sPreAllConfigStrMD5;

    /**
     * Returns true when the configuration differs from the one given on the previous call, and
     * stores it as the new baseline; the same configuration passed twice gives true, then false.
     * getVersionInfo must not return null. The baseline is static, process-wide state with no
     * lock.
     */
    public static boolean checkConfigChange(@NonNull TOCConfigure tocConfigure) {
        if (AndroidInstantRuntime.support($ipChange, "12513")) {
            return ((Boolean) $ipChange.ipc$dispatch("12513", new Object[]{tocConfigure})).booleanValue();
        }
        //是否启用
        boolean enable = tocConfigure.isEnable();
        //公钥
        String publicKey = tocConfigure.getPublicKey();
        //APK 版本信息
        String versionInfoStr = tocConfigure.getVersionInfo().toString();
        //热更新So
        String hotSoStr = tocConfigure.getHotSoGroupConfig() == null ? null : tocConfigure.getHotSoGroupConfig().toString();
        //动态下发So
        String dynamicSoStr = tocConfigure.getDynamicSoGroupConfig() == null ? null : tocConfigure.getDynamicSoGroupConfig().toString();
        //拼接全部配置, 通过 MD5 判断配置是否变化
        String allConfigStr = enable + publicKey + versionInfoStr + hotSoStr + dynamicSoStr;
        // Null parts become the text "null" through string concatenation, and getBytes uses the
        // platform default charset; a null hash becomes "" so the equals call below has a non-null
        // receiver.
        String allConfigStrMD5 = Md5Utils.byteToHexString(Md5Utils.getMD5(allConfigStr.getBytes()));
        if (allConfigStrMD5 == null) {
            allConfigStrMD5 = "";
        }
        if (allConfigStrMD5.equals(sPreAllConfigStrMD5)) {
            return false;
        }
        sPreAllConfigStrMD5 = allConfigStrMD5;
        return true;
    }

    /**
     * True only when the computed MD5 string equals md5 exactly, so the expected value must use
     * the same hex form that Md5Utils.getMD5 produces.
     */
    public static boolean checkMD5(File file, String md5) {
        if (AndroidInstantRuntime.support($ipChange, "12571")) {
            return ((Boolean) $ipChange.ipc$dispatch("12571", new Object[]{file, md5})).booleanValue();
        }
        if (file == null || TOCUtil.isEmpty(md5)) {
            TOCLogger.i(TAG, "checkMD5  false   (file == null || TOCUtil.isEmpty(md5) ");
            return false;
        }
        String fileMD5 = Md5Utils.getMD5(file);
        if (!md5.equals(fileMD5)) {
            TOCLogger.i(TAG, "checkMD5 false  file = " + file + "   md5 = " + md5);
            return false;
        }
        TOCLogger.i(TAG, "checkMD5  true    ");
        return true;
    }

    /**
     * Path overload: an empty path is rejected; otherwise createFileForAbsolutePath builds the
     * File, making its parent directory on the way, and the File overload does the check.
     */
    public static boolean checkSign(String filePath, String md5, String sign, String publicKeyStr) {
        if (AndroidInstantRuntime.support($ipChange, "12577")) {
            return ((Boolean) $ipChange.ipc$dispatch("12577", new Object[]{filePath, md5, sign, publicKeyStr})).booleanValue();
        }
        if (TOCUtil.isEmpty(filePath)) {
            return false;
        }
        return checkSign(TOCFilePatchUtil.createFileForAbsolutePath(filePath), md5, sign, publicKeyStr);
    }

    /**
     * Both infos need non-empty version names. For HOT, compareVersion must return 0, and
     * versionCode and buildId must match unless the new value is 0, which skips that check. For
     * example, new {"1.2.0", 0, 57} against current {"1.2.0", 310, 57} passes, while a new buildId
     * of 58 fails. DYNAMIC accepts any pair whose names are present; a null or other type fails.
     */
    public static boolean checkVersion(TOCVersionInfo versionInfo, TOCVersionInfo preVersionInfo, TOCConfigTypeEnum type) {
        if (AndroidInstantRuntime.support($ipChange, "12700")) {
            return ((Boolean) $ipChange.ipc$dispatch("12700", new Object[]{versionInfo, preVersionInfo, type})).booleanValue();
        } else if (versionInfo == null || TOCUtil.isEmpty(versionInfo.getVersionName()) || preVersionInfo == null || TOCUtil.isEmpty(preVersionInfo.getVersionName())) {
            return false;
        }
        //查看 versionName
        if (TOCConfigTypeEnum.HOT == type) {
            //热更新
            int checkVersionName = VersionUtil.compareVersion(versionInfo.getVersionName(), preVersionInfo.getVersionName());
            //相等为0
            if (checkVersionName != 0) {
                TOCLogger.i(TAG, "type=" + type.name() + " VersionName false  " + " versionInfo = " + versionInfo + "  currentVersionInfo =" + preVersionInfo);
                return false;
            }
            //查看 versionCode
            if (versionInfo.getVersionCode() != 0 && versionInfo.getVersionCode() != preVersionInfo.getVersionCode()) {
                TOCLogger.i(TAG, "type=" + type.name() + " VersionCode false  " + " versionInfo = " + versionInfo + "  currentVersionInfo =" + preVersionInfo);
                return false;
            }
            //查看 BuildId
            if (versionInfo.getBuildId() != 0 && versionInfo.getBuildId() != preVersionInfo.getBuildId()) {
                TOCLogger.i(TAG, "type=" + type.name() + " BuildId false  " + " versionInfo = " + versionInfo + "  currentVersionInfo =" + preVersionInfo);
                return false;
            }
            return true;
        } else if (TOCConfigTypeEnum.DYNAMIC == type) {
            //动态库 目前没有版本
            return true;
        }
        return false;
    }

    //是否需要下载 需要处于初始化状态/LOCAL 文件不存在才需要下载
    public static boolean isNeedDownload(TOCStateEnum curState) {
        if (AndroidInstantRuntime.support($ipChange, "12806")) {
            return ((Boolean) $ipChange.ipc$dispatch("12806", new Object[]{curState})).booleanValue();
        } else if (curState == null) {
            return false;
        }
        return TOCStateEnum.STATE_INIT == curState || TOCStateEnum.STATE_NO_LOCAL_FILE == curState;
    }

    /**
     * All four inputs must be non-empty. The file's MD5 must equal md5, and then RSAUtil.verify
     * must accept sign as a signature over that MD5 string under the key parsed from publicKeyStr.
     * Because && short-circuits, verification is skipped on an MD5 mismatch.
     */
    public static boolean checkSign(File file, String md5, String sign, String publicKeyStr) {
        if (AndroidInstantRuntime.support($ipChange, "12595")) {
            return ((Boolean) $ipChange.ipc$dispatch("12595", new Object[]{file, md5, sign, publicKeyStr})).booleanValue();
        }
        if (file == null || TOCUtil.isEmpty(md5) || TOCUtil.isEmpty(sign) || TOCUtil.isEmpty(publicKeyStr)) {
            TOCLogger.i(TAG, "checkSign  false   (file == null || TOCUtil.isEmpty(md5) || TOCUtil.isEmpty(sign) )");
            return false;
        }
        String fileMD5 = Md5Utils.getMD5(file);
        RSAPublicKey publicKey = RSAUtil.getPublicKey(publicKeyStr);
        if (md5.equals(fileMD5) && RSAUtil.verify(fileMD5, sign, publicKey)) {
            TOCLogger.i(TAG, "checkSign  true  ");
            return true;
        } else {
            TOCLogger.i(TAG, "checkSign  false  file = " + file + "   md5 = " + md5 + "  sign= " + sign);
            return false;
        }

    }
}
