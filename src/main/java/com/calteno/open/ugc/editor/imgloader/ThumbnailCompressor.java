/*
 * Turns a source image file into a size-bounded thumbnail. loadThumbnail leads to decodeThumbnail,
 * which reads the file's byte size and pixel bounds. It then returns the original as is, reuses a
 * thumbnail file already in the task root dir, or downsamples and/or re-encodes as JPEG.
 * Re-encoding runs through compressToStream, which lowers quality in steps from computeQualityStep
 * until the bytes fit the threshold. The source item is updated on the way, and with saveToCache
 * its thumbnail item is set and the processed image is written to the file named by
 * getThumbnailFile.
 */
package com.calteno.open.ugc.editor.imgloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.ugc.UgcEntry;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.config.UgcEditConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbnailCompressor {
    /**
     * Checked at the top of every method in this class. When AndroidInstantRuntime.support accepts
     * it for the method's id string, the boxed arguments go to ipc$dispatch, its result is
     * returned and the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Read once when the class loads; when false, none of the timing or size logging below runs.
     */
    private static final boolean debug = Foundation.isDebug();

    /**
     * 创建缩略图UgcMediaContentItem对象
     *
     * @param srcItem 原始媒体项（用于获取基础信息）
     * @param thumbnailFilePath 缩略图文件路径
     * @param width 缩略图宽度
     * @param height 缩略图高度
     * @param fileSize 缩略图文件大小
     * @param fileName 缩略图文件名
     * @return 构建好的缩略图UgcMediaContentItem实例
     */
    private static UgcMediaContentItem createThumbnailItem(
            UgcMediaContentItem srcItem,
            String thumbnailFilePath,
            int width,
            int height,
            long fileSize,
            String fileName
    ) {
        IpChange $ipChange = ThumbnailCompressor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "10418")) {
            return (UgcMediaContentItem) $ipChange.ipc$dispatch("10418", new Object[]{srcItem, thumbnailFilePath, Integer.valueOf(width), Integer.valueOf(height), Long.valueOf(fileSize), fileName});
        }
        // Path, size, name and dimensions come from the arguments; only format and type are copied
        // from srcItem.
        UgcMediaContentItem item = new UgcMediaContentItem();
        item.filePath = thumbnailFilePath;
        item.width = width;
        item.height = height;
        item.fileSize = fileSize;
        item.fileName = fileName;
        // 继承原始媒体项的基础属性
        item.format = srcItem.format;
        item.type = srcItem.type;
        return item;
    }

    /**
     * 将Bitmap压缩至输出流，逐步降低质量直到大小不超过目标阈值或质量降至10
     *
     * @param bitmap 待压缩的Bitmap
     * @param compressThreshold 目标压缩大小阈值 (bytes)
     * @return 压缩后的字节数组输出流
     */
    private static ByteArrayOutputStream compressToStream(Bitmap bitmap, int compressThreshold) {
        IpChange $ipChange = ThumbnailCompressor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "10639")) {
            return (ByteArrayOutputStream) $ipChange.ipc$dispatch("10639", new Object[]{bitmap, Integer.valueOf(compressThreshold)});
        }
        int quality = 100;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        long start_compress = SystemClock.elapsedRealtime();
        // 初始全质量压缩（100%质量）
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        if (debug) {
            Logger.d("ThumbnailCompressor", "质量压缩前文件大小检查耗时：" + (SystemClock.elapsedRealtime() - start_compress));
        }

        // Ratio of the full-quality size to the target: 300000 bytes against 100000 gives 3.
        // Capped at 10, it scales every later step, so an image far over the limit loses quality
        // faster.
        float scale = outputStream.size() / (float) compressThreshold;
        // 设置最大质量降低步数避免极端情况的过度压缩
        float maxStepCount = Math.min(scale, 10f);

        int bytesWritten = outputStream.size();
        // 自适应质量压缩循环
        while (bytesWritten > compressThreshold && quality > 10) {
            if (debug) {
                // 打印当前大小（KB）
                Logger.d("ThumbnailCompressor", "质量压缩--前 " + Math.floor((bytesWritten / 1024f)) + "K");
            }
            // 重置流缓冲区准备重新写入
            outputStream.reset();

            int stepCount = computeQualityStep(quality, maxStepCount, (float) compressThreshold, bytesWritten);

            quality -= stepCount;

            start_compress = SystemClock.elapsedRealtime();
            // quality can drop below 10 here (20 minus a step of 15 gives 5), so the encoder is
            // clamped to 10 and the loop then stops on its quality test.
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(quality, 10), outputStream);
            if (debug) {
                Logger.d("ThumbnailCompressor", "质量压缩至 " + Math.max(quality, 10) + " 耗时：" + (SystemClock.elapsedRealtime() - start_compress));
            }
            bytesWritten = outputStream.size();
        }

        if (debug) {
            Logger.d("ThumbnailCompressor", "质量压缩--完 " + Math.floor((bytesWritten / 1024f)) + "K");
        }
        return outputStream;
    }

    // 按超出阈值的比例计算本次质量降低的步长，至少为1
    private static int computeQualityStep(int quality, float maxStepCount, float compressThreshold, float bytesWritten) {
        IpChange $ipChange = ThumbnailCompressor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "10709")) {
            return ((Integer) $ipChange.ipc$dispatch("10709", new Object[]{Integer.valueOf(quality), Float.valueOf(maxStepCount), Float.valueOf(compressThreshold), Float.valueOf(bytesWritten)})).intValue();
        }
        // The overshoot ratio is clamped to [0.15, 2], multiplied by maxStepCount and by 4, then
        // rounded up. With maxStepCount 3, 300000 bytes against 100000 gives ratio 2 and ceil(24)
        // = 24, so quality 100 becomes 76. At 150000 bytes the ratio is 0.5 and the step is
        // ceil(6) = 6.
        float curStepCount = maxStepCount * Math.max(0.15f, Math.min(2f, (bytesWritten - compressThreshold)/ compressThreshold));
        int compressStep = (int) Math.ceil(curStepCount * 4f);
        // A step that would bring quality to zero or below is replaced by 1, so quality stays at
        // least 1.
        if (quality > compressStep) {
            return compressStep;
        } else {
            return 1;
        }
    }

    /**
     * 获取缩略图文件对象
     * 命名规则：原始文件名 + "_thumbnail" + 原扩展名
     *
     * @param origName 原始文件名（含扩展名）
     * @param editConfig 编辑配置对象（需包含taskRootDir）
     * @return 目标缩略图文件对象
     *
     * 注意：该方法不保证目录存在，实际写入时需确保目录可用
     */
    private static File getThumbnailFile(String origName, @NonNull UgcEditConfig editConfig) {
        IpChange $ipChange = ThumbnailCompressor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "10813")) {
            return (File) $ipChange.ipc$dispatch("10813", new Object[]{origName, editConfig});
        }
        // Only the last dot splits the name, so "a.b.jpg" becomes "a.b_thumbnail.jpg". A name with
        // no dot just gets "_thumbnail" appended.
        int dotIndex = origName.lastIndexOf(".");
        // 添加缩略图后缀（保留原始扩展名）
        String thumbnailFileName = dotIndex < 0 ? origName + "_thumbnail"
                : origName.substring(0, dotIndex) + "_thumbnail" + origName.substring(dotIndex);
        // The caller prefixes the name with a hash of the source path, so sources with the same
        // name in different folders get separate thumbnail files.
        return new File(editConfig.getTaskRootDir() + File.separator + thumbnailFileName);
    }

    /**
     * 加载缩略图（使用默认UGC编辑配置）
     *
     * @param srcItem 原始媒体项（包含原文件路径）
     * @param saveToCache 是否将缩略图信息写入srcItem.thumbnail（必要时写缩略图文件）
     * @return 缩略图Bitmap，失败时可能为null
     */
    static Bitmap loadThumbnailWithDefaultConfig(@NonNull UgcMediaContentItem srcItem, boolean saveToCache) {
        IpChange $ipChange = ThumbnailCompressor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "10900")) {
            return (Bitmap) $ipChange.ipc$dispatch("10900", new Object[]{srcItem, Boolean.valueOf(saveToCache)});
        }
        // Takes the edit config from the UgcEntry singleton and goes through loadThumbnail, so the
        // total-time log still applies.
        return loadThumbnail(srcItem, saveToCache, ((UgcEntry) UgcEntry.getInstance()).getEditConfig());
    }

    /**
     * 核心缩略图处理逻辑：缩放、压缩并按需保存
     *
     * 功能：
     * 1. 原始文件大小超阈值时进行质量压缩
     * 2. 根据目标像素尺寸进行缩放处理
     * 3. 按参数将缩略图写入文件并记录到srcItem.thumbnail
     *
     * @param srcItem             原始媒体项
     * @param saveToCache 是否将缩略图信息写入srcItem.thumbnail（必要时写缩略图文件）
     * @param editConfig          编辑配置（包含处理阈值）
     * @return 缩略图Bitmap，失败时可能为null
     */
    private static Bitmap decodeThumbnail(@NonNull UgcMediaContentItem srcItem, boolean saveToCache, @NonNull UgcEditConfig editConfig) {
        IpChange $ipChange = ThumbnailCompressor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "11041")) {
            return (Bitmap) $ipChange.ipc$dispatch("11041", new Object[]{srcItem, Boolean.valueOf(saveToCache), editConfig});
        }
        Bitmap thumbnail = null;
        ByteArrayOutputStream outputStream = null;
        ByteArrayInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File srcFile = new File(srcItem.filePath);
            // These writes to srcItem happen before any decoding and remain if a later step fails;
            // format becomes jpg whatever the file's real type.
            srcItem.fileSize = srcFile.length();
            srcItem.fileName = srcFile.getName();
            srcItem.format = "jpg";

            final int compressThreshold = editConfig.getImgThumbFileSize();
            // Byte size and pixel size are tested separately: a large file triggers quality
            // compression, a large short side triggers downsampling, and either alone skips the
            // fast path.
            boolean needsCompress = srcFile.length() > compressThreshold;

            if (debug) {
                Logger.d("ThumbnailCompressor", "原图文件大小：" + DebugHelper.formatSize(srcFile.length()));
            }

            // 获取图片原始尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth and outHeight without allocating pixels. For an
            // undecodable file they are -1, which makes scaleSize negative and skips resizing.
            BitmapFactory.decodeFile(srcItem.filePath, options);
            srcItem.width = options.outWidth;
            srcItem.height = options.outHeight;
            // 计算缩放系数（短边比率）
            final float scaleSize = Math.min(srcItem.width, srcItem.height) / (float) editConfig.getImgThumbPixelSize();
            boolean needsResize = Float.compare(scaleSize, 1f) > 0;
            // With nothing to do, the source file is recorded as its own thumbnail and decoded at
            // full size.
            if (!needsCompress && !needsResize) {
                // 不需要处理时直接返回原文件信息
                if (saveToCache) {
                    srcItem.thumbnail = createThumbnailItem(srcItem, srcItem.filePath, srcItem.width, srcItem.height, srcItem.fileSize, srcItem.fileName);
                }
                if (debug) {
                    Logger.d("ThumbnailCompressor", "无需处理");
                }

                thumbnail = BitmapFactory.decodeFile(srcItem.filePath, null);
                return thumbnail;
            }

            // The name is the hex hash of the absolute source path, an underscore, then the file
            // name; getThumbnailFile adds the _thumbnail suffix.
            File targetFile = getThumbnailFile(Integer.toHexString(srcFile.getAbsolutePath().hashCode()) + "_" + srcItem.fileName, editConfig);
            // A file left by an earlier call that had saveToCache set is decoded and returned,
            // skipping resize and recompression. Without saveToCache nothing writes it, so the
            // work is redone on each call.
            if (targetFile.exists()) {
                if (debug) {
                    Logger.d("ThumbnailCompressor", "缩略图文件已存在，大小：" + DebugHelper.formatSize(targetFile.length()));
                }

                thumbnail = BitmapFactory.decodeFile(targetFile.getAbsolutePath(), null);

                if (debug) {
                    Logger.d("ThumbnailCompressor", "缩略图Bitmap占内存：" + DebugHelper.formatSize(DebugHelper.getBitmapSize(thumbnail)));
                }
                if (saveToCache) {
                    srcItem.thumbnail = createThumbnailItem(srcItem, targetFile.getAbsolutePath(), thumbnail.getWidth(), thumbnail.getHeight(), targetFile.length(), targetFile.getName());
                }

                return thumbnail;
            }

            if (needsResize) {
                options.inJustDecodeBounds = false;
                // The integer divisor for both sides is rounded up from the ratio, so 2.78 becomes
                // 3.
                options.inSampleSize = (int) Math.ceil(scaleSize);
                thumbnail = BitmapFactory.decodeFile(srcItem.filePath, options);

                if (debug) {
                    Logger.d("ThumbnailCompressor", "尺寸压缩后缩略图Bitmap占内存：" + DebugHelper.formatSize(DebugHelper.getBitmapSize(thumbnail)));
                    Logger.d("ThumbnailCompressor", "原图size：" + srcItem.width + "x" + srcItem.height + " 缩小后size：" + thumbnail.getWidth() + "x" + thumbnail.getHeight());
                }
            }

            if (needsCompress) {
                if (thumbnail == null) {
                    // 注意：压缩的时候如果不SimpleSize 且不进行尺寸压缩
                    //       此处会直接读取全尺寸原图！！！然后进行质量压缩！
                    //       因此，务必确保读取的原图尺寸合理！
                    thumbnail = BitmapFactory.decodeFile(srcItem.filePath, null);
                }

                // The compressed bytes are decoded back, so the returned bitmap carries the same
                // JPEG loss as the saved file. outputStream is kept so the file write below can
                // use it.
                outputStream = compressToStream(thumbnail, compressThreshold);
                // 用于读取压缩后的数据
                inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                thumbnail = BitmapFactory.decodeStream(inputStream);

                inputStream.close();
                inputStream = null;

                if (debug) {
                    Logger.d("ThumbnailCompressor", "质量压缩后缩略图Bitmap占内存：" + DebugHelper.formatSize(DebugHelper.getBitmapSize(thumbnail)));
                }
            }

            if (saveToCache) {
                targetFile.createNewFile();
                fileOutputStream = new FileOutputStream(targetFile);
                // After recompression, the exact bytes measured against the threshold are saved; a
                // result that was only resized is re-encoded at quality 100.
                if (outputStream != null) {
                    outputStream.writeTo(fileOutputStream);
                    outputStream.close();
                    outputStream = null;
                } else {
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                }
                fileOutputStream.close();
                fileOutputStream = null;

                // Dimensions come from the processed bitmap and size from the file just written.
                srcItem.thumbnail = createThumbnailItem(srcItem, targetFile.getAbsolutePath(), thumbnail.getWidth(), thumbnail.getHeight(), targetFile.length(), targetFile.getName());
            }

        } catch (OutOfMemoryError e) {
            // 内存不足时仅上报
            ((UgcEntry) UgcEntry.getInstance()).getTracer().onTrace("ugc", "loadThumbnail", e.getLocalizedMessage());

        } catch (Exception e) {
            // Both catch paths fall through and return whatever thumbnail held at the failure,
            // which may be null or an intermediate bitmap.
            AssertUtil.fail(e);
            ((UgcEntry) UgcEntry.getInstance()).getTracer().onTrace("ugc", "loadThumbnail", e.getLocalizedMessage());

        } finally {
            // Streams already closed were set to null above, so closeQuietly skips them.
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
            closeQuietly(outputStream);
        }

        return thumbnail;
    }

    private static void closeQuietly(Closeable closeable) {
        IpChange $ipChange = ThumbnailCompressor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "11262")) {
            $ipChange.ipc$dispatch("11262", new Object[]{closeable});
            return;
        }
        // Null is ignored; an IOException from close goes to AssertUtil.fail and is printed, not
        // rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AssertUtil.fail(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 公共接口：加载缩略图
     *
     * @param srcItem      原始媒体项
     * @param retWithBitmap 是否将缩略图信息写入srcItem.thumbnail（必要时写缩略图文件）
     * @param editConfig   编辑配置
     * @return 缩略图Bitmap，失败时可能为null
     */
    public static Bitmap loadThumbnail(@NonNull UgcMediaContentItem srcItem, boolean retWithBitmap, @NonNull UgcEditConfig editConfig) {
        IpChange $ipChange = ThumbnailCompressor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "10962")) {
            return (Bitmap) $ipChange.ipc$dispatch("10962", new Object[]{srcItem, Boolean.valueOf(retWithBitmap), editConfig});
        }
        // retWithBitmap is passed on as saveToCache, and the whole decode is timed for the debug
        // log.
        long start_time = SystemClock.elapsedRealtime();
        Bitmap thumbnail = decodeThumbnail(srcItem, retWithBitmap, editConfig);
        if (debug) {
            Logger.d("ThumbnailCompressor", "缩略图加载总耗时：" + (SystemClock.elapsedRealtime() - start_time));
            Logger.d("ThumbnailCompressor", "分割线-------------------------------------------");
        }
        return thumbnail;
    }
}
