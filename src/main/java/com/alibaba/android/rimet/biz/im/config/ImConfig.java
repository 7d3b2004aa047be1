/*
 * Holds IM settings read from JSON; the clear_notification_when_boot key maps to a flag that
 * defaults to false.
 */
package com.alibaba.android.rimet.biz.im.config;

import com.alibaba.android.eason.JsonField;

public class ImConfig {

    @JsonField(name = "clear_notification_when_boot")
    public boolean clearNotificationWhenBoot = false;

    public static ImConfig getDefault() {
        return new ImConfig();
    }
    
    public ImConfig() {
    	
    }
}
