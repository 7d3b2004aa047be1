/*
 * Queues photo paths for compression on background threads, shrinking each image to a pixel bound
 * and a JPEG or PNG quality, then writing it to the cache directory or a configured base
 * directory. compress() records the settings and skips paths already in progress or done. It then
 * builds the output path, reuses an existing output or enqueues a CompressedObject, and starts a
 * worker running doCompress while fewer than two are counted. Each worker polls the shared queue,
 * compresses or copies the image, wipes the EXIF rotation, stores the result by original path and
 * posts START, COMPLETED or FAIL events on the main looper. All state is static and shared by
 * every caller: settings, network type, queue, result map, in-progress set and the stop flag.
 */
package com.alibaba.selrovel.photokit.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.MemoryUtil;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.impl.MessageSenderImpl;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Compress photo entry.
 */
public class Compressor {
    private static final String TAG = "Compressor";
    /**
     * Guards queue poll, offer, contains and remove, and every change to runningCount, so workers
     * and callers see consistent queue contents.
     */
    private static final Object lock = new Object();
    /**
     * The CompressSettings from the most recent compress call; each call replaces it, so items
     * queued earlier and workers already running read the newest settings.
     */
    private static CompressSettings settings;
    /**
     * Pending work, bounded to 32 entries by the constructor; workers drain it in FIFO order.
     */
    private static LinkedBlockingQueue<CompressedObject> pendingQueue;
    private static transient IpChange $ipChange;

    /**
     * After updateNetworkType runs with a WifiManager available, this holds either "wifi" or "3g";
     * it picks low or high compression parameters and is Base64-encoded into output file names.
     */
    private static String networkType;
    /**
     * Set by tryToStop and cleared by every compress call; workers check it only between items, so
     * the item in progress still finishes.
     */
    private static boolean stopped;
    /**
     * Number of doCompress loops currently running; compress only starts a new thread while this
     * is below 2.
     */
    private static volatile int runningCount;

    private static CompressParams compressParams;
    /**
     * Finished results keyed by the caller's original path, not by any converted JPEG path.
     */
    protected static Map<String, CompressedObject> mCompressResults;
    /**
     * Original paths between a START event and a COMPLETED, FAIL or CANCEL event; the posted
     * runnables change it on the main looper.
     */
    protected static Set<String> mCompressingRecords;

    /**
     * getInstance creates this through InstanceHolder; every construction replaces the shared
     * static queue and maps, dropping whatever they held.
     */
    public Compressor() {
        pendingQueue = new LinkedBlockingQueue<CompressedObject>(32);
        mCompressResults = new ConcurrentHashMap<String, CompressedObject>();
        mCompressingRecords = new HashSet<String>();

    }

    /**
     * Per-item quality in [0,1] and pixel bound, produced fresh by obtainCompressParams.
     */
    private class CompressParams {
        public float quality;
        public int pixelSize;
    }

