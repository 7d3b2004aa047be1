/*
 * A stop request naming a conversation id, a task id, a Source and an instruction type. These are
 * public fields, set either directly or through decode by FieldId number.
 */
package com.alibaba.android.dingtalkim.llmchat.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 停止会话请求对象
 * <p>
 * 此类用于构建停止会话请求数据，包括会话ID、任务ID、来源信息和指令类型。
 * 实现了Marshal接口，支持通过FieldId注解进行数据序列化和反序列化处理。
 */
public class ChatStopRequest implements Marshal {

    /**
     * 会话ID
     */
    @FieldId(1)
    public String conversation_id;

    /**
     * 任务ID
     */
    @FieldId(2)
    public String task_id;

    /**
     * 来源
     */
    @FieldId(3)
    public Source source;

    /**
     * 指令类型
     */
    @FieldId(4)
    public String instruction_type;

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
            this.conversation_id = (String)value;
        } else if (fieldId == 2) {
            this.task_id = (String)value;
        } else if (fieldId == 3) {
            // Field 3 must already arrive as a Source object rather than raw data, or this cast
            // throws ClassCastException.
            this.source = (Source)value;
        } else if (fieldId == 4) {
            // instruction_type is a plain String, so no value is checked against the Instruction
            // constants here.
            this.instruction_type = (String)value;
        }
    }

}
