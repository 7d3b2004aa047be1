/*
 * Runs on a background thread started by shareBitmap and turns the captured bitmap into PNG
 * thumbnail bytes. A missing or recycled bitmap is replaced by the default share bitmap, and one
 * larger than 35840 bytes is scaled down first. The bytes are then posted to the main thread
 * through the nested task, which calls shareHypeLink with the captured title, content and link.
 */
package com.alibaba.dingtalk.share.share;

import android.graphics.Bitmap;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.io.ByteArrayOutputStream;

/**
 * 将缩略图压缩为PNG（过大时缩放到150x150），再回到主线程分享链接
 */
public class WeixinFriendShareUnit$2 implements Runnable {
    final WeixinFriendShareUnit unit;
    final Bitmap val$bitmap;
    final String val$content;
    final String val$link;
    final String val$title;

    WeixinFriendShareUnit$2(WeixinFriendShareUnit unit, Bitmap bitmap, String title, String content, String link) {
        this.unit = unit;
        this.val$bitmap = bitmap;
        this.val$title = title;
        this.val$content = content;
        this.val$link = link;
    }

    @Override
    public void run() {
        Bitmap targetBitmap;
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // A null or already recycled input cannot be compressed, so the default share bitmap
            // from ShareManager is used instead.
            if (this.val$bitmap == null || this.val$bitmap.isRecycled()) {
                targetBitmap = ShareManager.getDefaultBitmap(this.unit.mContext);
            } else {
                targetBitmap = this.val$bitmap;
                // Only bitmaps above 35840 bytes are scaled. The target is a fixed 150x150, so a
                // 600x300 source ends up square. Any failure while scaling falls back to the
                // default bitmap.
                if (BitmapUtil.getSizeInBytes(this.val$bitmap) > 35840) {
                    try {
                        targetBitmap = Bitmap.createScaledBitmap(this.val$bitmap, 150, 150, true);
                    } catch (Throwable e) {
                        TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " compressBitmap exception:", e.toString()));
                        targetBitmap = ShareManager.getDefaultBitmap(this.unit.mContext);
                    }
                }
            }
            // Checked again because the chosen bitmap may have been recycled since the first test.
            if (targetBitmap.isRecycled()) {
                targetBitmap = ShareManager.getDefaultBitmap(this.unit.mContext);
            }
            targetBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " compressBitmap exception:", e.toString()));
        }
        // Posted even when compression threw, so the main-thread step always runs with the stream
        // as it stands.
        MainLooperHandler.instance().post(new WeixinFriendShareUnit$2$1(this, stream));
    }
}
