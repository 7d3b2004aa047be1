/*
 * Simple holder that pairs a receiving User with that user's read status for a message, read
 * through the MessageReceiver getters. Both fields are public and are set directly by callers.
 */
package com.alibaba.wukong.im.message;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageReceiver;
import com.alibaba.wukong.im.User;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MessageReceiverImpl implements MessageReceiver {

    /**
     * Fixed serialization version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 6978743836797086316L;

    public User mUser;
    public Message.ReadStatus mStatus;

    /**
     * Returns the stored status as is, null if never set.
     */
    public Message.ReadStatus readStatus() {
        if (AndroidInstantRuntime.support($ipChange, "7719")) {
            return (Message.ReadStatus)$ipChange.ipc$dispatch("7719", new Object[]{this});
        }
        return mStatus;
    }

    public User user() {
        if (AndroidInstantRuntime.support($ipChange, "7756")) {
            return (User)$ipChange.ipc$dispatch("7756", new Object[]{this});
        }
        return mUser;
    }

    private static transient IpChange $ipChange;

}
