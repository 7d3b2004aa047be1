/*
 * Decoding helpers for very tall images. bitmapToInputStream compresses a bitmap on a worker
 * thread and posts the bytes or a failure to a callback. calculateInSampleSize picks a
 * power-of-two downsampling factor. decodeBitmap buffers the stream, decodes the bounds, sizes the
 * sample factor to the device width, decodes, and then applies the inherited processBitmap.
 */
package com.alibaba.android.uc.business.browser.model.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.decoder.ImageDecoder;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class LongImageDecoder extends ImageDecoder {

    /**
     * A suffix of "jpg" in any case gives JPEG; anything else, even "jpeg", gives PNG, both at
     * quality 100. The callback is dereferenced without a null check.
     */
    public static void bitmapToInputStream(final Bitmap bitmap,final String suffix, final BitmapToInputStreamCallback callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream baos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    bitmap.compress("jpg".equalsIgnoreCase(suffix)? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, baos);
                    final byte[] bitmapByte = baos.toByteArray();
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ByteArrayInputStream(bitmapByte));
                        }
                    });

                } catch (Exception e) {
                    STFeedsTraceUtils.error("PhotoBrowser", TOCTrackerMsgBean.builder().setMsg("bitmapToInputStream :" + e.getMessage()).build());
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                }finally {
                    // The output stream is closed on both the success and the failure path.
                    IOUtil.safeClose(baos);
                }
            }
        });

    }

    /**
     * Example: 4000x3000 against 1000x750 gives half sizes of 2000x1500, both over target, so the
     * factor becomes 2; then 1000 is not over 1000, so it stops at 2. If the texture limit is
     * 4096, 3000/2 already fits.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // 源图片宽或高超过目标尺寸时，按2的倍数缩小，直到一半尺寸不再同时超过目标尺寸
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        // 缩小后的高度不能超过 GLES 最大纹理尺寸
        while (DeviceOpenGLUtil.getGLESLimitTexture() > 0 && DeviceOpenGLUtil.getGLESLimitTexture() < height/inSampleSize) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * The stream is copied into memory because it is decoded twice and cannot be rewound. The
     * first pass fills only outWidth and outHeight, and the same options object is then reused for
     * the real decode. The target height keeps the image's aspect ratio at device width; for
     * example, a 1000x5000 image on a 1080-wide device targets 1080x5400. Any exception goes to
     * AssertUtil.fail, and null is returned.
     */
    public Bitmap decodeBitmap(Context context, InputStream is, String imageUrl) {
        try {
            BitmapsFactory.Options options = new BitmapsFactory.Options();
            options.inJustDecodeBounds = true;
            options.inUrl = imageUrl;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = is.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            byte[] imageBytes = buffer.toByteArray();
            BitmapsFactory.decodeStream(new ByteArrayInputStream(imageBytes), options);
            // 计算inSampleSize的值并存储在BitmapFactory.Options中
            float imageScale =  (float)options.outHeight / options.outWidth;

            int deviceWidth = SystemInfo.INSTANCE.getDeviceWidth(context);
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, deviceWidth, (int) (deviceWidth * imageScale));
            // 再次调用decodeStream方法获得Bitmap对象
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageBytes), null, options);
            if (bitmap == null) {
                return null;
            }
            // A null result keeps the original bitmap. A different bitmap causes the original to
            // be released, so only one bitmap survives; if the same bitmap comes back, it is
            // returned as is.
            Bitmap processBitmap = processBitmap(bitmap);
            if(processBitmap == null) {
                return bitmap;
            }
            if(processBitmap != bitmap) {
                BitmapsFactory.releaseBitmap(bitmap);
            }
            return processBitmap;
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return null;
    }

    /**
     * Both methods are invoked through ThreadManager.post after the compression finishes.
     */
    public interface BitmapToInputStreamCallback {
        void onSuccess(@NonNull InputStream inputStream);

        void onFail();
    }
}
