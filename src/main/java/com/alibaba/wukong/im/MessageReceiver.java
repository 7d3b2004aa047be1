package com.alibaba.wukong.im;

/**
 * One receiver of a message and whether they have read it.
 */
public interface MessageReceiver {

    Message.ReadStatus readStatus();

    User user();
}
