package com.alibaba.android.agua.export.base;

import android.text.TextUtils;

import com.alibaba.android.agua.model.bean.AguaFormat;

/**
 * The value of one namespace as handed to callers: its data (or, for resource formats, the local
 * file path), the format, the namespace id, its group and the signature of the data.
 */
public class AguaInfo {

    public static final AguaInfo EMPTY = new AguaInfo(AguaFormat.NORMAL, null, null, null, null);

    private final AguaFormat format;
    private final String data;
    private final String namespace;
    private final String group;
    private final String sign;

    public AguaInfo(AguaFormat format, String data, String namespace, String group, String sign) {
        this.format = format == null ? AguaFormat.NORMAL : format;
        this.data = data;
        this.namespace = namespace;
        this.group = group;
        this.sign = sign;
    }

    public AguaFormat getFormat() {
        return format;
    }

    public String getData() {
        return data;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getGroup() {
        return group;
    }

    public String getSign() {
        return sign;
    }

    /**
     * True when the namespace carries data.
     */
    public boolean isValid() {
        return this != EMPTY && !TextUtils.isEmpty(data);
    }

    @Override
    public String toString() {
        return "AguaInfo{namespace=" + namespace + ", group=" + group + ", format=" + format + ", sign=" + sign + "}";
    }
}
