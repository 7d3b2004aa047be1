/*
 * Stand-in for the mPaaS network transport's multipart body (com.alipay.mobile.common.transport,
 * the maker's SDK; not served), handing on to the served httpmime. One part of a form.
 */
package com.alipay.mobile.common.transport.http.multipart;

import org.apache.http.entity.mime.MultipartEntityBuilder;

public abstract class Part {
    abstract void addTo(MultipartEntityBuilder builder);
}
