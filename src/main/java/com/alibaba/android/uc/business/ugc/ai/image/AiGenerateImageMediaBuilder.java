/*
 * Copies an image already held in a cache file into a task directory under a generated name and
 * wraps the copy's absolute path in a UgcMediaContentItem. buildFromCacheAsync checks the
 * directory argument, then runs buildFromCache on one shared background thread and hands the
 * result to the Callback through ThreadManager. buildFromCache checks the source, creates the
 * directory, picks the extension with resolveExtension and returns null on any failure, so the
 * callback gets either a built item or a plain failure.
 */
package com.alibaba.android.uc.business.ugc.ai.image;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.ai.service.AiEditServiceLogger;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把 cache 中的命中文件复制到本地任务目录下，并构造本地 {@link UgcMediaContentItem}。
 *
 * <p>构造 {@link UgcMediaContentItem} 时只写 {@code filePath} 和 {@code type} 两个字段。</p>
 *
 * <p>所有 IO 在 {@link #executor} 单线程上跑，结果通过 {@link ThreadManager} 投递给 {@link Callback}。</p>
 */
public final class AiGenerateImageMediaBuilder {

    /**
     * One static single-thread executor is shared by every caller, so copies from all call sites
     * run one at a time in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AiGenerateImageMediaBuilder() {
    }

    /**
     * 异步把一个 cache 文件复制到 {@code taskDir/ai_image_<ts>_<index>.<ext>}，并通过 {@link ThreadManager} 回调结果。
     *
     * @param srcCacheFile cache 命中文件
     * @param url          原始图片 URL（仅用于推断扩展名）
     * @param taskDir      本地任务目录（绝对路径）
     * @param index        图片位置
     * @param callback     结果回调
     */
    public static void buildFromCacheAsync(@NonNull File srcCacheFile,
                                           @NonNull String url,
                                           @Nullable String taskDir,
                                           int index,
                                           @NonNull Callback callback) {
        // An empty or null directory fails at once on the calling thread, before anything is
        // queued, so here onFailure runs before this method returns and not through ThreadManager.
        if (TextUtils.isEmpty(taskDir)) {
            AiEditServiceLogger.e("AiGenerateImageMediaBuilder",
                    "buildFromCacheAsync abort: taskDir is empty, pos=" + index + ", url=" + url);
            callback.onFailure();
            return;
        }
        executor.execute(() -> {
            UgcMediaContentItem item = buildFromCache(srcCacheFile, url, taskDir, index);
            // The null check happens inside the posted task, so success and failure reach the
            // callback the same way; the index is passed back unchanged so the caller can tell
            // which slot finished.
            ThreadManager.post(2, () -> {
                if (item != null) {
                    callback.onSuccess(item, index);
                } else {
                    callback.onFailure();
                }
            });
        });
    }

    /**
     * 同步构造（在 IO 线程上调用）。
     *
     * @return 本地复制成功返回 item；任意一步失败返回 null。
     */
    @Nullable
    static UgcMediaContentItem buildFromCache(@NonNull File srcCacheFile,
                                              @NonNull String url,
                                              @NonNull String taskDir,
                                              int index) {
        if (!srcCacheFile.exists() || !srcCacheFile.canRead()) {
            AiEditServiceLogger.e("AiGenerateImageMediaBuilder",
                    "buildFromCache abort: src cache file not exists/readable, pos=" + index
                            + ", src=" + srcCacheFile.getAbsolutePath()
                            + ", exists=" + srcCacheFile.exists()
                            + ", canRead=" + srcCacheFile.canRead());
            return null;
        }
        File taskDirFile = new File(taskDir);
        if (!taskDirFile.exists() && !taskDirFile.mkdirs()) {
            AiEditServiceLogger.e("AiGenerateImageMediaBuilder",
                    "buildFromCache abort: taskDir mkdirs failed, pos=" + index + ", taskDir=" + taskDir);
            return null;
        }
        File dst = null;
        try {
            String ext = resolveExtension(url);
            // The name joins the current time in milliseconds and the index, for example
            // ai_image_<millis>_3.png for index 3 of a PNG URL.
            String fileName = "ai_image_" + System.currentTimeMillis() + "_" + index + "." + ext;
            dst = new File(taskDirFile, fileName);
            FileUtils.copyFile(srcCacheFile, dst);
            // A copy that produced no file or an empty one counts as failure, so a zero-length
            // source also ends up returning null here.
            if (!dst.exists() || dst.length() <= 0) {
                AiEditServiceLogger.e("AiGenerateImageMediaBuilder",
                        "buildFromCache failed: dst not exists or empty after copy, pos=" + index
                                + ", dst=" + dst.getAbsolutePath()
                                + ", srcLen=" + srcCacheFile.length()
                                + ", dstLen=" + dst.length());
                return null;
            }
            // 只赋值 filePath + type 两个字段。
            UgcMediaContentItem item = new UgcMediaContentItem();
            item.filePath = dst.getAbsolutePath();
            item.type = 0;
            AiEditServiceLogger.i("AiGenerateImageMediaBuilder",
                    "buildFromCache success: pos=" + index
                            + ", dst=" + dst.getAbsolutePath()
                            + ", length=" + dst.length());
            return item;
        } catch (Throwable t) {
            AiEditServiceLogger.e(
                    "AiGenerateImageMediaBuilder",
                    "buildFromCache exception: pos=" + index
                            + ", src=" + srcCacheFile.getAbsolutePath()
                            + ", dst=" + (dst == null ? "null" : dst.getAbsolutePath()),
                    t);
            return null;
        }
    }

    /**
     * 从 url 里推断扩展名（默认 jpg），仅靠路径后缀判断。
     */
    @NonNull
    private static String resolveExtension(@Nullable String url) {
        if (url == null) {
            return "jpg";
        }
        // The query string is cut off first so a dot inside it is not read as the extension; a '?'
        // at index 0 is left in place because q must be positive.
        int q = url.indexOf('?');
        if (q > 0) {
            url = url.substring(0, q);
        }
        int dot = url.lastIndexOf('.');
        // No dot, a dot at index 0 or a trailing dot gives jpg. Because lastIndexOf scans the
        // whole URL, a path without an extension can pick up a dot from the host, as in
        // host.com/img giving com/img, which falls through to jpg below.
        if (dot <= 0 || dot == url.length() - 1) {
            return "jpg";
        }
        // Example: .../a.PNG?w=1 becomes .../a.PNG, the suffix lowercases to png and png is
        // returned; jpeg is normalized to jpg, and anything else such as webp also becomes jpg.
        String ext = url.substring(dot + 1).toLowerCase(Locale.US);
        if ("png".equals(ext)) {
            return "png";
        }
        if ("jpg".equals(ext) || "jpeg".equals(ext)) {
            return "jpg";
        }
        return "jpg";
    }

    /**
     * 复制结果回调。
     */
    public interface Callback {

        /**
         * 复制并构造 item 成功。
         */
        void onSuccess(@NonNull UgcMediaContentItem item, int pos);

        /**
         * 复制失败（源文件不存在 / 目录创建失败 / IO 异常等）。
         */
        void onFailure();
    }
}
