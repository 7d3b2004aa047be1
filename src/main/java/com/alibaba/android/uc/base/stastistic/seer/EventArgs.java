/*
 * Enums for media-playback statistics in which each case carries a fixed code, read through
 * getValue: what triggered a report, the playback form, the player direction and the play scene.
 */
package com.alibaba.android.uc.base.stastistic.seer;

public interface EventArgs {

    /**
     * Codes are not ordinals: CHANGE_SPEED is 8 though it is the seventh case, and ERROR is 100
     * though its ordinal is 7, so report getValue() rather than ordinal().
     */
    enum MediaTrigger {
        FIRST_FRAME(0), //首帧
        PAUSE(1), //暂停
        BACKGROUND_OR_FOREGROUND(2), //前后台
        FORM(3), //播放形态变化
        TIMER(4),//定时

        PAGE(5), //页面变化
        CHANGE_SPEED(8), //倍速变化

        ERROR(100), //播放错误
        STOP(101), //播放停止
        COMPLETE(102); //播放完成

        private int mValue;

        MediaTrigger(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 播放形态
     */
    enum MediaForm {
        //大屏
        FULL_SCREEN(0), //全屏
        HALF_SCREEN(1), //半屏
        FLOATING_VIDEO(2), //浮窗视频
        VIDEO_BACKGROUND(3),//视频背播

        //听视频
        LISTEN_VIDEO_BACKGROUND(4), //视频背播
        LISTEN_VIDEO_FLOATING(5), //浮窗视频

        //听音频
        AUDIO_PLAYER(102), //播放器内
        AUDIO_WINDOW(103), //浮窗音频
        AUDIO_BACK(104), //通知栏音频
        //多屏
        MULTI_FULL_SCREEN(201), //多屏全屏
        MULTI_HALF_SCREEN(202), //多屏半屏
        MULTI_SECONDARY_SCREEN(203); //多屏副屏


        /**
         * Codes fall in three bands, 0 to 5 for video, 102 to 104 for audio and 201 to 203 for
         * multi-screen; AUDIO_PLAYER has ordinal 6 but code 102.
         */
        private int mValue;

        MediaForm(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Carries a string code instead of an int.
     */
    enum PlayerDirection {
        PORTRAIT("portrait"),
        LANDSCAPE("landscape");

        private String mValue;

        PlayerDirection(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * TV's code 2 sits below NEW_PAGE's 101, so declaration order, which compareTo follows, does
     * not match code order.
     */
    enum PlayScene {
        NEW_PAGE(101),
        TV(2),
        OTHER(102);

        private int mValue;
        PlayScene(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
