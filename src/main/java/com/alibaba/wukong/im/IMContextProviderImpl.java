/*
 * Provider implementation whose init hook brings up the MessageReadTask and MessageViewTask
 * singletons.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.im.message.MessageReadTask;
import com.alibaba.wukong.im.message.MessageViewTask;
import com.alibaba.wukong.im.provider.IMContextProvider;

public class IMContextProviderImpl implements IMContextProvider {

    public IMContextProviderImpl() {
    }

    @Override
    public void init() {
        //初始化已读、浏览任务
        MessageReadTask.getInstance().init();
        MessageViewTask.getInstance().init();
    }
}
