/*
 * Resolves a named configuration value, preferring an encrypted entry from the
 * "http_gateway_sec_config" dictionary and otherwise reading the name straight from SecurityKV.
 * getDecryptedInfo looks up the entry and, if one is present, passes it to decryptWithFallback
 * with a key that SecurityKV holds under a fixed name. When AES decryption throws,
 * reportDecryptFailure raises an alarm and a trace before the SecurityKV fallback value is
 * returned.
 */
package com.alibaba.android.dingtalkim.llmchatimpl.utils;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.AESUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.security.SecurityKV;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class DecryptUtils {
    private static transient IpChange $ipChange;

    private static void reportDecryptFailure(String encryptedData, String errMessage) {
        IpChange change = $ipChange;
        // When an IpChange hook supports this id, the call is forwarded to it and the body is
        // skipped; every method in these files opens with this guard.
        if (AndroidInstantRuntime.support(change, "80812")) {
            change.ipc$dispatch("80812", new Object[]{encryptedData, errMessage});
            return;
        }
        // Reporting is wrapped so that an alarm or trace failure is only traced and never escapes
        // into the decryption fallback.
        try {
            Seer.getAlarm().alarm("decrypt_failed", errMessage);
            TraceUtilsV2.traceInfo("DecryptUtils", TOCTrackerMsgBean.builder().setMsg("decrypt failed, encryptedData: " + encryptedData + ", errMessage: " + errMessage).build());
        } catch (Throwable e) {
            TraceUtilsV2.traceError("DecryptUtils", TOCTrackerMsgBean.builder().setMsg(e.toString()).build());
        }
    }

    // Falls back to a SecurityKV lookup when AES decryption fails.
    private static String decryptWithFallback(String encryptedData, String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80814")) {
            return (String) change.ipc$dispatch("80814", new Object[]{encryptedData, key});
        }
        try {
            return AESUtils.decrypt(encryptedData, key);
        } catch (Throwable e) {
            // The failure is reported before the fallback, and e.getMessage() is passed as is,
            // even when null; the fallback lookup uses the key argument itself, not the name of
            // the value being resolved.
            reportDecryptFailure(encryptedData, e.getMessage());
            return SecurityKV.getInfo(key);
        }
    }

    public static String getDecryptedInfo(String name) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80816")) {
            return (String) change.ipc$dispatch("80816", new Object[]{name});
        }
        try {
            String dictValue = AguaEntry.getInstance().getDictValue("http_gateway_sec_config", name, null);
            // A null default means a missing entry and an empty one are treated alike, as no
            // encrypted override.
            if (TextUtils.isEmpty(dictValue)) {
                return SecurityKV.getInfo(name);
            }
            return decryptWithFallback(dictValue, SecurityKV.getInfo("http_gateway_encrypt_key"));
        } catch (Throwable e) {
            TraceUtilsV2.traceError("DecryptUtils", TOCTrackerMsgBean.builder().setMsg(e.toString()).build());
            return SecurityKV.getInfo(name);
        }
    }
}
