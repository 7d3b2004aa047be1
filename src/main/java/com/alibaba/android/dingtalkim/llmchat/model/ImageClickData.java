package com.alibaba.android.dingtalkim.llmchat.model;

import java.util.List;

/**
 * 图片点击数据对象类
 * 用于封装图片点击操作所需的数据信息
 */
public class ImageClickData {

    private final List<ImageItem> images; // 图片列表
    private final int index; // 图片索引



    /**
     * 构造函数
     *
     * @param index 图片索引
     * @param images 图片列表
     */
    public ImageClickData(int index, List<ImageItem> images) {
        // The index is not checked against the list size here.
        this.index = index;
        // Keeps the caller's list rather than a copy, so later changes to it are visible through
        // getImages().
        this.images = images;
    }

    /**
     * 获取图片列表
     *
     * @return 图片列表
     */
    public List<ImageItem> getImages() {
        return images;
    }

    /**
     * 获取图片索引
     *
     * @return 图片索引
     */
    public int getIndex() {
        return index;
    }

    /**
     * 图片项数据类
     */
    public static class ImageItem {
        private final String url; // 图片URL
        /**
         * The original dimensions are stored as given, with no check for zero or negative values.
         */
        private final int originWidth; // 图片原始宽度
        private final int originHeight; // 图片原始高度

        /**
         * 构造函数
         *
         * @param url 图片URL
         * @param originWidth 图片原始宽度
         * @param originHeight 图片原始高度
         */
        public ImageItem(String url, int originWidth, int originHeight) {
            this.url = url;
            this.originWidth = originWidth;
            this.originHeight = originHeight;
        }

        /**
         * 获取图片原始高度
         *
         * @return 图片原始高度
         */
        public int getOriginHeight() {
            return originHeight;
        }

        /**
         * 获取图片原始宽度
         *
         * @return 图片原始宽度
         */
        public int getOriginWidth() {
            return originWidth;
        }

        /**
         * 获取图片URL
         *
         * @return 图片URL
         */
        public String getUrl() {
            return url;
        }
    }

}
