package com.alibaba.android.dingtalkim.llmchat.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 反馈类型信息对象
 * <p>
 * 此类用于存储和管理反馈类型信息，包括反馈类型和对应的选项列表。
 * 实现了Marshal接口，支持通过FieldId注解进行数据序列化和反序列化处理。
 */
public class FeedbackType implements Marshal {

    /**
     * 反馈类型
     */
    @FieldId(1)
    public String type;

    /**
     * 选项列表
     * 此字段用于存储该反馈类型对应的选项列表
     */
    @FieldId(2)
    public List<String> options;

    /**
     * 解码方法，用于将序列化的数据转换为对象的字段值
     * <p>
     * 该方法根据字段ID将对应的数据解码到对应的字段中
     * 支持处理FeedbackType对象的两个字段：
     * - 字段ID 1: 反馈类型 (String)
     * - 字段ID 2: 选项列表 (List&lt;String&gt;)
     *
     * @param fieldId 字段ID，用于标识要解码的字段
     * @param value   待解码的值，通过类型转换赋值给相应字段
     */
    @Override
    public void decode(int fieldId, Object value) {
        // Both fields stay null if their ids never arrive. The options cast is unchecked, so
        // non-String elements fail only when they are read.
        if (fieldId == 1) {
            this.type = (String) value;
        } else if (fieldId == 2) {
            this.options = (List<String>) value;
        }
    }

    /**
     * 获取选项列表
     * <p>
     * 该方法用于获取反馈类型对应的选项列表
     *
     * @return 返回选项列表，可能为null
     */
    public List<String> getOptions() {
        return options;
    }

    /**
     * 获取反馈类型
     * <p>
     * 该方法用于获取反馈的类型标识
     *
     * @return 返回反馈类型字符串
     */
    public String getType() {
        return type;
    }

    /**
     * 设置选项列表
     * <p>
     * 该方法用于设置反馈类型对应的选项列表
     *
     * @param options 选项列表
     */
    public void setOptions(List<String> options) {
        // Stores the given list itself, so later changes made by the caller show through.
        this.options = options;
    }

    /**
     * 设置反馈类型
     * <p>
     * 该方法用于设置反馈的类型标识
     *
     * @param type 反馈类型字符串
     */
    public void setType(String type) {
        this.type = type;
    }

}
