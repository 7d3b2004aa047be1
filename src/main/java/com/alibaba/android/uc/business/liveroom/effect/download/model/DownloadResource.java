/*
 * Public mutable fields describing one downloadable resource: url, sign, packageId and version.
 */
package com.alibaba.android.uc.business.liveroom.effect.download.model;

/**
 * 文件下载DO
 */
public class DownloadResource {
    /**
     * 文件下载url
     */
    public String url;
    /**
     * 签名
     */
    public String sign;

    public String packageId;
    /**
     * 版本号
     */
    public String version;
}
