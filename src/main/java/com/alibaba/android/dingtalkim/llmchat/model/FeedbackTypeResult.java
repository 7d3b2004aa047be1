/*
 * A read-only result holding a description and a list of FeedbackType entries. The fields are
 * private and set only through decode, then exposed through getters.
 */
package com.alibaba.android.dingtalkim.llmchat.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 反馈类型结果对象
 * <p>
 * 此类用于存储和管理反馈类型查询结果，包括描述信息和反馈类型列表。
 * 实现了Marshal接口，支持通过FieldId注解进行数据序列化和反序列化处理。
 */
public class FeedbackTypeResult implements Marshal {

    /**
     * 描述信息字段，表示反馈类型的描述信息
     */
    @FieldId(1)
    private String desc;

    /**
     * 反馈类型列表字段，表示反馈类型的列表信息
     */
    @FieldId(2)
    private List<FeedbackType> feedback_types;

    /**
     * 解码反馈类型结果对象的字段
     * <p>
     * 此方法根据字段ID将传入的值赋值给对应的成员变量
     *
     * @param fieldId 字段ID，用于标识不同的数据字段
     * @param value 字段值，用于赋值给对应的成员变量
     */
    @Override
    public void decode(int fieldId, Object value) {
        // Ids other than 1 and 2 change nothing. A repeated id overwrites the value decoded before
        // it.
        if (fieldId == 1) {
            this.desc = (String)value;
        } else if (fieldId == 2) {
            this.feedback_types = (List<FeedbackType>)value;
        }
    }

    /**
     * 获取反馈类型的描述信息
     *
     * @return 返回反馈类型的描述信息字符串
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 获取反馈类型列表
     *
     * @return 返回反馈类型列表，包含多个反馈类型对象
     */
    public List<FeedbackType> getFeedbackTypes() {
        // Returns the decoded list itself, not a copy, so a caller's changes alter this result. It
        // is null until field 2 is decoded.
        return feedback_types;
    }

}
