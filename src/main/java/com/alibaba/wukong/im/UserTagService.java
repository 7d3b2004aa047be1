/*
 * Registers and unregisters UserTagListener callbacks for tag updates.
 */
package com.alibaba.wukong.im;

public interface UserTagService {
    void registerUserTagListener(UserTagListener userTagListener);

    void unRegisterUserTagListener(UserTagListener userTagListener);
}
