/*
 * Handles the "fun_control_android" config topic; start and handle take no action, and compile
 * always reports true.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;

public class ControlConfigHandler implements ConfigTopicHandler {

    public static final String TOPIC = "fun_control_android";

    @Override
    public void start() {
    }

    @Override
    public void handle(String data) {
    }

    @Override
    public boolean compile() {
        return true;
    }
}
