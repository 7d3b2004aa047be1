/*
 * Pairs common web file suffixes with a MIME type word, such as "png" with "image" or "js" with
 * "x-javascript". Constants pass the suffix first and the type second, and several suffixes share
 * "image". Getters and setters read and replace these fields; when $ipChange holds an IpChange
 * they forward to ipc$dispatch instead.
 */
package com.alibaba.doraemon.impl.health.utils;

import com.android.alibaba.ip.runtime.IpChange;

public enum MimeTypeEnum {
    JS("js", "x-javascript"),
    CSS("css", "css"),
    JPG("jpg", "image"),
    JPEG("jpeg", "image"),
    PNG("png", "image"),
    WEBP("webp", "image"),
    GIF("gif", "image"),
    HTM("htm", "html"),
    HTML("html", "html"),
    FONT("woff", "woff");
    
    public static transient volatile IpChange $ipChange = null;
    private String mimeType;
    private String suffix;

    /**
     * Argument order is suffix then mime type; swapping them would swap what getSuffix and
     * getMimeType return.
     */
    private MimeTypeEnum(String suffix, String mimeType) {
        this.suffix = suffix;
        this.mimeType = mimeType;
    }

    public final String getSuffix() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.suffix;
        }
        return (String) ipChange.ipc$dispatch("getSuffix.()Ljava/lang/String;", new Object[]{this});
    }

    /**
     * Enum constants are single shared instances, so this changes the suffix for every user of the
     * constant in the process.
     */
    public final void setSuffix(String str) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.suffix = str;
        } else {
            ipChange.ipc$dispatch("setSuffix.(Ljava/lang/String;)V", new Object[]{this, str});
        }
    }

    public final String getMimeType() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.mimeType;
        }
        return (String) ipChange.ipc$dispatch("getMimeType.()Ljava/lang/String;", new Object[]{this});
    }

    public final void setMimeType(String str) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.mimeType = str;
        } else {
            ipChange.ipc$dispatch("setMimeType.(Ljava/lang/String;)V", new Object[]{this, str});
        }
    }
}
