/*
 * Runs on a background thread started by compressLocalBitmap and shrinks a local image file before
 * sharing. It first reads only the image bounds, then decodes with a sample size derived from
 * them. Next it round-trips the result through PNG compression, and scales it to 75x75 if it still
 * exceeds 35840 bytes. The bitmap goes to shareLocalImage on the main thread, or a failure toast
 * is posted when the file is missing.
 */
package com.alibaba.dingtalk.share.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.io.ByteArrayOutputStream;

/**
 * 按采样率解码本地图片并压缩为PNG，过大时再缩放到75x75，然后回到主线程分享
 */
public class WeixinFriendShareUnit$5 implements Runnable {
    final WeixinFriendShareUnit unit;
    final String val$path;

    WeixinFriendShareUnit$5(WeixinFriendShareUnit unit, String path) {
        this.unit = unit;
        this.val$path = path;
    }

    @Override
    public void run() {
        Bitmap resultBitmap = null;
        if (FileUtil.isExist(this.val$path)) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
                // allocates no pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.val$path, opts);
                opts.inJustDecodeBounds = false;
                if (opts.outWidth > 150 || opts.outHeight > 150) {
                    // The sample size is the larger integer ratio to 150. For 600x400 it is max(4,
                    // 2) = 4, giving about 150x100. For 160x100 it is max(1, 0) = 1, so no
                    // downsampling happens even though the width exceeds 150.
                    int maxLength = Math.max(opts.outWidth / 150, opts.outHeight / 150);
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = maxLength;
                    resultBitmap = BitmapFactory.decodeFile(this.val$path, opts);
                } else {
                    resultBitmap = BitmapFactory.decodeFile(this.val$path);
                }
                // The decoded image is encoded as PNG and decoded back, so the bitmap handed on is
                // the one rebuilt from those bytes.
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                byte[] temArray = stream.toByteArray();
                resultBitmap = BitmapFactory.decodeByteArray(temArray, 0, temArray.length);
            } catch (Exception e) {
                e.printStackTrace();
                TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " compressLocalBitmap exception:", e.toString()));
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " compressLocalBitmap oom:", outOfMemoryError.toString()));
            }
            // This runs after the try block, so it applies both to a normally decoded bitmap and
            // to whatever resultBitmap holds after a caught failure. Scaling errors are traced,
            // and the unscaled bitmap is kept.
            if (BitmapUtil.getSizeInBytes(resultBitmap) > 35840) {
                try {
                    resultBitmap = Bitmap.createScaledBitmap(resultBitmap, 75, 75, true);
                } catch (Throwable e) {
                    TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " compressLocalBitmap scale exception:", e.toString()));
                }
            }
            Bitmap bitmap = resultBitmap;
            // Ownership of the bitmap passes to the main-thread task. The return keeps the
            // missing-file branch below from also running.
            MainLooperHandler.instance().post(new WeixinFriendShareUnit$5$2(this, bitmap));
            return;
        }
        MainLooperHandler.instance().post(new WeixinFriendShareUnit$5$1(this));
        TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " compressLocalBitmap file not exist:"));
    }
}
