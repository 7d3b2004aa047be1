/*
 * Abstract factory for extended messages: a subclass's newInstance builds its own ExtendedMessage
 * subclass, does its first setup, and must not return null.
 */
package com.alibaba.wukong.im;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * 支持扩展的消息工厂，子类如果重载了{@link #newInstance()}方法，
 * 可以在其中完成子类消息的创建，以及被创建后的初步的初始化，然后
 * 把创建的结果返回
 *
 */
public abstract class MessageProxy {
    public static transient volatile IpChange $ipChange;

    /**
     * 创建一个新的消息对象
     *
     * @return 新的消息对象，不能是null
     */
    public abstract ExtendedMessage newInstance();
}
