/*
 * Produces bitmaps bounded by a target size for a media path. getTargetSizeThumbnail sends video
 * content paths through the system video thumbnail store and then through resizeBitmapByLongEge.
 * Every other path is decoded as a file in two passes, bounds first and then a scaled decode. Null
 * is returned when input is missing or nothing could be decoded.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;

public class ImageUtils {

    public static Bitmap getTargetSizeThumbnail(Context context, String path, int targetSize){
        Bitmap bm = null;

        if (context == null || TextUtils.isEmpty(path)) {
            return bm;
        }

        Uri uri;
        if (path.contains("content://")) {
            uri = Uri.parse(path);
        } else {
            uri = Uri.parse("content://media" + path);
        }
        // A path containing "video" whose last segment is a numeric id takes the thumbnail route.
        // Other paths are decoded as files.
        String lastSegment = uri.getLastPathSegment();
        if (path.contains("video") && !TextUtils.isEmpty(lastSegment) && TextUtils.isDigitsOnly(lastSegment)) {
            // Stays 0 if parsing fails, which happens when a digits-only segment is too large for
            // an int.
            int intBurstID = 0;
            try {
                intBurstID = Integer.parseInt(uri.getLastPathSegment());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            bm = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), intBurstID, MediaStore.Video.Thumbnails.MINI_KIND, options);
            Bitmap newBitmap = null;
            if (bm != null) {
                // The mini thumbnail is then shrunk so its longer side is at most targetSize.
                newBitmap = resizeBitmapByLongEge(bm, targetSize);
            }
            return newBitmap;
        }else{
            try {
                BitmapsFactory.Options options = new BitmapsFactory.Options();
                // The first pass reads dimensions only. A -1 left in outWidth or outHeight is
                // treated as a failed read and returns null.
                options.inJustDecodeBounds = true;
                BitmapsFactory.decodeFile(path, options);
                if (options.outWidth == -1 || options.outHeight == -1) {
                    return null;
                }
                // Ratios are capped at 1, so images are never enlarged. With targetSize 200, an
                // 800x400 image gives 0.25 and 0.5; the smaller 0.25 wins and the decode targets
                // 200x100. A 100x50 image stays 100x50.
                float widthRatio = targetSize >= options.outWidth ? 1f : targetSize / (float) options.outWidth;
                float heightRatio = targetSize >= options.outHeight ? 1f : targetSize / (float) options.outHeight;
                float ratio = Math.min(widthRatio, heightRatio);
                options.inTargetWidth = (int) (options.outWidth * ratio);
                options.inTargetHeight = (int) (options.outHeight * ratio);
                options.inJustDecodeBounds = false;
                bm = BitmapsFactory.decodeFile(path, options);
            } catch (Exception e){
                e.printStackTrace();
            }
            return bm;
        }
    }

    /**
     * Scales so the longer side equals targetSize while keeping the aspect ratio. Returns src
     * itself when both sides already fit, and null for a null src or a targetSize of 0 or less.
     * Example: 1200x800 with targetSize 300 gives ratio 0.25 and 300x200; a square image takes the
     * second branch.
     */
    public static Bitmap resizeBitmapByLongEge(Bitmap src, int targetSize) {
        if(src == null || targetSize <= 0){
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();

        if(width <= targetSize && height <= targetSize){
            return src;
        }

        int newWidth;
        int newHeight;
        if(width > height){
            //横图
            float ratio = (float)targetSize / (float)width;
            newWidth = targetSize;
            newHeight = (int)(height * ratio);
        } else {
            //竖图
            float ratio = (float)targetSize / (float)height;
            newHeight = targetSize;
            newWidth = (int)(width * ratio);
        }
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

}
