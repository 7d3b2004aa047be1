/*
 * Converts source images whose format is listed in the force-to-JPEG settings into JPEG copies in
 * a temp directory. checkAndTransPathToJpg only computes the target path, returning the source
 * path unchanged when no conversion applies. transFileToJpg then decodes the source, downsampled
 * toward the high pixel limit, and writes the JPEG unless a file already exists at that path.
 * Callers therefore pass the path from the first call as distPath of the second.
 */
package com.alibaba.selrovel.photokit.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.MemoryUtil;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;

public class CompressorTransHelper {


    private static void checkMemory() {
        long memory = Runtime.getRuntime().maxMemory() >> 10; //当前最大可用内存
        long[] av = MemoryUtil.getHeapDalvik();

        PKLog.w("CompressorTransHelper", "checkMemory:" + memory + " " + (av[1] >> 10) + " " + av[1] / memory);

        // Both operands are long, so the quotient is a whole number and the check passes only once
        // av[1] is at least memory; clearMemoryCache(0.5f) is then run through
        // CallbackUtils.runOnUiThread.
        if (av[1] / memory > 0.7) {
            // clean memory
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageMagician artifact = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    artifact.clearMemoryCache(0.5f);
                }
            });
        }
    }

    private static void ensureDir(String cacheDir) {
        File dirFile = new File(cacheDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    private static BitmapFactory.Options getOutOptions(String path) {
        BitmapFactory.Options options = null;
        try {
            options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth, outHeight and outMimeType without allocating
            // pixels; on an exception the method returns null instead.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            AssertUtil.fail(e);
            PKLog.traceError("CompressorTransHelper", "getOutOptions fail:" + e.getLocalizedMessage());
            options = null;
        }
        return options;
    }

    public
    @NonNull
    static String checkAndTransPathToJpg(@NonNull String srcPath, CompressSettings mSettings) {
        String rultPath = srcPath;
        if (!StringUtil.isEmpty(mSettings.getForceTransToJpgFormats())) {
            String srcSuffix = "";

            final BitmapFactory.Options options = getOutOptions(srcPath);
            if (null != options && !StringUtil.isEmpty(options.outMimeType)) {
                srcSuffix = options.outMimeType.toLowerCase();

                // A MIME type such as image/png becomes .png, matching the dot-prefixed form of
                // the file extension used in the fallback branch.
                srcSuffix = srcSuffix.replace("image/", ".");
            } else {
                //try with decode by option failed, use file name suffix to decide
                int pos = srcPath.lastIndexOf(".");
                if (pos >= 0 && pos < srcPath.length()) {
                    srcSuffix = srcPath.substring(pos).toLowerCase();
                }
            }
            PKLog.traceInfo("CompressorTransHelper", "srcSuffix = " + srcSuffix);

            // contains is a substring test on the configured string, so with formats ".heic,.webp"
            // a ".webp" source matches.
            if (!StringUtil.isEmpty(srcSuffix) && mSettings.getForceTransToJpgFormats().contains(srcSuffix)) {
                File srcFile = new File(srcPath);

                String srcFileName = srcFile.getName();
                int suffixPos = srcFileName.lastIndexOf(".");
                // For photo.heic the target name is photo.jpeg, placed in the configured temp
                // directory.
                String distFileName = (suffixPos >= 0 ? srcFileName.subSequence(0, suffixPos) : srcFileName) + ".jpeg";
                String distPath = mSettings.getCustomTransToJpgTempDir() + File.separator + distFileName;

                if (srcPath.endsWith(".jpeg")) {
                    PKLog.traceInfo("CompressorTransHelper", "replace suffix form jpeg to jpg");
                    // replace changes every ".jpeg" in distPath, directories included, so a source
                    // a.jpeg yields a.jpg.
                    distPath = distPath.replace(".jpeg", ".jpg");
                }

                PKLog.traceInfo("CompressorTransHelper", srcPath + "->" + distPath);

                rultPath = distPath;

            }
        }
        return rultPath;
    }


    public static File transFileToJpg(String path, String distPath, CompressSettings mSettings) throws Exception {

        File fi = new File(distPath);

        // An existing file at distPath is returned as is without decoding, so earlier conversions
        // act as a cache.
        if (!fi.exists()) {

            checkMemory();
            ensureDir(mSettings.getCustomTransToJpgTempDir());
            FileOutputStream out = null;
            try {
                BitmapFactory.Options options = getOutOptions(path);

                int max = (mSettings.getCompressPixelSizeAxis() == 1 ? Math.max(options.outWidth, options.outHeight) : Math.min(options.outWidth, options.outHeight));

                // For example, a 4000x3000 image with axis 1 and a high limit of 1280 gives max
                // 4000, ratio 3.125 and inSampleSize 4, so the decoder loads about 1000x750. An
                // image already under the limit gets 1 and decodes at full size.
                float ratio = max / (float) CompressSettings.getHighCompressPixel();

                options.inJustDecodeBounds = false;

                int round = (int) (Math.ceil(ratio));

                options.inSampleSize = round;

                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (null == bitmap) {
                    throw new IllegalStateException("decode failed: " + path);
                }

                out = new FileOutputStream(fi);
                // The downsampled bitmap is written at JPEG quality 100, and the stream is closed
                // in finally even when compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            } finally {
                if (null != out) {
                    out.close();
                }
            }

        }
        return fi;
    }


}
