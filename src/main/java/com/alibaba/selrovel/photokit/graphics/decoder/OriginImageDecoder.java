/*
 * Decodes an image stream into a BitmapDrawable close to its original size. decode marks the
 * stream and calls decodeOrigin. decodeOrigin sends WebP input that fits into bytes to libwebp
 * when the library is loaded. Other input takes a two-pass BitmapFactory decode, which is sampled
 * only when computeSample's memory budget requires it. The bitmap is then rotated by its EXIF
 * orientation.
 */
package com.alibaba.selrovel.photokit.graphics.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.selrovel.photokit.PhotoMagician;
import com.alibaba.selrovel.photokit.utils.Exif;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.photokit.utils.PngUtil;
import com.google.webp.libwebp;

import java.io.IOException;

/**
 * 原始图decoder
 */
public class OriginImageDecoder {

    public static final int DISPLAY_MODE = 8;

    /**
     * Doubles the sample until the estimated size at 2 bytes per pixel is within
     * mMaxHeapMemory*1024*100. E.g. with mMaxHeapMemory 64 the limit is 6,553,600; 4000x3000 needs
     * 24,000,000 at sample 1 and 2000*1500*2=6,000,000 at sample 2, so 2 is returned. Sides are
     * divided as integers, and a zero side returns 1.
     */
    public static int computeSample(BitmapFactory.Options options) {
        int sample = 1;
        int maxPixels = PhotoMagician.mMaxHeapMemory * 1024 * 100;
        while ((options.outWidth / sample) * (options.outHeight / sample) * 2 > maxPixels) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decodeOrigin(ImageInputStream sourceInputStream) {
        // Unlike LargeImageDecoder, a null WebP result or a caught error here ends in null, with
        // no BitmapFactory fallback.
        if (ImageValidator.isWebp(sourceInputStream) &&  !sourceInputStream.isTooLarge2Bytes()&& libwebp.testLibraryLoaded()) {
            try {
                sourceInputStream.reset();
                byte[] raw = sourceInputStream.read2Bytes();
                Bitmap bitmap = libwebp.WebPDecode(raw);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Same cap as the large decoder: a side of 3379 or more scales both sides down
                    // by the larger ratio.
                    if (width >= 3379 || height >= 3379) {
                        float atio = Math.max(width / 3379.0F, height / 3379.0F);
                        width /= atio;
                        height /= atio;
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                        bitmap.recycle();
                        bitmap = newBitmap;
                    }
                }
                return bitmap;
            } catch (OutOfMemoryError e) {
                PKLog.e("photokit", "Out of memory！！！:" + e.getMessage());
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            try {
                if (!PngUtil.is9patchSafety(sourceInputStream)) {
                    return null;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                // Rewinds to the mark set by decode; the 9-patch check has already read from the
                // stream.
                sourceInputStream.reset();
                BitmapFactory.decodeStream(sourceInputStream, null, options);
                int width = options.outWidth;
                int height = options.outHeight;
                // BitmapFactory sets both sizes to -1 when it cannot read the header, so null is
                // returned without a second pass.
                if (width < 0 || height < 0) {
                    return null;
                }

                String type = MimeTypeMap.getSingleton().getExtensionFromMimeType(options.outMimeType);
                if (TextUtils.isEmpty(type)) {
                    type = FileUtil.getImageType(sourceInputStream);
                }
                if ("jpg".equals(type.toLowerCase()) || "jpeg".equals(type.toLowerCase())) {
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                } else {
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                }

                // Images under 1 MiB at 2 bytes per pixel decode unsampled: 700x700 gives 980,000
                // bytes, below 1,048,576.
                if (width * height * 2 < 1048576) {//< 1M
                    options.inSampleSize = 1;
                } else {
                    options.inSampleSize = computeSample(options);
                }
                options.inJustDecodeBounds = false;
                sourceInputStream.reset();
                return BitmapFactory.decodeStream(sourceInputStream, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same flow as LargeImageDecoder.decode: null unless mark is supported, and the orientation
     * argument is used only if reading EXIF throws IOException.
     */
    public static BitmapDrawable decode(ImageInputStream sourceInputStream, String imageFile, int orientation) {
        if (sourceInputStream != null && sourceInputStream.markSupported()) {
            try {
                sourceInputStream.mark(sourceInputStream.available());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = decodeOrigin(sourceInputStream);
            if(bitmap == null){
                return null;
            }
            try {
                if (FileUtil.isLocalUrl(imageFile)) {
                    ExifInterface exif = new ExifInterface(imageFile);
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                } else {
                    sourceInputStream.reset();
                    orientation = Exif.getOrientation(sourceInputStream, sourceInputStream.available());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If rotation returns null, the unrotated bitmap is kept.
            Bitmap bMap = ImageUtils.rotateBitmap(bitmap, orientation);
            if (bMap != null) {
                bitmap = bMap;
            }
            if(Doraemon.getContext() == null) {
                return new BitmapDrawable(bitmap);
            } else {
                return new BitmapDrawable(Doraemon.getContext().getResources(), bitmap);
            }
        }

        return null;
    }

}
