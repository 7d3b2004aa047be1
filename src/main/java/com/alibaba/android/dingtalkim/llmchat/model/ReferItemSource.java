package com.alibaba.android.dingtalkim.llmchat.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 引用项目来源信息对象
 * <p>
 * 该类实现了Marshal接口，用于将引用项目来源信息序列化和反序列化
 */
public class ReferItemSource implements Marshal {

    /**
     * 引用项目ID字段，用于标识引用项目的唯一标识
     */
    @FieldId(1)
    public String id;

    /**
     * 引用项目来源字段，用于标识引用项目的来源信息
     */
    @FieldId(2)
    public Source source;


    /**
     * 引用项目来源信息类
     * <p>
     * 该类实现了Marshal接口，用于将引用项目来源信息序列化和反序列化
     */
    public static class Source implements Marshal {

        /**
         * 来源字段，表示引用项目的来源
         */
        @FieldId(1)
        public String from = "app";

        /**
         * 将序列化的数据转换为对象的字段值
         * <p>
         * 该方法根据字段ID将对应的数据解码到对应的字段中
         * 支持处理Source对象的字段：
         * - 字段ID 1: 来源 (String)
         *
         * @param fieldId 字段ID，用于标识要解码的字段
         * @param value   待解码的值，通过类型转换赋值给相应字段
         */
        @Override
        public void decode(int fieldId, Object value) {
            // This replaces the default "app", and a null value leaves from null.
            if (fieldId == 1) {
                this.from = (String) value;
            }
        }
    }

    /**
     * Every instance starts with a Source whose from is "app", so source is set even if it is
     * never assigned.
     */
    public ReferItemSource() {
        source = new Source();
    }

    /**
     * 将序列化的数据转换为对象的字段值
     * <p>
     * 该方法根据字段ID将对应的数据解码到对应的字段中
     * 支持处理ReferItemSource对象的字段：
     * - 字段ID 1: 引用项目ID (String)
     * - 字段ID 2: 来源 (Source)
     *
     * @param fieldId 字段ID，用于标识要解码的字段
     * @param value   待解码的值，通过类型转换赋值给相应字段
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.id = (String) value;
        } else if (fieldId == 2) {
            // Decoding id 2 replaces that default Source, and a null value leaves source null.
            this.source = (Source) value;
        }
    }

}
