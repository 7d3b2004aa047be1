/*
 * Decodes a bitmap from an asset path through the given AssetManager. It returns null and reports
 * the error through AssertUtil and STFeedsTraceUtils if opening or decoding throws.
 */
package com.alibaba.android.uc.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.InputStream;

public class AssetsUtils {
    private static transient IpChange $ipChange;

    /**
     * Any exception, including one from a null manager, ends in null. BitmapFactory.decodeStream
     * can also return null for data it cannot decode, so callers must handle null in both cases.
     * The finally block hands the stream to IOUtil.safeClose on success and on failure alike.
     */
    @Nullable
    public static Bitmap getBitmap(AssetManager manager, String assetPath) {
        InputStream stream = null;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100129")) {
            return (Bitmap) change.ipc$dispatch("100129", new Object[]{manager, assetPath});
        } else {
            try {
                stream = manager.open(assetPath);
                return BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                AssertUtil.fail(e);
                STFeedsTraceUtils.error("AssetsUtils", TOCTrackerMsgBean.builder().setInvokeInfo("getBitmap").setMsg(e.getMessage()).build());
                return null;
            } finally {
                IOUtil.safeClose(stream);
            }
        }
    }

}
