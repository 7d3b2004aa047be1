/*
 * Callback contract through which implementers receive a Message whose status changed.
 */
package com.alibaba.android.dingtalkim.base;

import com.alibaba.wukong.im.Message;

public interface IVoiceMsgInterface {
    void updateMsgStatus(Message message);
}
