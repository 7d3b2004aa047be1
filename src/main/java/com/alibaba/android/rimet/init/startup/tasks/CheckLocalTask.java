package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.init.startup.message.InitMessage;

/**
 * Last task of the app-create chain: once every module is set up it asks for the locale to be
 * applied (message 1), so ConfigurationTask sets it and tells the modules (message 4).
 */
public class CheckLocalTask extends STInitTask {

    public CheckLocalTask() {
        super("local", true);
    }

    @Override
    public void runTask() {
        sendMessage(InitMessage.init(1));
    }
}
