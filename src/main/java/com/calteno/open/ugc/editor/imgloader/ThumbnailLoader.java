/*
 * Generates thumbnails off the calling thread and hands the result to a listener. loadThumbnail
 * picks the item to decode and gives ThreadManager.execute two runnables. The first calls
 * ThumbnailCompressor.loadThumbnailWithDefaultConfig and stores the bitmap in an
 * OnLoadThumbnailWrapper. The second, labelled for the main thread, passes that stored bitmap to
 * OnLoadListener.onLoad. The wrapper is the only state the two runnables share.
 */
package com.calteno.open.ugc.editor.imgloader;

import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.UiThread;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.ugc.UgcEntry;
import com.calteno.open.ugc.UgcMediaContentItem;

/**
 * 缩略图加载器
 * <p>
 * 核心功能：
 * <ul>
 *   <li>在工作线程中生成缩略图</li>
 *   <li>视频取其截图项，图片直接处理</li>
 *   <li>生成完成后回调监听器</li>
 * </ul>
 */
public class ThumbnailLoader {
    private static transient IpChange $ipChange;

    /**
     * 缩略图加载过程的监听器
     */
    public static interface OnLoadListener {

        /**
         * 缩略图加载完成时的回调方法
         *
         * @param bitmap 生成的位图，失败时可能为null
         */
        @UiThread
        public void onLoad(Bitmap bitmap);
    }

    /**
     * 缩略图结果包装容器
     * <p>
     * 设计目的：桥接工作线程和主线程之间的数据传递
     */
    public static class OnLoadThumbnailWrapper {
        private static transient IpChange $ipChange;
        /**
         * Null until setBitmap runs, and null again if generation failed; notifyListener forwards
         * it either way.
         */
        private Bitmap bitmap;
        private OnLoadListener listener;

        /**
         * 构造函数
         * @param listener 目标监听器引用
         */
        OnLoadThumbnailWrapper(OnLoadListener listener) {
            this.listener = listener;
        }

        /**
         * 将暂存的位图回调给监听器
         */
        void notifyListener() {
            IpChange $ipChange = ThumbnailLoader.OnLoadThumbnailWrapper.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "11449")) {
                $ipChange.ipc$dispatch("11449", new Object[]{this});
                return;
            }
            // Delivers the stored bitmap, which may be null.
            listener.onLoad(bitmap);
        }

        /**
         * 暂存生成的位图
         *
         * @param bitmap          生成的位图资源
         */
        void setBitmap(Bitmap bitmap) {
            IpChange $ipChange = ThumbnailLoader.OnLoadThumbnailWrapper.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "11461")) {
                $ipChange.ipc$dispatch("11461", new Object[]{this, bitmap});
            } else {
                this.bitmap = bitmap;
            }
        }
    }

    /**
     * 异步加载缩略图的核心方法
     * <p>
     * 处理流程：
     * <ol>
     *   <li>视频取其截图项，图片取自身</li>
     *   <li>在工作线程中生成缩略图</li>
     *   <li>回调通知监听器</li>
     * </ol>
     *
     */
    public static void loadThumbnail(UgcMediaContentItem contentItem, OnLoadListener listener) {
        IpChange $ipChange = ThumbnailLoader.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "11561")) {
            $ipChange.ipc$dispatch("11561", new Object[]{contentItem, listener});
            return;
        }
        // 包装监听器，在线程间传递结果
        final OnLoadThumbnailWrapper wrapper = new OnLoadThumbnailWrapper(listener);

        // Both runnables capture the same wrapper, which is how the second one sees the bitmap the
        // first stored. The value -2 is passed through as is.
        ThreadManager.execute(
                // 工作线程执行模块
                new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "11368")) {
                            change.ipc$dispatch("11368", new Object[]{this});
                            return;
                        }

                        // The compressTime value covers item selection and the whole load,
                        // including file reads and writes.
                        long startTime = SystemClock.elapsedRealtime();
                        // Type 1 marks a video. Its own file is not decoded; the screenshot item
                        // in contentItem.thumbnail is used, and a thumbnail already made for that
                        // screenshot takes priority. saveToCache is true only for non-video items,
                        // so only they can get contentItem.thumbnail set and a thumbnail file
                        // written.
                        boolean isVideo = contentItem.type == 1;
                        // 视频类型取预生成的截图
                        UgcMediaContentItem item = isVideo ? contentItem.thumbnail : contentItem;
                        // 视频截图若还有缩略图则优先使用
                        if (isVideo && item.thumbnail != null) {
                            item = item.thumbnail;
                        }

                        // 生成缩略图并暂存结果
                        wrapper.setBitmap(ThumbnailCompressor.loadThumbnailWithDefaultConfig(item, !isVideo));

                        ((UgcEntry) UgcEntry.getInstance()).getTracer()
                                .onMonitor("compressTime", SystemClock.elapsedRealtime() - startTime);
                    }
                },
                // 主线程执行模块
                new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "11428")) {
                            change.ipc$dispatch("11428", new Object[]{this});
                            return;
                        }
                        // Passes on whatever the worker stored, or null if nothing was stored.
                        wrapper.notifyListener();
                    }
                },
                -2);
    }
}
