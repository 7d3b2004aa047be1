/*
 * Decodes an image stream into a BitmapDrawable in two passes, with hooks for subclasses. A
 * bounds-only pass measures the image, getResizeOptions picks the target size, and the full decode
 * follows. scaleLargeBitmap and processBitmap may then each replace the bitmap. Whenever a step
 * returns a new bitmap, the one it came from is released. Any failure is logged with a masked URL
 * and gives null.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.photokit.utils.PhotoFunctionConfig;

import java.io.File;

/**
 * 图片解码
 */
public class ImageDecoder {
    private static final String logTag = "ImageDecoder";
    public BitmapDrawable decode(ImageInputStream inputStream, String inUrl) {
        if (inputStream == null) {
            PKLog.traceInfo(logTag, "stream null:%s",PKLog.getDesensitizationUrl(inUrl));
            return null;
        }
        Bitmap bitmap = decodeBitmap(inputStream, inUrl);

        if (bitmap == null) {
            PKLog.traceInfo(logTag, "decode fail:%s",PKLog.getDesensitizationUrl(inUrl));
            return null;
        }

        // Without an app context the drawable is built without resources, so no display density is
        // applied.
        if (Doraemon.getContext() == null) {
            return new BitmapDrawable(bitmap);
        }

        BitmapDrawable bitmapDrawable = new BitmapDrawable(Doraemon.getContext().getResources(), bitmap);
        return bitmapDrawable;
    }

    protected Bitmap decodeBitmap(ImageInputStream inputStream, String inUrl) {
        try {

            BitmapsFactory.Options options = new BitmapsFactory.Options();
            options.inJustDecodeBounds = true;
            options.inUrl = inUrl;
            // The bounds pass only fills the dimensions into options; the same stream is then
            // handed to the full decode below.
            BitmapsFactory.decodeStream(inputStream, options);

            // If the stream gave no size and inUrl names an existing local file, the size is read
            // from that file instead; any error there is only logged.
            if (options.outWidth<=0||options.outHeight<=0) {//解析失败
                try{//只对realPath作报错补偿

                    File file = new File(inUrl);
                    if(file.exists()){
                        BitmapFactory.decodeFile(inUrl, options);
                    }
                }catch (Throwable throwable){
                    PKLog.traceInfo(logTag,"decodeBitmap fail for url : %s",PKLog.getDesensitizationUrl(inUrl));
                }
            }

            // A null result means decoding at the measured size.
            ResizeOptions resizeOptions = getResizeOptions(options.outWidth, options.outHeight);

            options.inJustDecodeBounds = false;
            if (resizeOptions != null) {

                options.inTargetWidth = resizeOptions.width;
                options.inTargetHeight = resizeOptions.height;

            } else {

                //不需要作任何转换
                options.inTargetWidth = options.outWidth;
                options.inTargetHeight = options.outHeight;
            }

            Bitmap orgBitmap = BitmapsFactory.decodeStream(inputStream, options);
            if (orgBitmap == null) {
                PKLog.traceInfo(logTag, "decodeBitmap fail:%s",PKLog.getDesensitizationUrl(inUrl));
                return null;
            }

            //图片尺寸超出最大尺寸，要缩小
            Bitmap scaledBitmap = scaleLargeBitmap(orgBitmap);

            // A null result keeps the scaled bitmap unprocessed.
            Bitmap processBitmap = processBitmap(scaledBitmap);
            if (processBitmap == null) {
                PKLog.traceInfo(logTag, "processBitmap fail:%s",PKLog.getDesensitizationUrl(inUrl));
                return scaledBitmap;//不对bitmap做进一步处理
            }

            // Releasing only when a different bitmap came back avoids freeing the one being
            // returned.
            if (processBitmap != scaledBitmap) {
                BitmapsFactory.releaseBitmap(scaledBitmap);
            }

            //对scale后的Bitmap再作处理
            return processBitmap;
        } catch (Exception e) {
            PKLog.traceInfo(logTag,"decodeBitmap err %s: %s",e.getMessage(),PKLog.getDesensitizationUrl(inUrl));
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 获取显示的尺寸
     */
    protected ResizeOptions getResizeOptions(int imgWidth, int imgHeight) {
        return new ResizeOptions(imgWidth, imgHeight);
    }

    /**
     * 缩小超过规定最大尺寸的图片
     */
    protected Bitmap scaleLargeBitmap(Bitmap orgBitmap) {
        if (orgBitmap == null) {
            return null;
        }
        int width = orgBitmap.getWidth();
        int height = orgBitmap.getHeight();

        // Only very elongated images are touched: the integer division requires an aspect of at
        // least 3:1, and the longer side must exceed 3379 px. E.g. 3000x1000 is left as is, since
        // 3000 is not above 3379.
        if ( (width/height>=3  || height/width>=3)
            && Math.max(width, height) > 3379)
        {

            int boundWidth = width;
            int boundHeight = height;

            float scale;
            int newWidth, newHeight;
            // Both branches bring the longer side to about 3379 px while keeping the ratio; e.g.
            // 1000x4000 becomes about 844x3379.
            if (PhotoFunctionConfig.enableSupportLongImage() && isSuperLongImage(width, height)) {
                scale = Math.max(width * 1.0f / 3379, height * 1.0f / 3379);
                newWidth = (int) (boundWidth / scale);
                newHeight = (int) (boundHeight / scale);
            } else {
                scale = Math.min(3379 * 1.0f / boundWidth, 3379 * 1.0f / boundHeight);
                newWidth = (int) (boundWidth * scale);
                newHeight = (int) (boundHeight * scale);
            }

            Bitmap scaledBitmap =
                    BitmapsFactory.createScaledBitmap(orgBitmap, newWidth, newHeight, false);
            if (scaledBitmap != orgBitmap) {
                BitmapsFactory.releaseBitmap(orgBitmap);
            }

            PKLog.traceInfo(logTag,"scaleLargeBitmap suc");
            return scaledBitmap;
        }
        return orgBitmap;
    }

    public static boolean isSuperLongImage(int width, int height) {
        // True only for portrait images at least 720 px tall and more than three times as tall as
        // wide; e.g. 200x720 (ratio 3.6) passes, while 720x200 gets ratio 0 and fails.
        if (width <= 0 || height < 720) {
            return false;
        }
        float ratio = 0.0f;

        ratio = width < height ? height * 1.0f / width : 0.0f;

        return ratio > 3.0f;
    }

    /**
     * 图像处理，多出来的接口
     */
    protected Bitmap processBitmap(Bitmap orgBitmap){
        // Returning the input unchanged means no extra processing and no release in decodeBitmap.
        return orgBitmap;
    }
}
