/*
 * Decodes a large image stream into a BitmapDrawable sized for display. decode marks the stream so
 * that each later reset rewinds it, then calls decodeWithWebp. WebP input that fits into bytes
 * goes through libwebp when the library is loaded; anything else, or a failed WebP decode, goes to
 * decodeSampled, a two-pass BitmapFactory decode whose sample size comes from
 * computeBaseSampleSize and the static landscape and portrait boundaries. The bitmap is then
 * rotated by its EXIF orientation.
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
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.rules.LWThumbnailUtils;
import com.alibaba.selrovel.photokit.utils.Exif;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.photokit.utils.PngUtil;
import com.google.webp.libwebp;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 大图的解码器
 */
public class LargeImageDecoder {

    public static final int DISPLAY_MODE = 6;
    /**
     * Filled only by putRotatedInfo; being static, its entries are shared by all callers for the
     * life of the process.
     */
    private static Map<String, Integer> rotatedInfos = new HashMap<String, Integer>();
    /**
     * Both boundaries are computed once, at class load, from the Doraemon context;
     * computeBaseSampleSize fits images into them.
     */
    private static ChatMsgImageCalculator.SizeBoundary landscapeBoundary = ChatMsgImageCalculator.calculateSizeBoundForLandScape(Doraemon.getContext());
    private static ChatMsgImageCalculator.SizeBoundary portraitBoundary = ChatMsgImageCalculator.calculateSizeBoundForPortrait(Doraemon.getContext());

    /**
     * Expects a stream marked at its start, as decode leaves it, since both passes begin with
     * reset; returns null for a null stream, a failed 9-patch check, a non-positive sample size or
     * any caught error.
     */
    private static Bitmap decodeSampled(InputStream sourceInputStream) {
        if (sourceInputStream != null) {

            Bitmap bitmap = null;
            try {
                if (!PngUtil.is9patchSafety(sourceInputStream)) {
                    return null;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                sourceInputStream.reset();
                BitmapFactory.decodeStream(sourceInputStream, null, options);
                String type = MimeTypeMap.getSingleton().getExtensionFromMimeType(options.outMimeType);
                if (TextUtils.isEmpty(type)) {
                    type = FileUtil.getImageType(sourceInputStream);
                }
                // JPEG has no alpha, so it uses RGB_565; other types keep alpha in ARGB_4444,
                // which also takes 2 bytes per pixel.
                if ("jpg".equals(type) || "jpeg".equals(type)) {
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                } else {
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                }
                options.inJustDecodeBounds = false;
                // A failed bounds pass gives non-positive sizes, for which computeBaseSampleSize
                // returns -1; the second decode is then skipped and bitmap stays null.
                options.inSampleSize = computeBaseSampleSize(options.outWidth, options.outHeight);
                if (options.inSampleSize > 0) {
                    sourceInputStream.reset();
                    bitmap = BitmapFactory.decodeStream(sourceInputStream, null, options);
                }
            } catch (OutOfMemoryError e) {
                PKLog.e("photokit", "Out of memory！！！:" + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == bitmap) {
                PKLog.e("photokit", "大图decode失败");
            }
            return bitmap;
        }
        return null;
    }

    private static Bitmap decodeWithWebp(ImageInputStream sourceInputStream) {
        // If this check fails, WebPDecode returns null or an error is caught, the stream falls
        // through to decodeSampled, which rewinds it itself.
        if (ImageValidator.isWebp(sourceInputStream) && !sourceInputStream.isTooLarge2Bytes() && libwebp.testLibraryLoaded()) {
            try {
                sourceInputStream.reset();
                byte[] raw = sourceInputStream.read2Bytes();
                Bitmap bitmap = libwebp.WebPDecode(raw);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // A side of 3379 or more scales both sides by the larger ratio, keeping the
                    // aspect: 6758x2000 gives ratio 2 and becomes 3379x1000, with the float
                    // results truncated to int.
                    if (width >= 3379 || height >= 3379) {
                        float atio = Math.max(width / 3379.0F, height / 3379.0F);
                        width /= atio;
                        height /= atio;
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                        bitmap.recycle();
                        bitmap = newBitmap;
                    }
                    return bitmap;
                }
            } catch (OutOfMemoryError e) {
                PKLog.e("photokit", "Out of memory！！！:" + e.getMessage());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return decodeSampled(sourceInputStream);
    }

    /**
     * Fits the size into the max size of the boundary picked for it, then asks LWThumbnailUtils
     * for a sample size reaching the smaller fitted side. E.g. 4000x3000 against a 1000x1000 max
     * gives scale min(0.25, 0.333)=0.25, fitted 1000x750, so 750 is passed. Returns -1 for a
     * non-positive side.
     */
    public static int computeBaseSampleSize(int width, int height) {
        // 计算缩放倍数
        if (width > 0 && height > 0) {
            ChatMsgImageCalculator.Size innerSize = new ChatMsgImageCalculator.Size(width, height);
            ChatMsgImageCalculator.SizeBoundary sizeBoundary = ChatMsgImageCalculator.pickSizeBoundary(landscapeBoundary, portraitBoundary, innerSize);
            ChatMsgImageCalculator.Size maxSize = sizeBoundary.getMaxSize();
            float scale = Math.min(maxSize.getWidth() / (float) width, maxSize.getHeight() / (float) height);
            int newWidth = (int) (width * scale);
            int newHeight = (int) (height * scale);
            return LWThumbnailUtils.computeSampleSize(width, height, Math.min(newWidth, newHeight), -1);
        }
        return -1;
    }

    public static BitmapDrawable decode(ImageInputStream sourceInputStream, String imageFile, int orientation) {
        // Returns null unless the stream supports mark; marking with the full available count lets
        // the decoders and the EXIF read rewind to the start.
        if (sourceInputStream != null && sourceInputStream.markSupported()) {
            try {
                sourceInputStream.mark(sourceInputStream.available());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = decodeWithWebp(sourceInputStream);
            if (bitmap == null) {
                return null;
            }
            // The orientation argument is only a fallback: it is replaced by the EXIF value from
            // the local file, or parsed from the rewound stream otherwise, and kept only if that
            // read throws IOException.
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
            Bitmap bMap = ImageUtils.rotateBitmap(bitmap, orientation);
            // If rotation returns null, the unrotated bitmap is used.
            if (bMap != null) {
                bitmap = bMap;
            }
            // Without a context, the drawable is built without resources, so no display density is
            // applied.
            if(Doraemon.getContext() == null) {
                return new BitmapDrawable(bitmap);
            } else {
                return new BitmapDrawable(Doraemon.getContext().getResources(), bitmap);
            }
        }
        return null;
    }

    public static void putRotatedInfo(String key, int rotateOrientation) {
        rotatedInfos.put(key, rotateOrientation);
    }

}
