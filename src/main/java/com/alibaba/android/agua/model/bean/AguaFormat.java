/*
 * Maps format names to enum values. getFormat returns NORMAL for an unknown or null name, so it
 * never returns null.
 */
package com.alibaba.android.agua.model.bean;

import android.text.TextUtils;

public enum AguaFormat {

    NORMAL("normal"),
    URI_KV("uri_kv"),
    URI_FILE("uri_file"),
    URI_ZIP("uri_zip");

    String formatName;

    AguaFormat(String name) {
        this.formatName = name;
    }

    public static AguaFormat getFormat(String name) {
        for (AguaFormat format : values()) {
            if (TextUtils.equals(format.formatName, name)) {
                return format;
            }
        }
        return NORMAL;
    }


    /**
     * Any type other than "normal", including null, counts as a resource; for example "uri_zip"
     * gives true and "normal" gives false.
     */
    public static boolean isResource(String type) {
        return !TextUtils.equals(type, NORMAL.formatName);
    }

    public String formatName() {
        return formatName;
    }
}
