/*
 * Callback contract for image load monitoring, covering big-image reports, load results with a
 * bundle, and named state events. It also carries a helper that maps Glide's DataSource to a short
 * label.
 */
package com.calteno.open.imageknife.interfaces;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;

import java.util.Map;

/**
 * 图片加载监控回调
 */
public interface ImageKnifeMonitor {

    void onLoadBigImage(String loaderName, String url, int type, int width, int height, int fileSize);

    /**
     * @param code 0 表示成功，其余为错误码
     */
    void onLoadFinish(int code, String url, String extraInfo, ImageLoadBundle bundle);

    void onState(String name, String result, Map<String, String> bizArgs);

    class Helper {
        private Helper() {
        }

        /**
         * Glide 的数据来源转为监控用的文本
         */
        public static String convertDataSource(@Nullable DataSource dataSource) {
            if (dataSource == null) {
                return "unknown";
            }
            // Matches on the enum constant's name; both disk cache sources map to "disk", and any
            // name not listed, like null, maps to "unknown".
            switch (dataSource.name()) {
                case "MEMORY_CACHE":
                    return "memory";
                case "DATA_DISK_CACHE":
                case "RESOURCE_DISK_CACHE":
                    return "disk";
                case "LOCAL":
                    return "local";
                case "REMOTE":
                    return "remote";
                default:
                    return "unknown";
            }
        }
    }
}
