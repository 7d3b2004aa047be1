/*
 * Int codes for notification scenes, which DtChannelUtils.getChannelByScene turns into channels;
 * Scene is a source-only marker annotation.
 */
package com.alibaba.android.dingtalkbase.notification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DtNotificationScene {
    public static final int SCENE_AT_ME = 4;
    public static final int SCENE_NORMAL = 1;
    public static final int SCENE_REDPACKET = 5;
    public static final int SCENE_SPECIAL = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Scene{
    }
}
