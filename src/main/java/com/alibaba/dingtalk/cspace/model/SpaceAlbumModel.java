/*
 * Describes one image or video in a space album: its access data, its media details and optional
 * request headers for its URL. AlbumSize lists the available thumbnail sizes.
 */
package com.alibaba.dingtalk.cspace.model;

import java.util.Map;

/**
 * 空间相册文件模型
 */
public class SpaceAlbumModel {
    public long id;
    public String authCode;
    public String albumUrl;
    public int type;//文件类型 TYPE_IMAGE 或 TYPE_VIDEO
    public long duration;
    public String fileId;
    public String fileName;
    public String spaceId;
    public long modifyTime;
    public boolean isCrypt;
    public int rotation;
    public Map<String, String> urlHeader;

    /**
     * 图片的缩略图大小
     */
    public enum AlbumSize {
        SMALL("100w_100h_50Q_1l_1o.webp"),
        MIDDLE("200w_200h_60Q_1l_1o.webp"),
        BIG("300w_300h_80Q_1l_1o.webp");
        private String des;

        /**
         * Each size keeps its descriptor string unchanged, and getDes returns it as given.
         */
        AlbumSize(String des) {
            this.des = des;
        }

        public String getDes() {
            return des;
        }
    }

    /**
     * 文件类型，视频或者图片
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

}
