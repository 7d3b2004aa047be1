package com.alibaba.alimei.restfulapi.spi.http.entity;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.nio.charset.Charset;

/**
 * Multipart body for attachment uploads: browser-compatible headers (only Content-Disposition and
 * Content-Type per part) with UTF-8 part names and file names, which the upload server expects.
 */
public class MyMultipartEntity extends MultipartEntity {

    public MyMultipartEntity() {
        super(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
    }
}
