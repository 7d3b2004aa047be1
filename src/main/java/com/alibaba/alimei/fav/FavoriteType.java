/*
 * String codes stored in a favorite's type column. FavoriteDatasource.getTypes builds a search
 * list from them that pairs oa with link and file with space. A search for one type of a pair
 * therefore also matches the other, as long as the row's content is JSON.
 */
package com.alibaba.alimei.fav;

public class FavoriteType {

    /**
     * 视频
     */
    public static final String VIDEO = "video";
    /**
     * 公共视频
     */
    public static final String COMMON_VIDEO = "video2";
    /**
     * 音频
     */
    public static final String AUDIO = "audio";
    /**
     * 文本
     */
    public static final String TEXT = "text";
    /**
     * 图片
     */
    public static final String PICTURE = "pic";
    /**
     * 邮件
     */
    public static final String MAIL = "mail";
    /**
     * 网盘
     */
    public static final String SPACE = "space";
    /**
     * 网盘文件
     */
    public static final String FILE = "file";
    /**
     * 链接
     */
    public static final String LINK = "link";
    /**
     * 名片
     */
    public static final String CARD = "card";
    /**
     * GIS消息
     */
    public static final String GIS = "gis";
    /**
     * 钉钉文本消息
     */
    public static final String DING = "ding";
    /**
     * 工作通知类型
     */
    public static final String OA = "oa";
}
