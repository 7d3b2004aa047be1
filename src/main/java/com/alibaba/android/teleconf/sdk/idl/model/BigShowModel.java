/*
 * Holds a big-show entry (integer type, title, content and a string-to-string extension map), and
 * decode stores one id/value pair per call into the field whose @FieldId matches the case label.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import com.selrovel.idl.Marshal;

/**
 * bigshow信息
 */
public final class BigShowModel implements Marshal {
    /**
     * 类型
     */
    @FieldId(1)
    public Integer type;
    /**
     * 标题
     */
    @FieldId(2)
    public String title;
    /**
     * 内容
     */
    @FieldId(3)
    public String content;
    /**
     * 扩展字段
     */
    @FieldId(4)
    public Map<String, String> extension;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.type = (Integer) value;
                break;
            case 2:
                this.title = (String) value;
                break;
            case 3:
                this.content = (String) value;
                break;
            case 4:
                // This is a raw Map cast, so key and value types go unchecked here and a map with
                // non-String entries fails only when an entry is read as a String.
                this.extension = (Map) value;
                break;
            default:
                break;
        }
    }
}
