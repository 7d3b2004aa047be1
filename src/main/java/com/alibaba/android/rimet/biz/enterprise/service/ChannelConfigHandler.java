/*
 * Handles the "ch_user" config topic by forwarding each lifecycle call to the IM module's
 * implementation: start and handle pass straight through, and compile returns whatever
 * complieChannelHandler reports.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;

public class ChannelConfigHandler implements ConfigTopicHandler {
    public static final String TOPIC = "ch_user";

    @Override
    public void start() {
        IMInterface.getInterfaceImpl().startChannelHandler();
    }

    @Override
    public void handle(String data) {
        IMInterface.getInterfaceImpl().handleChannelHandler(data);
    }

    @Override
    public boolean compile() {
        return IMInterface.getInterfaceImpl().complieChannelHandler();
    }

}
