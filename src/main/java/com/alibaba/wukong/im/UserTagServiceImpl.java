/*
 * Singleton UserTagService that passes listener registration and removal on to the static
 * UserTagEventPoster, and drops null listeners before they reach it.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.im.user.UserTagEventPoster;

public class UserTagServiceImpl implements UserTagService {

    private UserTagServiceImpl() {
    }

    public static UserTagServiceImpl getInstance() {
        return InstanceHandler.sInstance;
    }

    @Override
    public void registerUserTagListener(UserTagListener listener) {
        if (listener != null) {
            UserTagEventPoster.registerUserTagListener(listener);
        }
    }

    @Override
    public void unRegisterUserTagListener(UserTagListener listener) {
        if (listener != null) {
            UserTagEventPoster.unRegisterUserTagListener(listener);
        }
    }

    /**
     * Holder class. The instance is created when getInstance first touches this class, and class
     * initialization ensures that happens only once.
     */
    private static class InstanceHandler {
        public static UserTagServiceImpl sInstance = new UserTagServiceImpl();
    }

}
