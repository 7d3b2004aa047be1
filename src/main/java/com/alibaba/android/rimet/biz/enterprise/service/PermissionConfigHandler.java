/*
 * Handles the "pdp_user" config topic; start and handle take no action, and compile always reports
 * true.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;

public class PermissionConfigHandler implements ConfigTopicHandler{
    public static final String TOPIC = "pdp_user";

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
