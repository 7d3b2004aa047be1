/*
 * Verifies files by comparing a Base64 MD5 digest with an expected signature, while rejecting
 * every content or byte signature check outright. The file check must run off the UI thread. An
 * empty path, a null digest or a mismatch each yields false and is traced, and the first two are
 * also monitored.
 */
package com.alibaba.android.agua.base;

import android.util.Base64;

import com.alibaba.android.agua.export.base.adapter.IVerifyAdapter;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.Md5Utils;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.agua.util.TraceUtil;
import com.calteno.open.foundation.utils.io.FileUtils;

import java.io.File;

public class DefaultVerifyAdapter implements IVerifyAdapter {
    // Holds no key to check a signature with, so it accepts none; the app registers its own
    // adapter for signed content.
    @Override
    public boolean checkSign(String content, String signInfo) {
        return false;
    }

    @Override
    public boolean checkSign(byte[] bytes, String signInfo) {
        return false;
    }

    @Override
    public boolean checkSignOfFile(String filePath, String sign) {
        AssertUtil.mustInNonUiThread();
        boolean result = false;
        if (StringUtil.isNotEmpty(filePath)) {
            // The digest is computed over the whole file, so this check costs a full read of the
            // file.
            byte[] bytes = Md5Utils.getMD5Byte(new File(filePath));
            if (bytes != null) {
                // Base64.DEFAULT adds a trailing newline, so trim is needed before comparing; for
                // example, a 16-byte MD5 encodes to 24 characters plus that newline.
                String localSign = Base64.encodeToString(bytes, Base64.DEFAULT).trim();
                result = StringUtil.equals(localSign, sign);
                if (!result) {
                    TraceUtil.error("verify_failed", "fileName:" + filePath + " remoteSign:" + sign + " localSign:" + localSign);
                }
            } else {
                // With no local digest to show, the log records the file's size next to the
                // expected sign.
                TraceUtil.errorAndMonitor("verify_failed", "fileName:" + filePath + " remoteSign:" + sign + " length:" + FileUtils.sizeOf(new File(filePath)), new IllegalStateException("md5 is null!"));
            }
        } else {
            TraceUtil.errorAndMonitor("verify_failed", "fileName is null");
        }
        return result;
    }
}
