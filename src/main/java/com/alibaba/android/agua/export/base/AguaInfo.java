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

    /**
     * The data converted to the given type: String as it is, org.json / fastjson objects parsed
     * from it, any other class read by Gson. Null when there is no data or it does not parse.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData(Class<T> clazz) {
        if (clazz == null || TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            if (clazz == String.class) {
                return (T) data;
            }
            if (clazz == org.json.JSONObject.class) {
                return (T) new org.json.JSONObject(data);
            }
            if (clazz == org.json.JSONArray.class) {
                return (T) new org.json.JSONArray(data);
            }
            if (clazz == com.alibaba.fastjson.JSONObject.class) {
                return (T) com.alibaba.fastjson.JSON.parseObject(data);
            }
            return parse(data, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** Config beans mapped with eason's @JsonField are read by Eason, any other class by Gson. */
    public static <T> T parse(String data, Class<T> clazz) {
        for (java.lang.reflect.Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(com.alibaba.android.eason.JsonField.class)) {
                return com.alibaba.android.eason.Eason.toObject(data, clazz);
            }
        }
        return new com.google.gson.Gson().fromJson(data, clazz);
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
