/*
 * Holds the homepage reply: load mode, display type, stage, main conversation id, and nested
 * welcome, history, template and feedback results. decode fills one field for each numbered id,
 * matching the FieldId annotations. HomepageManager builds this type by JSON parsing, logs the id
 * and reads show_type to decide whether to send the welcome update.
 */
package com.alibaba.android.dingtalkim.llmchat.homepage;

import com.alibaba.android.dingtalkim.llmchat.history.HistoryMessageResult;
import com.alibaba.android.dingtalkim.llmchat.model.FeedbackTypeResult;
import com.alibaba.android.dingtalkim.llmchat.model.TemplateResult;
import com.alibaba.android.dingtalkim.llmchat.model.WelcomeResult;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 首页数据返回
 */
public class HomepageResult implements Marshal {

    /**
     * 历史消息加载方式
     */
    @FieldId(1)
    public int show_history_load;

    /**
     * 首页展示类型
     */
    @FieldId(2)
    public int show_type;

    /**
     * 阶段
     */
    @FieldId(3)
    public String stage;

    @FieldId(4)
    public String main_conversation_id;

    @FieldId(5)
    public WelcomeResult welcome_result;

    @FieldId(6)
    public HistoryMessageResult message_result;

    @FieldId(7)
    public TemplateResult template_result;

    @FieldId(8)
    public FeedbackTypeResult feedback_type_result;

    /**
     * Ids outside 1 to 8 fall through the switch and are ignored, so those fields keep their
     * defaults.
     */
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // value must be a non-null Integer here because it is unboxed into an int, and the
                // same holds for case 2.
                this.show_history_load = (Integer) value;
                break;
            case 2:
                this.show_type = (Integer) value;
                break;
            case 3:
                this.stage = (String) value;
                break;
            case 4:
                this.main_conversation_id = (String) value;
                break;
            case 5:
                this.welcome_result = (WelcomeResult) value;
                break;
            case 6:
                this.message_result = (HistoryMessageResult) value;
                break;
            case 7:
                this.template_result = (TemplateResult) value;
                break;
            case 8:
                this.feedback_type_result = (FeedbackTypeResult) value;
                break;
        }
    }
}
