/*
 * Base message class whose final doAfter calls the onCreateMessage hook; subclasses override that
 * hook to run their own setup, and the default hook does nothing.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.im.message.MessageImpl;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 扩展的消息基类
 *
 */
public class ExtendedMessage extends MessageImpl {
    public static transient volatile IpChange $ipChange;

    private static final long serialVersionUID = -2481310440884347921L;

    /**
     * 消息对象被创建之后被调用
     */
    public void onCreateMessage() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onCreateMessage.()V", new Object[]{this});
            return;
        }
    }

    /**
     * Being final, this method cannot be overridden, so a subclass cannot skip the hook call;
     * subclasses change onCreateMessage instead.
     */
    @Override
    public final void doAfter() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("doAfter.()V", new Object[]{this});
            return;
        }
        onCreateMessage();
    }
}
