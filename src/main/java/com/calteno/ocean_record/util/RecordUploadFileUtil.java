/*
 * Copies a recorded video, or a downscaled and compressed version of an image, into the app's
 * videoRecord directory and provides a thumbnail for it, returning both new paths. For images,
 * compressImage decodes a version whose longer side is at most 1024 pixels, then keeps re-encoding
 * it through recompressBitmap while its JPEG size is 20 MiB or more. The thumbnail is a copy of a
 * supplied file if one exists; otherwise ThumbnailUtil generates it from the new copy. Errors are
 * caught, and failure comes back as null from copyVideoFile or as "" from compressImage.
 */
package com.calteno.ocean_record.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class RecordUploadFileUtil {

    /**
     * 20 MiB, that is 20,971,520 bytes. The product is computed in int and widened, which fits
     * without overflow.
     */
    private static final long IMAGE_SIZE = 20 * 1024 * 1024;

    @Nullable
    public static CopyVideoInfo copyVideoFile(@Nullable String videoPath, @Nullable String videoThumbnailPath, @Nullable String uploadType, boolean isAddSuffix) {
        try {

            long timeStamp = System.currentTimeMillis();
            String videoNewPath = "";

            if (String.valueOf(RecordConstants.UPLOAD_TYPE_IMAGE).equals(uploadType)) {
                videoNewPath = compressImage(videoPath, isAddSuffix);
                // compressImage reports failure as "" and never as null, so this emptiness test is
                // the failure check.
                if (videoNewPath.isEmpty()) {
                    return null;
                }
            } else {
                videoNewPath = getVideoRecordDir() + RecordConstants.VIDEO + File.separator + timeStamp + RecordConstants.VIDEO_SUFFIX;
                // Videos are copied byte for byte without re-encoding. A null videoPath makes new
                // File throw, and the catch below turns that into null.
                FileUtils.copyFile(new File(videoPath), new File(videoNewPath));
            }

            FileUtil.updateMedia(videoNewPath);

            // The thumbnail path has no file extension.
            String thumbnailNewPath = getVideoRecordDir() + RecordConstants.THUMBNAIL_NAME + File.separator + timeStamp;

            if (FileUtil.isFileExist(videoThumbnailPath)) {
                FileUtils.copyFile(new File(videoThumbnailPath), new File(thumbnailNewPath));
            } else {
                // When no usable thumbnail was supplied, one is generated from the new copy, as an
                // image for uploadType "2" and as a video frame otherwise. The returned path or
                // error code is not used here, so thumbnailNewPath is filled in either way.
                ThumbnailUtil.getThumbnail(videoNewPath, thumbnailNewPath, String.valueOf(RecordConstants.UPLOAD_TYPE_IMAGE).equals(uploadType) ? ThumbnailUtil.TYPE_IMAGE : ThumbnailUtil.TYPE_VIDEO);
            }

            CopyVideoInfo info = new CopyVideoInfo();
            info.videoNewPath = videoNewPath;
            info.thumbnailNewPath = thumbnailNewPath;
            return info;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String compressImage(String imgPath, boolean isAddSuffix) {
        try {
            long timeStamp = System.currentTimeMillis();
            // Gives, for example, <base>/compressImg/T.jpg with the suffix or <base>/compressImg/T
            // without it.
            String videoNewPath = getVideoRecordDir() + RecordConstants.COMPRESS_IMG + File.separator + timeStamp + (isAddSuffix ? RecordConstants.PHOTO_SUFFIX : "");
            // An undecodable file yields a null bitmap. The next call then throws
            // NullPointerException, which ends in the "" return below.
            Bitmap bitmap = decodeScaledBitmap(imgPath);
            BitmapCompressInfo info = new BitmapCompressInfo();
            info.bitmap = bitmap;
            // The first size check uses a quality-100 encode. Later checks use the quality-80 byte
            // count that recompressBitmap returns.
            info.bytesLength = getJpegByteLength(bitmap);
            // Each pass re-encodes the current bitmap at quality 80 and decodes it back, until
            // that encoding is under IMAGE_SIZE.
            while (info.bytesLength >= IMAGE_SIZE) {
                Bitmap previous = info.bitmap;
                info = recompressBitmap(previous);
                // The previous bitmap is recycled only after the new one has been decoded from the
                // bytes, so nothing still refers to it.
                previous.recycle();
            }
            FileUtil.saveBitmap(info.bitmap, videoNewPath);
            info.bitmap.recycle();
            info.bitmap = null;
            return videoNewPath;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Encodes the bitmap as a quality-100 JPEG in memory only to measure its length. The bytes are
     * then dropped.
     */
    private static long getJpegByteLength(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        byte[] data = os.toByteArray();
        return data.length;
    }

    private static Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);

        int srcWidth = op.outWidth, srcHeight = op.outHeight;
        int dstWidth = op.outWidth, dstHeight = op.outHeight;

        // 将宽/高中较大的缩放到1024.
        int max = 1024;
        // Only a side longer than 1024 is shrunk, and the aspect ratio is kept. For 4000x3000,
        // scale is 1.333, giving 1024x768. For 3000x4000, scale is 0.75, giving 768x1024. Square
        // images take the portrait branch.
        float scale = srcWidth / (float) srcHeight;
        if (scale > 1) { // 横图.
            if (srcWidth > max) {
                dstWidth = max;
                dstHeight = (int) (dstWidth / scale);
            }
        } else { // 竖图.
            if (srcHeight > max) {
                dstHeight = max;
                dstWidth = (int) (scale * dstHeight);
            }
        }
        op.inJustDecodeBounds = false;
        op.outWidth = dstWidth;
        op.outHeight = dstHeight;
        // This is an integer ratio of the longer sides. For 4000 and 1024 it is 3, which
        // BitmapFactory rounds down to the power of two 2, decoding 2000x1500. The inner max(1, …)
        // avoids division by zero when the bounds are unknown.
        op.inSampleSize = Math.max(1, Math.max(srcWidth, srcHeight) / Math.max(1, Math.max(dstWidth, dstHeight)));
        Bitmap bitmap = BitmapFactory.decodeFile(path, op);
        // Subsampling only gets near the target, so the result is resized exactly, for example
        // from 2000x1500 to 1024x768. The dstWidth and dstHeight checks skip this when the bounds
        // were not read.
        if (bitmap != null && dstWidth > 0 && dstHeight > 0 && (bitmap.getWidth() != dstWidth || bitmap.getHeight() != dstHeight)) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
            // createScaledBitmap can return the same instance when no resize is needed, so the
            // source is recycled only if a new bitmap came back.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * The bitmap is decoded back from the quality-80 bytes, so the next pass works on a bitmap
     * that already carries the JPEG loss. The returned length is the size of that quality-80
     * encoding.
     */
    private static BitmapCompressInfo recompressBitmap(Bitmap src) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        BitmapCompressInfo info = new BitmapCompressInfo();
        info.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int bytesLength = bytes.length;
        info.bytesLength = bytesLength;
        return info;
    }

    // Builds and creates <files dir>/cProject/videoRecord/.
    private static String getVideoRecordDir() {
        String filesDir = String.valueOf(com.calteno.open.foundation.utils.device.StorageUtil.getAvailableFilesDir());
        String separator = File.separator;
        String dir = filesDir + separator + RecordConstants.APP_NAME + separator + RecordConstants.VIDEO_RECORD + separator;
        // Runs on every call, so the base directory exists before any copy or save.
        FileUtils.mkDirs(dir);
        return dir;
    }

    /**
     * Result of copyVideoFile, holding the final media path and the thumbnail path.
     */
    public static class CopyVideoInfo {
        public String videoNewPath;
        public String thumbnailNewPath;
    }

    /**
     * Pairs a bitmap with the byte length of its last JPEG encoding for the compression loop.
     */
    public static class BitmapCompressInfo {
        public Bitmap bitmap;
        public long bytesLength;
    }

}
