/*
 * Captures six deadline task settings at construction and copies them into the intent as extras
 * when the navigator rewrites it. The fields are final and nothing else is stored, so one instance
 * writes the same values into every intent it rewrites.
 */
package unnamed;

import android.content.Intent;

import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Hands the task's current send, deadline and remind settings to the deadline-remind chooser, so
 * it offers only the remind times that fall between sending and the deadline.
 */
public final class DeadlineRemindTypeIntentRewriter implements IntentRewriter {

    private final DingConstants.DING_SEND_TYPE sendType;
    private final long sendTime;
    private final DingConstants.DING_DEADLINE_TYPE deadlineType;
    private final long deadlineTime;
    private final DingConstants.DEADLINE_REMIND_TYPE deadlineRemindType;
    private final DingtalkBaseConsts.DING_REMIND_TYPE_ENUM remindType;

    public DeadlineRemindTypeIntentRewriter(DingConstants.DING_SEND_TYPE sendType, long sendTime,
                                            DingConstants.DING_DEADLINE_TYPE deadlineType, long deadlineTime,
                                            DingConstants.DEADLINE_REMIND_TYPE deadlineRemindType,
                                            DingtalkBaseConsts.DING_REMIND_TYPE_ENUM remindType) {
        this.sendType = sendType;
        this.sendTime = sendTime;
        this.deadlineType = deadlineType;
        this.deadlineTime = deadlineTime;
        this.deadlineRemindType = deadlineRemindType;
        this.remindType = remindType;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        // The enum settings are Serializable, so they go in as Serializable extras, and the
        // chooser must read them back with getSerializableExtra under these exact keys.
        intent.putExtra("send_type", sendType);
        // The send and deadline times are stored as long extras in milliseconds and are read with
        // getLongExtra.
        intent.putExtra("send_time", sendTime);
        intent.putExtra("deadline_type", deadlineType);
        intent.putExtra("deadline_time", deadlineTime);
        intent.putExtra("deadline_remind_type", deadlineRemindType);
        intent.putExtra("remind_type", remindType);
        // The intent passed in is changed in place and returned; no copy is made.
        return intent;
    }
}
