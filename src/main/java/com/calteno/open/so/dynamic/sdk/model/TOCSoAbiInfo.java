/*
 * Describes one downloadable build of a library for a single ABI: where to fetch it, its MD5 value
 * and its signature. Every field is a plain string that starts null and is filled through setters.
 */
package com.calteno.open.so.dynamic.sdk.model;

import com.calteno.open.so.dynamic.sdk.api.ITOCModel;

/**
 * TOC so abi 信息。
 */
public class TOCSoAbiInfo implements ITOCModel {
    /**
     * 动态 so abi。
     */
    private String abi;
    /**
     * so 下载地址。
     */
    private String url;
    /**
     * so 文件 MD5 校验值。
     */
    private String md5;
    /**
     * so 文件签名。
     */
    private String sign;

    public String getAbi() {
        return abi;
    }

    public String getMd5() {
        return md5;
    }

    public String getSign() {
        return sign;
    }

    public String getUrl() {
        return url;
    }

    public void setAbi(String abi) {
        this.abi = abi;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The sign field is printed under the label "signature", so log output uses a different name
     * from the getter.
     */
    @Override
    public String toString() {
        return "TOCSoAbiInfo{" +
                "abi='" + abi + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", signature='" + sign + '\'' +
                '}';
    }
}
