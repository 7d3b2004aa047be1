/*
 * A feedback request carrying a message id, an Integer rating, a list of chosen FeedbackType
 * entries and free text. All are public fields, which callers can set directly. decode fills the
 * same fields by FieldId number when the object is built from marshalled data.
 */
package com.alibaba.android.dingtalkim.llmchat.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 消息反馈请求对象
 * <p>
 * 此类用于构建消息反馈请求数据，包括消息ID、评分、反馈类型列表和反馈内容信息。
 * 实现了Marshal接口，支持通过FieldId注解进行数据序列化和反序列化处理。
 */
public class ChatFeedbackRequest implements Marshal {

    /**
     * 消息ID字段，标识需要反馈的消息
     */
    @FieldId(1)
    public String message_id;

    /**
     * 评分字段，表示用户对消息的评价
     */
    @FieldId(2)
    public Integer rating;

    /**
     * 反馈类型列表字段，表示用户选择的反馈类型
     */
    @FieldId(3)
    public List<FeedbackType> feedback_types;

    /**
     * 反馈内容字段，表示用户输入的反馈内容
     */
    @FieldId(4)
    public String content;

    /**
     * 解码方法，用于将反序列化后的数据字段赋值给相应的类成员变量
     * <p>
     * 此方法根据字段ID，将对应的数据值赋值给类的成员变量，支持多个字段的反序列化
     *
     * @param fieldId 字段ID，用于标识不同的数据字段
     * @param value 字段值，用于赋值给对应的成员变量
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.message_id = (String)value;
        } else if (fieldId == 2) {
            // rating is boxed, so it stays null when field 2 is never decoded.
            this.rating = (Integer)value;
        } else if (fieldId == 3) {
            // The cast is unchecked, so element types are not verified here. A wrong element type
            // fails only later, when an element is read as FeedbackType.
            this.feedback_types = (List<FeedbackType>)value;
        } else if (fieldId == 4) {
            this.content = (String)value;
        }
    }

}
