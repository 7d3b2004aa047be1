/*
 * Serializable poster record that VideoInfo.toArticleItem copies field by field into the feed
 * Thumbnail.
 */
package com.alibaba.android.uc.service.web.embed.video.embedviewentiy;

public class Thumbnail implements java.io.Serializable {

    public String type;
    public String url;
    public int    width;
    public int    height;

}
