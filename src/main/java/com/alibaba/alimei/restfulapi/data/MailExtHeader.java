/*
 * Wraps one extension header value passed to the constructor; Gson maps imThrough to the annotated
 * JSON key, and Mail keeps one of these as extendHeaders.
 */
package com.alibaba.alimei.restfulapi.data;

import com.google.gson.annotations.SerializedName;
import com.pnf.dex2jar5;

public class MailExtHeader {

	@SerializedName("x-aliyun-mail-though-im")
    public String imThrough;

	public MailExtHeader(String header) {

        imThrough = header;
    }

    @Override
    public String toString() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return "MailExtHeader["+"imThrough:" + imThrough +"]";
    }
}
