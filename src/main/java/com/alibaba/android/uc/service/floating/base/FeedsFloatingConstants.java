/*
 * Holds a static lookup from fully qualified activity class names to a floating-window level,
 * filled once by the static initializer when the class loads. Levels are plain ints, with 0 named
 * as the default. The map holds only levels 1 and 2 and has no entry with the default 0, so a
 * class name absent from the map is the only way to end up at the default level.
 */
package com.alibaba.android.uc.service.floating.base;

import java.util.HashMap;
import java.util.Map;

public class FeedsFloatingConstants {
    /**
     * Public, mutable HashMap shared by the whole process; keys are compared as exact strings, and
     * a repeated put of the same key would replace the earlier level.
     */
    public static final Map<String, Integer> WINDOW_LEVEL_MAP = new HashMap<>();

    public static final int FLOATING_WINDOW_LEVEL_DEFAULT = 0;
    /**
     * Only levels 1 and 2 appear as map values below.
     */
    public static final int FLOATING_WINDOW_LEVEL1 = 1;
    public static final int FLOATING_WINDOW_LEVEL2 = 2;

    static {
        //启动页
        WINDOW_LEVEL_MAP.put("com.alibaba.android.rimet.biz.SplashActivity", FLOATING_WINDOW_LEVEL1);
        // Listed under the splash-page heading, but it gets level 2 while the splash activity gets
        // level 1.
        WINDOW_LEVEL_MAP.put("com.alibaba.android.rimet.biz.BokuiActivity", FLOATING_WINDOW_LEVEL2);
        //聊天-图片预览
        WINDOW_LEVEL_MAP.put("com.alibaba.android.rimet.biz.im.activities.PicViewActivity", FLOATING_WINDOW_LEVEL1);
        //聊天-视频预览
        WINDOW_LEVEL_MAP.put("com.alibaba.android.rimet.biz.home.activity.VideoSlideSlimActivity", FLOATING_WINDOW_LEVEL2);
        //云盘-预览
        WINDOW_LEVEL_MAP.put("com.alibaba.dingtalk.cspace.activity.SpacePreviewActivity", FLOATING_WINDOW_LEVEL1);
        //聊天-视频播放
        WINDOW_LEVEL_MAP.put("com.alibaba.android.dingtalkim.activities.VideoPlayerActivity", FLOATING_WINDOW_LEVEL1);
        //聊天-视频播放
        WINDOW_LEVEL_MAP.put("com.alibaba.android.dingtalkim.activities.VideoPlayerActivityV2", FLOATING_WINDOW_LEVEL2);
        //视频会以及语音会
        WINDOW_LEVEL_MAP.put("com.alibaba.android.teleconf.activities.TeleConfWaitingActivity", FLOATING_WINDOW_LEVEL2);
        WINDOW_LEVEL_MAP.put("com.alibaba.android.teleconf.activities.TeleVoipConfRunningActivity", FLOATING_WINDOW_LEVEL2);
        WINDOW_LEVEL_MAP.put("com.alibaba.android.teleconf.activities.TeleVideoPowerfulConfActivity", FLOATING_WINDOW_LEVEL2);

        //注册界面
        WINDOW_LEVEL_MAP.put("com.alibaba.android.user.login.SignUpActivity", FLOATING_WINDOW_LEVEL2);
        // Listed under the sign-up heading along with SignUpActivity, and also at level 2.
        WINDOW_LEVEL_MAP.put("com.alibaba.android.user.pwd.activities.LockScreenPwdActivity", FLOATING_WINDOW_LEVEL2);
        //密码登录界面
        WINDOW_LEVEL_MAP.put("com.alibaba.android.user.login.SignUpWithPwdActivity", FLOATING_WINDOW_LEVEL2);
        //视频会预览界面
        WINDOW_LEVEL_MAP.put("com.alibaba.android.teleconf.activities.TeleVideoConfStartActivity", FLOATING_WINDOW_LEVEL2);
        //视频会运行状态界面
        WINDOW_LEVEL_MAP.put("com.alibaba.android.teleconf.refactor.TeleVideoConfActivity", FLOATING_WINDOW_LEVEL2);
    }
}
