/*
 * Holds one image's metadata: an id, four URL variants each with optional request headers and
 * parameters, plus name, time, flags, sender and extension data. It is Serializable so it can
 * travel in a Bundle, as GridFragment reads it, and Cloneable through a hand-written copy. equals
 * decides identity from the id and the four URLs only. hasOrigin tests picFlag against
 * PIC_FLAG_ORIGIN.
 */
package com.alibaba.selrovel.photokit.browser;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 组图信息
 */
public class PhotoObject implements Serializable, Cloneable {

    /**
     * 原图标识，1表示图片是原图
     */
    public static final int PIC_FLAG_ORIGIN = 1;

    /**
     * A fixed serialVersionUID keeps serialized objects readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 8978540941724338782L;

    /**
     * 图片id
     */
    public long id;

    /**
     * 图片地址
     */
    public String url;
    /**
     * PictureListAdapter passes urlParams and urlHeader to the image loader together with url.
     */
    public HashMap<String, String> urlHeader;
    public HashMap<String, String> urlParams;

    /**
     * 原始大图地址
     */
    public String originUrl;
    public HashMap<String, String> originUrlHeader;
    public HashMap<String, String> originUrlParams;

    /**
     * 大图地址
     */
    public String bigUrl;
    public HashMap<String, String> bigUrlHeader;
    public HashMap<String, String> bigUrlParams;

    /**
     * 缩略图地址
     */
    public String smallUrl;
    public HashMap<String, String> smallUrlHeader;
    public HashMap<String, String> smallUrlParams;

    /**
     * 图片名称
     */
    public String name;

    /**
     * 图片时间
     */
    public long data;

    /**
     * 图片标记
     */
    public int picFlag;
    public long picSize;

    /**
     * 是否是自己发送的
     */
    public boolean selfSend = false;

    /**
     * 文件orientation
     * */
    public int orientation = 1;

    /**
     * 用户uid
     */
    public long uid;

    /**
     * 图片文件名
     */
    public String filename;

    /**
     * 扩展字段
     */
    public HashMap<String, String> extension;

    /**
     * Strings count as equal when both are null or equal by content. Name, time, flags and the
     * maps are ignored, so two objects that differ only there are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || !(object instanceof PhotoObject)) return false;
        PhotoObject that = (PhotoObject) object;
        if (this.id != that.id) return false;
        if (this.url != that.url && (this.url == null || !this.url.equals(that.url))) return false;
        if (this.originUrl != that.originUrl && (this.originUrl == null || !this.originUrl.equals(that.originUrl))) return false;
        if (this.bigUrl != that.bigUrl && (this.bigUrl == null || !this.bigUrl.equals(that.bigUrl))) return false;
        if (this.smallUrl != that.smallUrl && (this.smallUrl == null || !this.smallUrl.equals(that.smallUrl))) return false;
        return true;
    }

    /**
     * True only when picFlag is exactly 1; any other value, including the default 0, means the
     * image is not the original.
     */
    public boolean hasOrigin() {
        return picFlag == PIC_FLAG_ORIGIN;
    }

    /**
     * Builds a fresh object instead of calling super.clone and copies each field. Each HashMap is
     * replaced by its own shallow copy, so adding or removing entries on the clone leaves the
     * source maps unchanged; a null map stays null.
     */
    @Override
    public PhotoObject clone() {
        PhotoObject obj = new PhotoObject();
        obj.id = this.id;
        obj.url = this.url;
        obj.urlHeader = urlHeader != null ? (HashMap<String, String>) urlHeader.clone() : null;
        obj.urlParams = urlParams != null ? (HashMap<String, String>) this.urlParams.clone() : null;
        obj.originUrl = this.originUrl;
        obj.originUrlHeader = originUrlHeader != null ? (HashMap<String, String>) originUrlHeader.clone() : null;
        obj.originUrlParams = originUrlParams != null ? (HashMap<String, String>) this.originUrlParams.clone() : null;
        obj.bigUrl = this.bigUrl;
        obj.bigUrlHeader = bigUrlHeader != null ? (HashMap<String, String>) bigUrlHeader.clone() : null;
        obj.bigUrlParams = bigUrlParams != null ? (HashMap<String, String>) this.bigUrlParams.clone() : null;
        obj.smallUrl = this.smallUrl;
        obj.smallUrlHeader = smallUrlHeader!= null ? (HashMap<String, String>) smallUrlHeader.clone() : null;
        obj.smallUrlParams = smallUrlParams!= null ? (HashMap<String, String>) this.smallUrlParams.clone() : null;
        obj.name = this.name;
        obj.data = this.data;
        obj.picFlag = this.picFlag;
        obj.picSize = this.picSize;
        obj.selfSend = this.selfSend;
        obj.orientation = this.orientation;
        obj.uid = this.uid;
        obj.filename = this.filename;
        obj.extension = this.extension != null ? (HashMap<String, String>) this.extension.clone() : null;
        return obj;
    }
}