    /**
     * Maps quality from [0,1] to the 0..100 scale of Bitmap.compress by flooring, e.g. 0.5 becomes
     * 50; Android ignores the quality for PNG, which stays lossless.
     */
    private void compressBitmap(Bitmap bitmap, ByteArrayOutputStream bos, boolean compressAsPng, float quality) {
        // When the runtime reports a replacement for this method, the call goes to it with the
        // same arguments and the body below does not run; each method below begins with this same
        // check.
        if (AndroidInstantRuntime.support($ipChange, "27105")) {
            $ipChange.ipc$dispatch("27105", new Object[]{this, bitmap, bos, compressAsPng, quality});
            return;
        }
        if (compressAsPng) {
            bitmap.compress(Bitmap.CompressFormat.PNG, (int) Math.floor(quality * 100f), bos);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) Math.floor(quality * 100f), bos);
        }
    }

    private void trimMemoryCache() {
        if (AndroidInstantRuntime.support($ipChange, "26949")) {
            $ipChange.ipc$dispatch("26949", new Object[]{this});
            return;
        }

        // Shifting by 10 turns the maximum heap from bytes into KiB; the second value from
        // MemoryUtil.getHeapDalvik is divided by it to get a usage ratio.
        long maxMemory = Runtime.getRuntime().maxMemory() >> 10;
        long[] heapDalvik = MemoryUtil.getHeapDalvik();
        PKLog.w(TAG, maxMemory + " " + (heapDalvik[1] >> 10) + " " + heapDalvik[1] / maxMemory);

        // Above a 0.7 ratio, half of the shared image memory cache is cleared on the UI thread
        // before a large bitmap is decoded; e.g. 200000 against 262144 gives about 0.76 and
        // triggers the clear.
        if (heapDalvik[1] / (float) maxMemory > 0.7) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "26861")) {
                        $ipChange.ipc$dispatch("26861", new Object[]{this});
                        return;
                    }
                    ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    imageMagician.clearMemoryCache(0.5f);
                }
            });
        }
    }

    /**
     * 支持二次压缩
     * 如果一次压缩的结果大于最大值
     * 则再压缩一次
     */
    private File compressAndWrite(CompressedObject compressedObj, CompressParams params) {
        if (AndroidInstantRuntime.support($ipChange, "27079")) {
            return (File) $ipChange.ipc$dispatch("27079", new Object[]{this, compressedObj, params});
        }

        // Decodes a scaled bitmap and encodes it once. If the output is over the average maximum
        // size, it encodes again at a lower quality. With self-adaption on, it keeps lowering
        // quality by 0.1 until the output fits or the low level is reached. It then writes the
        // bytes to the compress url. Returns null when decoding or writing fails.
        String srcPath = compressedObj.getOriginUrl();
        Bitmap bitmap = compressImageScale(srcPath, params.pixelSize);
        if (bitmap == null) {
            return null;
        }

        boolean compressAsPng = isPngFile(srcPath);
        ByteArrayOutputStream bos = null;
        File file = null;

        try {
            bos = new ByteArrayOutputStream();
            compressBitmap(bitmap, bos, compressAsPng, params.quality);

            if (PKLog.DEBUG) {
                PKLog.d("photokit", "1次压缩 质量=" + params.quality + " size="  + FileUtil.getFormattedFileSize(bos.size()));
            }

            // Scales the first quality by how far the output overshoots; e.g. quality 0.9, high
            // 0.9, low 0.5, max 200000 and size 300000 give 0.9 × (0.9 − 0.25) = 0.585.
            float newQuality = params.quality * getNewCompressLevel(bos.size());
            if (bos.size() > settings.getAvgMaxCompressSize()) {
                //压缩2次
                bos.reset();
                // The quality actually used is stored on the object because eraseExifRotation
                // re-encodes the file at that quality.
                compressedObj.setResultQuality(newQuality);

                compressBitmap(bitmap, bos, compressAsPng, newQuality);

                if (PKLog.DEBUG) {
                    PKLog.d("photokit", "2次压缩 质量=" + newQuality + " size="  + FileUtil.getFormattedFileSize(bos.size()));
                }
            }

            if (CompressSettings.getQualitySelfAdaption()) {
                if (bos.size() > settings.getAvgMaxCompressSize()) {

                    //3次
                    int times = 2;
                    do {
                        newQuality = newQuality - 0.1f;
                        bos.reset();
                        compressedObj.setResultQuality(newQuality);

                        // Encoding is clamped to the low level, so quality never goes below it;
                        // e.g. 0.585 steps to 0.485, encodes at 0.5, and the loop ends because
                        // 0.485 is not above 0.5.
                        compressBitmap(bitmap, bos, compressAsPng, Math.max(newQuality, settings.getLowCompressLevel()));

                        times++;

                        if (PKLog.DEBUG) {
                            PKLog.d("photokit", times + "次压缩 质量=" + Math.max(newQuality, settings.getLowCompressLevel()) + " size="  + FileUtil.getFormattedFileSize(bos.size()));
                        }

                    } while ((newQuality > settings.getLowCompressLevel()) && bos.size() > settings.getAvgMaxCompressSize());
                }
            }

            boolean result = false;
            try {
                result = ImageUtils.writeBitmap(compressedObj.getCompressUrl(), bos);
            } catch (IOException e) {
                // On a write error, the same file name is retried under the app cache directory,
                // and the object's compress url is updated so later steps read the written file.
                String newPath = fallbackCachePath(compressedObj.getCompressUrl());
                compressedObj.setCompressUrl(newPath);
                result = ImageUtils.writeBitmap(newPath, bos);
            }

            PKLog.traceInfo("photokit", "compressAndScale writeBitmap is ret=" + result);
            // The decoded bitmap stays attached to the object even when the write failed.
            compressedObj.setCompressBitmap(bitmap);

            if (result) {
                file = new File(compressedObj.getCompressUrl());
            }
        } catch (Throwable e) {
            // Any Throwable, including an out-of-memory error while encoding, ends in null, which
            // doCompress reports as FAIL.
            file = null;
            e.printStackTrace();
            PKLog.traceInfo("photokit", CommonUtils.getStackMsg(e));
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    /**
     * Only files under the configured base directory are touched, so with no base directory
     * nothing is rewritten, including an original photo passed through unchanged. When wipeExif
     * reports a non-zero angle, the bitmap is decoded, rotated and rewritten as JPEG at the result
     * quality, truncated to 0..100. Returns false only when the rewrite throws IOException; a
     * failed decode or rotation is logged and still counts as success.
     */
    private boolean eraseExifRotation(@NonNull File compressedff, @NonNull CompressedObject compressObj) {
        if (AndroidInstantRuntime.support($ipChange, "27489")) {
            return (Boolean) $ipChange.ipc$dispatch("27489", new Object[]{this, compressedff, compressObj});
        }
        String path = compressedff.getAbsolutePath();
        //只处理压缩文件夹下的
        if (!StringUtils.isBlank(settings.getCustomBaseDir())
                && path.startsWith(settings.getCustomBaseDir())) {

            int rotate = ExifWipeHelper.wipeExif(path);
            if (rotate != 0) {
                PKLog.traceInfo(TAG, "start erasure rotation angle：" + rotate);
                Bitmap rotatedBitmap = null;
                try {
                    rotatedBitmap = ExifWipeHelper.rotateBitmap(BitmapFactory.decodeFile(path), rotate);
                } catch (Exception e) {
                    //ignore
                    PKLog.traceInfo(TAG, "fail erasure rotation angle_1：" + rotate + "with " + e.getLocalizedMessage());
                }
                if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                    FileOutputStream fos = null;
                    try {
                        //clear old
                        compressedff.delete();
                        compressedff.createNewFile();

                        //write again
                        fos = new FileOutputStream(path);
                        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG,
                                (int)(compressObj.getResultQuality() * 100),
                                fos);
                        PKLog.traceInfo(TAG, "success erasure rotation angle：" + rotate);
                    } catch (IOException e) {
                        PKLog.traceInfo(TAG, "fail erasure rotation angle_2：" + rotate + "with " + e.getLocalizedMessage());
                        return false;
                    } finally {
                        // The rotated bitmap is recycled whether or not the write succeeded.
                        rotatedBitmap.recycle();
                        IOUtil.safeClose(fos);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds parentDir/name_<Base64 network type>[_customSuffix]<ext>; e.g. "/sdcard/DCIM/a.HEIC"
     * on wifi with no custom suffix gives "<cacheDir>/a_d2lmaQ.jpeg". The network tag means wifi
     * and 3g outputs of one photo get separate names, so compress never reuses an output made for
     * the other network type.
     */
    private String buildCompressPath(String srcPath) {
        if (AndroidInstantRuntime.support($ipChange, "27515")) {
            return (String) $ipChange.ipc$dispatch("27515", new Object[]{this, srcPath});
        }

        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }

        String splitFlag = File.separator;
        int separatorIndex = srcPath.lastIndexOf(splitFlag);
        String parentDir = null;

        // With no custom base directory, output goes to the app cache directory from FileUtil.
        if (StringUtils.isBlank(settings.getCustomBaseDir())) {
            File dir = FileUtil.getCacheDir(Doraemon.getContext());
            parentDir = dir.getAbsolutePath();
        } else {
            parentDir = settings.getCustomBaseDir();
        }

        String fileName = "";
        String fileSuffix = "";
        // A path with no separator leaves name and suffix empty, giving "<parentDir>/_<tag>".
        if (separatorIndex >= 0) {
            fileName = srcPath.substring(separatorIndex + 1);
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex >= 0) {
                fileSuffix = fileName.substring(dotIndex);
                fileName = fileName.substring(0, dotIndex);
            }
        }

        String lowerSuffix = fileSuffix.toLowerCase();
        // HEIC and HEIF inputs get a .jpeg extension because the encoder writes only JPEG or PNG
        // bytes.
        if (lowerSuffix.equals(".heic") || lowerSuffix.equals(".heif")) {
            fileSuffix = ".jpeg";
        }

        // Fills the network type lazily, so a first call without a prior compress still has a tag
        // to encode.
        if (TextUtils.isEmpty(networkType)) {
            updateNetworkType();
        }

        String customSuffix = settings.getCustomNameSuffix();

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append(parentDir).append(splitFlag).append(fileName).append("_")
                .append(Base64.encodeToString(networkType.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP))
                .append(StringUtils.isBlank(customSuffix) ? "" : "_" + customSuffix)
                .append(fileSuffix);
        return sb.toString();
    }


    /**
     * The holder class is initialised on first access, which the JVM does once under its
     * class-init lock, giving a single lazily created instance.
     */
    public static Compressor getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "27583")) {
            return (Compressor) $ipChange.ipc$dispatch("27583", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    /**
     * Every call returns a new instance, so callers on different threads do not share one.
     */
    private CompressParams obtainCompressParams(float quality) {
        if (AndroidInstantRuntime.support($ipChange, "27574")) {
            return (CompressParams) $ipChange.ipc$dispatch("27574", new Object[]{this, quality});
        }

        CompressParams compressParams = new CompressParams();

        // On "3g" the low quality and low pixel bound apply; every other value uses the high ones.
        // A quality outside [0,1], such as the -1 passed by compress(rawPath, settings), falls
        // back to the settings level.
        if ("3g".equals(networkType)) {
            if (isValidLevel(quality)) {
                compressParams.quality = quality;
            } else {
                compressParams.quality = settings.getLowCompressLevel();
            }
            compressParams.pixelSize = settings.getLowCompressPixel();

        } else {
            if (isValidLevel(quality)) {
                compressParams.quality = quality;
            } else {
                compressParams.quality = settings.getHighCompressLevel();
            }
            compressParams.pixelSize = CompressSettings.getHighCompressPixel();
        }
        return compressParams;
    }

    private void updateNetworkType() {
        if (AndroidInstantRuntime.support($ipChange, "27586")) {
            $ipChange.ipc$dispatch("27586", new Object[]{this});
            return;
        }

        // Collapses the connection into "wifi" or "3g"; when no WifiManager is returned, the
        // previous value is kept.
        WifiManager wifiManager = (WifiManager)Doraemon.getContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = null;
            try {
                // If reading connection info throws, wifiInfo stays null and the default level of
                // 120 applies, so the network is not treated as weak.
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

            networkType = AndTools.getNetInfo(Doraemon.getContext());
            // 120 is the default used when wifi is not the active network, and it never counts as a
            // weak signal below -70.
            int wifiLevel = 120;
            if (wifiInfo != null && "wifi".equals(networkType)) {
                wifiLevel = wifiInfo.getRssi();
                PKLog.traceInfo(TAG, "network level = " + wifiLevel);
            }
            // Wifi with an RSSI below -70 dBm counts as weak; e.g. -75 selects "3g" parameters
            // while -60 keeps "wifi".
            if ("2g".equals(networkType) || "3g".equals(networkType) || wifiLevel < -70) {
                // 2g, 3g or a weak wifi signal are treated as 3g
                networkType = "3g";
            } else {
                networkType = "wifi";
            }
        }
    }

    private static boolean isValidLevel(float level) {
        if (AndroidInstantRuntime.support($ipChange, "27609")) {
            return (Boolean) $ipChange.ipc$dispatch("27609", new Object[]{level});
        }

        // The bounds are inclusive, so 0 and 1 are valid while -1 or 1.5 are not; NaN fails both
        // comparisons and is invalid.
        if (level >= 0f && level <= 1f) {
            return true;
        }
        return false;
    }

    private boolean isPngFile(@NonNull String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "27605")) {
            return (Boolean) $ipChange.ipc$dispatch("27605", new Object[]{this, filePath});
        }
        // Decides by extension only, case-insensitively, so "x.PNG" is PNG whatever bytes the file
        // holds.
        return filePath.toLowerCase().endsWith(".png");
    }

    private void postEvent(final CompressedObject src, final CompressEventType eventType) {
        if (AndroidInstantRuntime.support($ipChange, "27674")) {
            $ipChange.ipc$dispatch("27674", new Object[]{this, src, eventType});
            return;
        }

        // Runs on the main looper, so mCompressingRecords is updated there and not on the worker
        // thread. The CompressEvent is created and not kept; the constructor call is its only use
        // here.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "26852")) {
                    $ipChange.ipc$dispatch("26852", new Object[]{this});
                    return;
                }

                PKLog.traceInfo(TAG, "Post event type:" + String.valueOf(eventType)
                        + " " + PKLog.getDesensitizationUrl(src.getOriginUrl()) + "->" +
                        PKLog.getDesensitizationUrl(src.getCompressUrl()));

                updateCompressingRecords(src.getRawUrl(), eventType);
                new CompressEvent(src, eventType);
            }
        });
    }

    /**
     * Post compress event
     */
    private void postPathEvent(final String rawUrl, final String compressUrl, final CompressEventType eventType) {
        if (AndroidInstantRuntime.support($ipChange, "27619")) {
            $ipChange.ipc$dispatch("27619", new Object[]{this, rawUrl, compressUrl, eventType});
            return;
        }

        // Same as postEvent, but builds a fresh CompressedObject from the two paths, for callers
        // that hold no object or have no output path yet.
        MainLooperHandler.instance().post(new Runnable() {

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "26840")) {
                    $ipChange.ipc$dispatch("26840", new Object[]{this});
                    return;
                }

                PKLog.traceInfo(TAG, "Post event type:" + String.valueOf(eventType) + " " + PKLog.getDesensitizationUrl(rawUrl) + "->" +
                        PKLog.getDesensitizationUrl(compressUrl));

                CompressedObject src = new CompressedObject(rawUrl, compressUrl);

                updateCompressingRecords(rawUrl, eventType);
                new CompressEvent(src, eventType);
            }
        });
    }

    /**
     * Check if compress need.
     */
    private boolean needsCompression(String file, float currentQuality) {
        // Answers false for a missing or empty file, a GIF, a file at or below the size threshold
        // when pixel forcing is off, unreadable bounds, or an extreme aspect ratio. Under forced
        // pixel compression, a file at or below the size threshold also answers false when its
        // measured edge already fits the pixel bound. Files above the size threshold skip the
        // pixel check.
        if (AndroidInstantRuntime.support($ipChange, "27685")) {
            return (Boolean)$ipChange.ipc$dispatch("27685", new Object[]{this, file, currentQuality});
        }

        File cf = new File(file);
        String suffix = FileUtil.getImageType(file);
        long fileSize = FileUtil.getFileSize(cf);
        // 0 means photo do not exist
        if(fileSize <= 0) {
            return false;
        }
        if ("gif".equals(suffix)) {
            return false;
        }
        boolean justAdaptQuality = false;
        if (fileSize > settings.getJustCompressQualitySize()) {
            justAdaptQuality = true;
        }
        if(!settings.getForceCompressPixelSize() && !justAdaptQuality) {
            return false;
        }

        int compressPixelSize;

        // Read image bounds only
        BitmapsFactory.Options imageOpts = new BitmapsFactory.Options();
        imageOpts.inJustDecodeBounds = true;
        try {
            BitmapsFactory.decodeFile(file, imageOpts);
        } catch (IOException e) {
            e.printStackTrace();
            PKLog.traceInfo(TAG, "Get img info err:" + e.getMessage());
        }

        // A dimension of -1 means the bounds could not be read, for example after the IOException
        // above.
        if (imageOpts.outWidth == -1 || imageOpts.outHeight == -1) {
            return false;
        }

        // Axis 1 measures the longer edge, any other value the shorter; e.g. 4000x3000 gives 4000
        // or 3000.
        if (settings.getCompressPixelSizeAxis() == 1) {
            compressPixelSize = Math.max(imageOpts.outWidth, imageOpts.outHeight);
        } else {
            compressPixelSize = Math.min(imageOpts.outWidth, imageOpts.outHeight);
        }

        CompressParams params = obtainCompressParams(currentQuality);


        if (!justAdaptQuality) {
            if(settings.getForceCompressPixelSize() && compressPixelSize <= params.pixelSize) {
                return false;
            }
        }

        PKLog.traceInfo(TAG, file + " size %d %d:", imageOpts.outWidth, imageOpts.outHeight);

        // Very long or wide images are left alone; with an aspect ratio of 3, a 1000x4000 image
        // fails because 4000 > 3000.
        if (imageOpts.outHeight > settings.getAspectRatio() * imageOpts.outWidth
                || imageOpts.outWidth > settings.getAspectRatio() * imageOpts.outHeight) {
            // In extreme case.
            return false;
        }
        return true;
    }


    /**
     * START adds the path and the three terminal types remove it; any other type leaves the set
     * unchanged.
     */
    private void updateCompressingRecords(String path, CompressEventType eventType) {
        if (AndroidInstantRuntime.support($ipChange, "27702")) {
            $ipChange.ipc$dispatch("27702", new Object[]{this, path, eventType});
            return;
        }

        if (CompressEventType.START == eventType) {
            mCompressingRecords.add(path);
        }else if (CompressEventType.COMPLETED == eventType || CompressEventType.FAIL == eventType
                || CompressEventType.CANCEL == eventType) {
            mCompressingRecords.remove(path);
        }
    }

    /**
     * Keeps the file name and moves it into the context cache directory, e.g. "/x/y/a.jpg" becomes
     * "<cacheDir>/a.jpg". Returns null for an empty path and the path unchanged when it has no
     * separator.
     */
    private String fallbackCachePath(String srcPath) {
        if (AndroidInstantRuntime.support($ipChange, "27758")) {
            return (String) $ipChange.ipc$dispatch("27758", new Object[]{this, srcPath});
        }

        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }
        String newPath = srcPath;
        int lastSeparatorIndex = srcPath.lastIndexOf(File.separator);
        if (lastSeparatorIndex >= 0) {
            String fileName = srcPath.substring(lastSeparatorIndex + 1);
            newPath = new File(Doraemon.getContext().getCacheDir(), fileName).getAbsolutePath();
        }
        return newPath;
    }


    /**
     * Cancel specified photo from compress queue.
     *
     * @param rawPath the path of photos need to compress
     * @return True if cancel successfully. false otherwise.
     */
    public boolean cancelCompress(String rawPath) {
        if (AndroidInstantRuntime.support($ipChange, "26940")) {
            return (Boolean) $ipChange.ipc$dispatch("26940", new Object[]{this, rawPath});
        }

        // Only items still waiting in the queue can be cancelled; an item already polled by a
        // worker returns false and runs to completion.
        if (TextUtils.isEmpty(rawPath)) {
            return false;
        }
        CompressedObject compressedObject = new CompressedObject(rawPath,null);

        boolean ret = false;
        synchronized (lock) {
            // Removal matches a queued item against an object built from rawPath with no compress
            // url; on success CANCEL is posted.
            if(pendingQueue.remove(compressedObject)) {
                ret = true;
                postEvent(compressedObject, CompressEventType.CANCEL);
            }
        }
        return ret;
    }

    /**
     * Compress image with default quality value.
     *
     * @param rawPath the path of photos need to compress
     */
    public void compress(String rawPath) {
        if (AndroidInstantRuntime.support($ipChange, "26976")) {
            $ipChange.ipc$dispatch("26976", new Object[]{this, rawPath});
            return;
        }

        // Uses default settings, and through that overload a quality of -1, so the levels come
        // from the settings.
        compress(rawPath, new CompressSettings());
    }

    public String compressImageForH5(String path, float resizeRatio, float quality ) {
        if (AndroidInstantRuntime.support($ipChange, "27138")) {
            return (String) $ipChange.ipc$dispatch("27138", new Object[]{this, path, resizeRatio, quality});
        }

        // Runs synchronously on the caller's thread, not through the queue. It decodes at
        // resizeRatio, encodes once at the given quality and returns the written path. On an empty
        // path, unreadable bounds or any failure, it returns the input path.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Refreshed here because the network type is encoded into the output file name.
        updateNetworkType();


        Bitmap bitmap = null;
        ByteArrayOutputStream bos = null;
        try {
            //read bounds
            BitmapsFactory.Options imageOpts = new BitmapsFactory.Options();
            imageOpts.inJustDecodeBounds = true;

            BitmapsFactory.decodeFile(path, imageOpts);

            if (imageOpts.outWidth == -1 || imageOpts.outHeight == -1) {
                return path;
            }
            // Target size and sample size both follow the ratio; e.g. 0.5 on 4000x3000 targets
            // 2000x1500 with inSampleSize 2, and 0.3 gives inSampleSize 3 because the cast
            // truncates 3.33.
            imageOpts.inTargetWidth = (int)(imageOpts.outWidth * resizeRatio);
            imageOpts.inTargetHeight = (int)(imageOpts.outHeight * resizeRatio);
            imageOpts.inSampleSize = (int)(1 / resizeRatio);
            imageOpts.inJustDecodeBounds = false;

            bitmap = BitmapsFactory.decodeFile(path, imageOpts);
            if (bitmap != null) {
                bitmap.setDensity(1);
            }

            boolean isPngFile = isPngFile(path);
            try {
                bos = new ByteArrayOutputStream();

                compressBitmap(bitmap, bos, isPngFile, quality);

                // buildCompressPath reads settings, and this method can run before any compress
                // call has set them.
                if (settings == null) {
                    settings = new CompressSettings();
                }
                String resultFileName = buildCompressPath(path);
                boolean writeResult = false;

                try {
                    writeResult = ImageUtils.writeBitmap(resultFileName, bos);
                } catch (IOException e) {
                    String newPath = fallbackCachePath( resultFileName);
                    resultFileName = newPath;
                    writeResult = ImageUtils.writeBitmap(resultFileName, bos);
                }
                PKLog.traceInfo("photokit",
                        StringUtils.getAppendString("compressImageForH5 writeBitmap is ret=", String.valueOf(writeResult)));

                if (writeResult) {
                    return resultFileName;
                }
            } catch (Throwable e) {
                PKLog.traceInfo("photokit", CommonUtils.getStackMsg(e));
                e.printStackTrace();
            }

        } catch (IOException e) {
            PKLog.traceInfo("photokit", CommonUtils.getStackMsg(e));
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The bitmap is released whether the write succeeded, failed or threw.
            if (bitmap != null) {
                BitmapsFactory.releaseBitmap(bitmap);
            }
        }
        return path;
    }

    /**
     * Decodes a bitmap scaled so the chosen edge fits maxPixel, never upscaling because each
     * per-edge ratio is capped at 1. Returns null for an empty path, unreadable bounds or an
     * IOException. It reads settings, so a compress call must have set them first.
     */
    public Bitmap compressImageScale(String filePath, int maxPixel) {
        if (AndroidInstantRuntime.support($ipChange, "27197")) {
            return (Bitmap) $ipChange.ipc$dispatch("27197", new Object[]{this, filePath, maxPixel});
        }

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            //read bounds
            BitmapsFactory.Options imageOpts = new BitmapsFactory.Options();
            imageOpts.inJustDecodeBounds = true;

            BitmapsFactory.decodeFile(filePath, imageOpts);

            if (imageOpts.outWidth == -1 || imageOpts.outHeight == -1) {
                return null;
            }

            float widthRatio = maxPixel >= imageOpts.outWidth ? 1 : maxPixel / (float) imageOpts.outWidth;
            float heightRatio = maxPixel >= imageOpts.outHeight ? 1 : maxPixel / (float) imageOpts.outHeight;

            float imgSizeScale;
            // Axis 1 takes the smaller ratio so the longer edge fits; otherwise the larger, so the
            // shorter edge fits. E.g. maxPixel 1280 on 4000x3000 gives 0.32 → 1280x960, or 0.4267
            // → 1706x1280.
            if (settings.getCompressPixelSizeAxis() == 1) {
                imgSizeScale = Math.min(widthRatio , heightRatio);
            } else {
                imgSizeScale = Math.max(widthRatio , heightRatio);
            }

            PKLog.d("photokit",
                    "原图：" + imageOpts.outWidth + "x" + imageOpts.outHeight + " " + imageOpts.outImageFormat);

            imageOpts.inTargetWidth = (int)(imageOpts.outWidth * imgSizeScale);
            imageOpts.inTargetHeight = (int)(imageOpts.outHeight * imgSizeScale);
            imageOpts.inJustDecodeBounds = false;

            bitmap = BitmapsFactory.decodeFile(filePath, imageOpts);

            if (bitmap != null) {
                PKLog.d("photokit",
                        "结果图：" + bitmap.getWidth() + "x" + bitmap.getHeight() + " " +
                                imageOpts.outImageFormat);

                bitmap.setDensity(1);
            }
        } catch (IOException e) {
            e.printStackTrace();
            PKLog.traceInfo("photokit", CommonUtils.getStackMsg(e));
        }

        return bitmap;
    }


    protected File compressOrCopyImage(CompressedObject compressObj) {
        if (AndroidInstantRuntime.support($ipChange, "27226")) {
            return (File) $ipChange.ipc$dispatch("27226", new Object[]{this, compressObj});
        }

        // A raw url that differs from the origin url means compress mapped the path to a JPEG
        // location. If that location is under the conversion temp dir, the raw file is converted
        // there first, and a failed conversion returns null.
        if (!StringUtil.equals(compressObj.getRawUrl(), compressObj.getOriginUrl())) {
            if (compressObj.getOriginUrl().startsWith(settings.getCustomTransToJpgTempDir())) {
                try {
                    PKLog.traceInfo(TAG, "transFileToJpg:" + compressObj.getRawUrl() + "->" + compressObj.getOriginUrl());
                    CompressorTransHelper.transFileToJpg(compressObj.getRawUrl(), compressObj.getOriginUrl(), settings);
                } catch (Exception e) {
                    PKLog.traceError(TAG, "transFileToJpg fail:" + e.getLocalizedMessage());
                    return null;
                }
            }
        }

        File compressedf = null;
        File orginf = new File(compressObj.getOriginUrl());

        if (needsCompression(compressObj.getOriginUrl(), compressObj.getQuality())) {
            // Trims the image memory cache before decoding, because compressAndWrite holds a full
            // bitmap plus its encoded bytes.
            trimMemoryCache();
            compressedf = compressAndWrite(compressObj, obtainCompressParams(compressObj.getQuality()));

        } else {
            // With a base directory the original is copied to the compress url and a copy error
            // gives null. Without one, the original file itself is returned and later left
            // untouched by eraseExifRotation.
            if (!StringUtils.isBlank(settings.getCustomBaseDir())) {
                compressedf = new File(compressObj.getCompressUrl());
                try {
                    FileUtils.copyFile(orginf, compressedf);
                } catch (IOException e) {
                    AssertUtil.fail("compressor copy file fail: " + e.getMessage());
                    compressedf = null;
                }
            } else {
                compressedf = orginf;
            }
        }
        return compressedf;
    }


    /**
     * Encodes the scaled bitmap as WEBP and writes it. It then reuses the stream for a JPEG or PNG
     * encode and writes again, recording each size and decoded bounds in the shared timing logger.
     * It returns the first written file only when the second write succeeded. The bitmap is
     * released in finally.
     */
    public File comressAsWebp1(Context context, String srcPath, int maxPixel, float quality) {
        if (AndroidInstantRuntime.support($ipChange, "27265")) {
            return (File) $ipChange.ipc$dispatch("27265", new Object[]{this, context, srcPath, maxPixel, quality});
        }

        Bitmap bitmap = compressImageScale(srcPath, maxPixel);
        if (bitmap == null) {
            return null;
        }

        File dir = FileUtil.getCacheDir(context);
        File file = null;
        String parentDir = dir.getAbsolutePath();
        String suffix = "";
        boolean isPngFile = isPngFile(suffix);

        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.WEBP, (int) Math.floor(quality * 100f), bos);

            MessageSenderImpl.sTimingLogger.addSplit("compress 1 " + quality + " " + bos.size());

            ImageUtils.writeBitmap(parentDir, suffix, bos);
            File file0 = new File(parentDir, suffix);
            MessageSenderImpl.sTimingLogger.addSplit("writeBitmap " + file0.length() + "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
            PKLog.d("photokit", "大小：" + bitmap.getWidth() + "x" + bitmap.getHeight() + " size=" + bos.size());

            BitmapsFactory.Options imageOpts = new BitmapsFactory.Options();
            imageOpts.inJustDecodeBounds = true;
            BitmapsFactory.decodeFile(file0.getAbsolutePath(), imageOpts);
            PKLog.d(TAG, imageOpts.outWidth + "x" + imageOpts.outHeight + " " + imageOpts.outImageFormat);
            bos.reset();

            if (isPngFile) {
                bitmap.compress(Bitmap.CompressFormat.PNG, (int) Math.floor(quality * 100f), bos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, (int) Math.floor(quality * 100f), bos);
            }
            MessageSenderImpl.sTimingLogger.addSplit("compress 1 " + quality + " " + bos.size());

            boolean result2 = ImageUtils.writeBitmap(parentDir, suffix, bos);
            File file2 = new File(parentDir, suffix);
            MessageSenderImpl.sTimingLogger.addSplit("writeBitmap " + file2.length() + "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
            PKLog.d("photokit", "大小：" + bitmap.getWidth() + "x" + bitmap.getHeight() + " size=" + bos.size());

            BitmapsFactory.decodeFile(file2.getAbsolutePath(), imageOpts);
            PKLog.d(TAG, imageOpts.outWidth + "x" + imageOpts.outHeight + " " + imageOpts.outImageFormat);

            if (result2) {
                file = file0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                BitmapsFactory.releaseBitmap(bitmap);
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }



    /**
     * Do compress
     */
    protected void doCompress() {
        if (AndroidInstantRuntime.support($ipChange, "27465")) {
            $ipChange.ipc$dispatch("27465", new Object[]{this});
            return;
        }

        // The count rises on entry and falls on exit under the lock, so compress can limit
        // concurrent workers.
        synchronized (lock) {
            runningCount ++;
        }

        // Stops when tryToStop sets the flag, when the queue is empty, or when another worker
        // polled the last item first.
        while (!stopped && !pendingQueue.isEmpty()) {
            CompressedObject compressObj = null;
            synchronized (lock) {
                compressObj = pendingQueue.poll();
            }
            // another worker may have taken the last item
            if (compressObj == null) {
                break;
            }
            postPathEvent(compressObj.getRawUrl(), null, CompressEventType.START);

            // do compressOrCopyImage and rotate bitmap
            File compressedFile = compressOrCopyImage(compressObj);

            if (compressedFile == null || !eraseExifRotation(compressedFile, compressObj)) {
                postPathEvent(compressObj.getRawUrl(), null, CompressEventType.FAIL);
                continue;
            }

            // The result is stored before COMPLETED is posted, so a listener reacting to the event
            // can already find it by original path.
            mCompressResults.put(compressObj.getRawUrl(), compressObj);

            postEvent(compressObj, CompressEventType.COMPLETED);
        }

        synchronized (lock) {
            runningCount --;
        }
    }

    public ArrayList<PhotoPickResult> getCompressedFlags(ArrayList<String> paths) {
        if (AndroidInstantRuntime.support($ipChange, "27531")) {
            return (ArrayList<PhotoPickResult>) $ipChange.ipc$dispatch("27531", new Object[]{this, paths});
        }

        ArrayList<PhotoPickResult> photoPickResults = new ArrayList<PhotoPickResult>();
        // One entry per stored result, in the map's iteration order.
        for (Map.Entry<String, CompressedObject> entry : mCompressResults.entrySet()) {
            PhotoPickResult photoPickResult = new PhotoPickResult();

            photoPickResult.url = entry.getValue().getCompressUrl();
            photoPickResult.originUrl = entry.getValue().getRawUrl();
            photoPickResult.isCompressed = entry.getValue().isCompressed();
            photoPickResults.add(photoPickResult);
        }
        return photoPickResults;
    }
    public Map<String, CompressedObject> getCompressedObjectResults() {
        if(AndroidInstantRuntime.support($ipChange, "27559")) {
            return (Map<String, CompressedObject>) $ipChange.ipc$dispatch("27559", new Object[]{this});
        }
        // Returns the shared map itself, so later worker results and tryToStop's clear are visible
        // through it.
        return mCompressResults;
    }

    public ArrayList<String> getCompressedResults(ArrayList<String> paths) {
        if (AndroidInstantRuntime.support($ipChange, "27568")) {
            return (ArrayList<String>) $ipChange.ipc$dispatch("27568", new Object[]{this, paths});
        }

        ArrayList<String> results = new ArrayList<String>();
        // Only results with a non-empty compress url are included.
        for (Map.Entry<String, CompressedObject> entry : mCompressResults.entrySet()) {
            String compressUrl = entry.getValue().getCompressUrl();
            if (!TextUtils.isEmpty(compressUrl)) {
                results.add(compressUrl);
            }
        }
        return results;
    }

    public float getNewCompressLevel(long orgSize) {
        if (AndroidInstantRuntime.support($ipChange, "27593")) {
            return (Float) $ipChange.ipc$dispatch("27593", new Object[]{this, orgSize});
        }
        float highLevel = settings.getHighCompressLevel();
        float lowLevel = settings.getLowCompressLevel();
        int maxsize = settings.getAvgMaxCompressSize();

        // Returns a factor between high − low and above high; an output above the max subtracts up
        // to lowLevel. E.g. high 0.9, low 0.5, max 200000: size 300000 gives 0.9 − min(0.5, 0.25)
        // = 0.65, and size 600000 caps at 0.4.
        return highLevel - Math.min(lowLevel, (orgSize - maxsize) * lowLevel / maxsize);
    }

    /**
     * Force stop compress.
     */
    public void tryToStop() {
        if (AndroidInstantRuntime.support($ipChange, "27761")) {
            $ipChange.ipc$dispatch("27761", new Object[]{this});
            return;
        }

        // Workers finish their current item and then exit; the next compress call clears the flag
        // again.
        stopped = true;
        synchronized (lock) {
            pendingQueue.clear();
        }
        // Each stored result is released before the map is cleared, then the in-progress set is
        // cleared so the same paths can be queued again.
        for (Map.Entry<String, CompressedObject> entry : mCompressResults.entrySet()) {
            entry.getValue().release();
        }
        mCompressResults.clear();
        mCompressingRecords.clear();
        PKLog.traceInfo(TAG, "tryToStop->success");
    }

    /**
     * Compress image with extra compress settings
     */
    public void compress(String rawPath, CompressSettings settings) {
        if (AndroidInstantRuntime.support($ipChange, "27031")) {
            $ipChange.ipc$dispatch("27031", new Object[]{this, rawPath, settings});
            return;
        }

        // Passes quality -1, which isValidLevel rejects, so the settings' level for the network
        // type is used.
        compress(rawPath, -1, settings);
    }

    /**
     * Image compress
     */
    public void compress(String rawPath, float quality) {
        if (AndroidInstantRuntime.support($ipChange, "27041")) {
            $ipChange.ipc$dispatch("27041", new Object[]{this, rawPath, quality});
            return;
        }

        // Uses default settings with the caller's quality.
        compress(rawPath, quality, new CompressSettings());
    }

    public void compress(String rawPath, float quality, CompressSettings settings) {
        if (AndroidInstantRuntime.support($ipChange, "27059")) {
            $ipChange.ipc$dispatch("27059", new Object[]{this, rawPath, quality, settings});
            return;
        }

        if (settings == null) {
            settings = new CompressSettings();
        }
        // Replaces the shared settings for every queued item and running worker, not only for this
        // path.
        Compressor.settings = settings;

        if (!TextUtils.isEmpty(rawPath)) {
            String originPath = rawPath;
            // The path may be mapped to a JPEG location for conversion; originPath stays the key
            // for records, results and events.
            rawPath = CompressorTransHelper.checkAndTransPathToJpg(rawPath, settings);

            // Paths in progress or already finished are skipped without any event.
            boolean isCompressing = mCompressingRecords.contains(originPath);
            if (isCompressing) {
                return;
            }

            /*image has already compress complete*/
            if (mCompressResults.containsKey(originPath)) {
                return;
            }

            updateNetworkType();

            boolean isCompress = true;
            // Only unconverted paths that fail needsCompression are passed through; a converted
            // path is always compressed.
            if (originPath.equals(rawPath) && !needsCompression(rawPath, quality)) {
                isCompress = false;
            }
            String compressPath = rawPath;

            if (isCompress) {
                compressPath = buildCompressPath(rawPath);
            }
            if (TextUtils.isEmpty(compressPath)) {
                postPathEvent(originPath, compressPath, CompressEventType.FAIL);
                return;
            }

            File cacheFile = new File(compressPath);
            // A passed-through file with a base directory targets the base directory under its own
            // name, with no network tag.
            if (!isCompress && !StringUtils.isBlank(settings.getCustomBaseDir())) {
                cacheFile = new File(settings.getCustomBaseDir() + File.separator + cacheFile.getName());
            }

            // An existing output is reused: it is recorded and COMPLETED is posted without
            // queueing work.
            if (cacheFile.exists()) {
                PKLog.traceInfo(TAG, "Compress file has exist:"+PKLog.getDesensitizationUrl(cacheFile.getAbsolutePath()));
                CompressedObject compressedObject = new CompressedObject(rawPath, cacheFile.getAbsolutePath(), quality);
                compressedObject.setIsCompressed(isCompress);
                compressedObject.setRawUrl(originPath);
                mCompressResults.put(originPath, compressedObject);
                /**
                 * post this event if compress file is already exist
                 */
                postPathEvent(originPath, cacheFile.getAbsolutePath(), CompressEventType.COMPLETED);
                return;
            }
            synchronized (lock) {
                CompressedObject compressObj = new CompressedObject(rawPath, cacheFile.getAbsolutePath(), quality);
                compressObj.setIsCompressed(isCompress);
                compressObj.setRawUrl(originPath);

                if(pendingQueue.contains(compressObj)) {
                    PKLog.traceInfo(TAG, "The image is waiting compress:"+PKLog.getDesensitizationUrl(rawPath));
                    return;
                }
                // The queue holds at most 32 items; once it is full, offer() does not add this
                // item and FAIL is posted for it.
                if (!pendingQueue.offer(compressObj)) {
                    postPathEvent(originPath, null, CompressEventType.FAIL);
                }
                PKLog.traceInfo(TAG, "Add to queue:" + PKLog.getDesensitizationUrl(rawPath));
            }
        }

        // Re-enables workers after tryToStop. An empty rawPath skips the block above but still
        // reaches here, restarting work for anything already queued.
        stopped = false;

        // A new thread is started only while fewer than two workers are counted and something is
        // queued.
        if (runningCount < 2 && !pendingQueue.isEmpty()) {
            AndTools.createThread(TAG, 2, Priority.HIGH).start(compressTask);
        }
    }

    /**
     * One Runnable shared by all worker threads; each thread runs its own doCompress loop over the
     * shared queue.
     */
    private Runnable compressTask = new Runnable() {
        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "26832")) {
                $ipChange.ipc$dispatch("26832", new Object[]{this});
                return;
            }

            doCompress();
        }
    };

    private static class InstanceHolder {
        /**
         * Created on first getInstance call; constructing it also creates the shared static queue
         * and maps.
         */
        private static Compressor instance = new Compressor();
    }
}
