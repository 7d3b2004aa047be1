package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;

/**
 * An album cover picture: media id and its large and thumbnail URLs.
 */
public class SNCoverObject implements Serializable {

    private static final long serialVersionUID = 54756386720588415L;

    public String mediaId;

    public String originUrl;

    public String thumbnailUrl;
}
