/*
 * Stand-in for the mPaaS network transport's multipart body (com.alipay.mobile.common.transport,
 * the maker's SDK; not served), handing on to the served httpmime. A text field.
 */
package com.alipay.mobile.common.transport.http.multipart;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class StringPart extends Part {
    private final String name;
    private final String value;

    public StringPart(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    void addTo(MultipartEntityBuilder builder) {
        builder.addTextBody(name, value, ContentType.create("text/plain", "UTF-8"));
    }
}
