/*
 * Holds the options for one playback source, set through the nested Builder and read through
 * getters. Each Builder.setDataSource overload records the source, sets type to TYPE_BYTES,
 * TYPE_FD or TYPE_PATH, and fills playUrl with the given path or a derived key. build() copies
 * every Builder field into a new DataSourceBuilder, which has no setters. Referenced objects such
 * as the byte array, Bundle and Surface are shared, not copied.
 */
package com.alipay.multimedia.mediaplayer.service;

import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.alipay.mobile.common.utils.MD5Util;
import com.alipay.multimedia.apxmmusic.utils.CommonUtils;

import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * 播放数据源的参数对象
 */

public class DataSourceBuilder {

    /**
     * Value streamType keeps when setAudioStreamType is never called.
     */
    public static final int UNKNOWN_STREAM_TYPE = -9999;

    private String playUrl;

    private byte[] playBytes;

    private FdParam fdParam;

    private Surface surface;

    private boolean preLoad;

    private String jsonExtra;

    private Bundle extra;

    /**
     * Null when no setDataSource overload was called on the Builder.
     */
    private DataSourceType type;

    private boolean prepareSync;

    private int streamType;

    private SurfaceHolder displayHolder;

    public static Builder newInstance(){
        return new Builder();
    }


    /**
     * 获取额外的参数
     */
    public Bundle getBundleParam(){
        return extra;
    }

    public String getBusiness() {
        return business;
    }

    /**
     * 获取字节参数
     */
    public byte[] getBytes() {
        return playBytes;
    }

    /**
     * 获取添加display对象
     */
    public SurfaceHolder getDisplay() {
        return displayHolder;
    }

    /**
     * 获取FdParam对象
     */
    public FdParam getFd() {
        return fdParam;
    }

    /**
     * 获取json格式参数
     */
    public String getJsonParam(){
        return jsonExtra;
    }


    public int getStreamType() {
        return streamType;
    }

    /**
     * 获取视频渲染容器
     */
    public Surface getSurface() {
        return surface;
    }

    /**
     * 获取当前的类型
     */
    public DataSourceType getType() {
        return type;
    }

    /**
     * 获取播放地址
     */
    public String getUrl() {
        return playUrl;
    }

    /**
     * 是否优先预加载
     */
    public boolean isPreLoad() {
        return preLoad;
    }

    public boolean isPrepareSync() {
        return prepareSync;
    }

    /**
     * Declared apart from the other fields; filled from Builder.setBusiness and returned by
     * getBusiness.
     */
    private String business;


    public static final class Builder {
        /**
         * Defaults are preload on, asynchronous prepare and an unknown stream type.
         */
        private boolean preLoad = true;
        private boolean prepareSync = false;
        private String playUrl;
        private FdParam fdParam;
        private Surface surface;
        private DataSourceType type;
        private byte[] playBytes;
        private String jsonExtra;
        private Bundle extra;
        private String business;
        private int streamType = UNKNOWN_STREAM_TYPE;
        private SurfaceHolder displayHolder;

        private Builder() {
        }

        /**
         * 通过byte[] 来创建
         */
        public final Builder setDataSource(byte[] data) {
            // A later setDataSource call replaces playUrl and type but does not clear playBytes or
            // fdParam, so type alone tells which source is current.
            this.playBytes = data;
            // Byte sources get a content-derived key: "byte-url:" followed by the MD5 string of
            // the data, so two identical arrays produce the same playUrl.
            this.playUrl = getByteId(data);
            this.type = DataSourceType.TYPE_BYTES;
            return this;
        }

        /**
         *  通过{@link InputStream} 创建
         */
        public final Builder setDataSource(InputStream is){
            // The stream is read fully into memory, then handled exactly like a byte-array source,
            // with type TYPE_BYTES.
            return setDataSource(CommonUtils.inputStream2Byte(is));
        }


        /**
         *  通过FileDescriptor来创建
         */
        public final Builder setDataSource(FileDescriptor fd, long offset, long length) {
            this.fdParam = new FdParam(fd, offset, length);
            // The key is "fd:" followed by FdParam.toString(), so its exact form depends on that
            // method.
            this.playUrl = "fd:" + fdParam.toString();
            this.type = DataSourceType.TYPE_FD;
            return this;
        }

        /**
         * 通过字符串类型来创建
         */
        public final Builder setDataSource(String url){
            // The string is kept as given; it is not checked or normalised here.
            this.playUrl = url;
            this.type = DataSourceType.TYPE_PATH;
            return this;
        }

        /**
         * 是否优先进行预加载
         */
        public final Builder preLoad(boolean preLoad) {
            this.preLoad = preLoad;
            return this;
        }

        /**
         *  设置json格式的参数
         */
        public final Builder setJsonParam(String jsonExtra){
            this.jsonExtra = jsonExtra;
            return this;
        }

        /**
         *  设置渲染容器
         */
        public final Builder setSurface(Surface surface){
            this.surface = surface;
            return this;
        }

        /**
         * 设置是否同步进行prepare
         */
        public final Builder setPrepareSync(boolean prepareSync){
            this.prepareSync = prepareSync;
            return this;
        }


        /**
         *  设置音频流的类型
         */
        public final Builder setAudioStreamType(int streamType){
            this.streamType = streamType;
            return this;
        }

        private static String getByteId(byte[] data) {
            return "byte-url:" + MD5Util.getMD5String(data);
        }

        /**
         *  设置额外的参数
         */
        public final Builder setBunldeParam(Bundle extra){
            this.extra = extra;
            return this;
        }

        /**
         *  设置业务相关的参数
         */
        public final Builder setBusiness(String business) {
            this.business = business;
            return this;
        }

        /**
         * 创建DataSourceBuilder对象
         */
        public final DataSourceBuilder build() {
            // Can be called with no source set, which gives a null type and playUrl.
            return new DataSourceBuilder(this);
        }

        public final Builder setDisplay(SurfaceHolder holder){
            this.displayHolder = holder;
            return this;
        }
    }

    public enum DataSourceType {
        TYPE_BYTES,
        TYPE_FD,
        TYPE_PATH,
    }

    @Override
    public String toString() {
        // Leaves out business, streamType, displayHolder and the raw bytes.
        return "DataSourceBuilder{" +
                "prepareSync=" + prepareSync +
                "type=" + type +
                ", preLoad=" + preLoad +
                "playUrl='" + playUrl + '\'' +
                ", fdParam=" + fdParam +
                ", surface=" + surface +
                ", extra=" + extra +
                ", jsonExtra='" + jsonExtra + '\'' +
                '}';
    }

    /**
     * Copies references field by field. Later calls on the Builder do not affect this object, but
     * changes inside the shared Bundle or array would show through.
     */
    private DataSourceBuilder(Builder builder) {
        playUrl = builder.playUrl;
        extra = builder.extra;
        playBytes = builder.playBytes;
        fdParam = builder.fdParam;
        jsonExtra = builder.jsonExtra;
        surface = builder.surface;
        type = builder.type;
        preLoad = builder.preLoad;
        business = builder.business;
        prepareSync = builder.prepareSync;
        streamType = builder.streamType;
        displayHolder = builder.displayHolder;
    }

}
