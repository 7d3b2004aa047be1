/*
 * Stand-in for the mPaaS network transport's multipart body (com.alipay.mobile.common.transport,
 * the maker's SDK; not served), handing on to the served httpmime. A file field; no type given means octet-stream.
 */
package com.alipay.mobile.common.transport.http.multipart;

import android.text.TextUtils;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;

public class FilePart extends Part {
    private final String name;
    private final File file;
    private final String contentType;

    public FilePart(String name, File file, String contentType) {
        this.name = name;
        this.file = file;
        this.contentType = contentType;
    }

    @Override
    void addTo(MultipartEntityBuilder builder) {
        ContentType type = TextUtils.isEmpty(contentType) ? ContentType.APPLICATION_OCTET_STREAM : ContentType.parse(contentType);
        builder.addBinaryBody(name, file, type, file.getName());
    }
}
