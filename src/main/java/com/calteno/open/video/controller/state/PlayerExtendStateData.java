/*
 * Declares the extra state enums that the player's state handlers store and report, alongside the
 * generic PlayerStateData. Each enum implements IState the same way: value() returns a single bit,
 * 1 << ordinal, and a public ALL constant is the mask of every constant's bit, so a set of states
 * fits in one int. Handlers switch over these constants and pass the enum class to the state
 * manager to say which status changed.
 */
package com.calteno.open.video.controller.state;

import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;

/**
 * The type parameter is only passed on to PlayerStateData; the nested enums do not use it.
 */
public class PlayerExtendStateData<T> extends PlayerStateData<T> {

    /**
     * 是否切换直播
     */
    public enum LivePlayerStatus implements IState {
        GUIDE,    //导播轮播
        LIVE,     //直播
        OVER;     //直播结束

        /**
         * In 1 << n - 1 the subtraction binds tighter, so it means 1 << (n - 1). getFields()
         * returns public fields only: the three constants plus ALL itself, so n is 4 and ALL is (1
         * << 3) - 1 = 7, which equals GUIDE|LIVE|OVER (1|2|4). Adding another public field to any
         * of these enums would put an extra bit into its ALL.
         */
        public static final int ALL = (1 << LivePlayerStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        LivePlayerStatus() {
            // Values follow declaration order, so inserting or reordering constants changes every
            // later value. Ordinals of 32 and above would no longer give distinct int bits.
            this.mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    public enum ExtendStatus implements IState {
        None,
        PlayList,
        Definition,
        Speed,
        WebView,
        MultiScreen,
        Line,
        Screen,
        Proportion,
        VideoCollection,
        VideoEpisode,
        OneShotMultiScreen,
        ShowLoadingCover;
        /**
         * Thirteen constants plus ALL make n 14, so ALL is (1 << 13) - 1 = 8191, the OR of the
         * bits 1 through 4096.
         */
        public static final int ALL = (1 << ExtendStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        ExtendStatus() {
            this.mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    /**
     * 屏幕旋转方向
     */
    public enum ScreenRotateStatus implements IState {
        Top,
        Left,
        Bottom,
        Right;


        /**
         * Top, Left, Bottom and Right get 1, 2, 4 and 8, and ALL is (1 << 4) - 1 = 15.
         */
        public static final int ALL = (1 << ScreenRotateStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        ScreenRotateStatus() {
            this.mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    /**
     * 多屏播放状态
     */
    public enum MultiScreenPlayStatus implements IState {
        MultiScreenStart,
        MultiScreenPlaying,
        MultiScreenPause,
        MultiScreenStop,
        MultiScreenError,
        MultiScreenCompleted,
        MultiScreenDestroy;
        /**
         * Seven constants plus ALL give (1 << 7) - 1 = 127; MultiScreenDestroy has value 64.
         */
        public static final int ALL = (1 << MultiScreenPlayStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        MultiScreenPlayStatus() {
            mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    /**
     * 多屏、投屏等连接状态
     */
    public enum MultiScreenConnectStatus implements IState {
        MultiScreenConnecting,
        MultiScreenConnected,
        MultiScreenDisConnected;

        /**
         * Three constants give ALL = 7, covering the connecting, connected and disconnected bits
         * 1, 2 and 4.
         */
        public static final int ALL = (1 << MultiScreenConnectStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        MultiScreenConnectStatus() {
            mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    public enum PlayerModelStatus implements IState {
        MultiScreenModel,   //多视角模式
        CommonModel,   //正常播放模式
        EpisodeModel;

        public static final int ALL = (1 << PlayerModelStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        PlayerModelStatus() {
            this.mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    public enum FloatingModelStatus implements IState {
        PreFloatingScreenModel, //预处于悬浮
        FloatingScreenModel,    //悬浮模式
        /**
         * This CommonModel is a separate constant from PlayerModelStatus.CommonModel. The two
         * compare unequal, and their values differ: 4 here, 2 there.
         */
        CommonModel;

        public static final int ALL = (1 << FloatingModelStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        FloatingModelStatus() {
            this.mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    public enum PlayTriggerStatus implements IState {
        Auto,
        Manual;

        /**
         * Two constants plus ALL give (1 << 2) - 1 = 3, so Auto is 1 and Manual is 2.
         */
        public static final int ALL = (1 << PlayTriggerStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        PlayTriggerStatus() {
            this.mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    public enum VideoBrowserStatus implements IState {
        VideoBrowser,
        VideoBrowserEnd;

        public static final int ALL = (1 << VideoBrowserStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        VideoBrowserStatus() {
            this.mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    public enum LockStatus implements IState {
        Locked,       //加锁
        UnLock;      //解锁

        /**
         * Locked is 1 and UnLock is 2; LockHandler toggles between exactly these two.
         */
        public static final int ALL = (1 << LockStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        LockStatus() {
            this.mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    /**
     * 全屏/小屏显示状态
     */
    public enum DisplayStatus implements IState {
        FullScreen,   //全屏
        MiniScreen;   //小屏
        /**
         * FullScreen is 1, MiniScreen is 2 and ALL is 3.
         */
        public static final int ALL = (1 << DisplayStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        DisplayStatus() {
            this.mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    /**
     * 清屏状态
     */
    public enum ClearScreenStatus implements IState {
        ClearScreenOff,   //关闭清屏操作
        ClearScreenOn;   //开启清屏模式

        public static final int ALL = (1 << ClearScreenStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        ClearScreenStatus() {
            this.mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    /**
     * 浮层显示状态
     */
    public enum HoverStatus implements IState {
        HoverOn,            //浮层显示
        HoverOff,           //浮层隐藏
        /**
         * HoverHandler never stores this constant: its switchState replaces it with HoverOn and
         * cancels the auto-hide. Its value is 4, and ALL is 7.
         */
        HoverForever;       //浮层常驻显示

        public static final int ALL = (1 << HoverStatus.class.getFields().length - 1) - 1;
        private final int mValue;

        HoverStatus() {
            this.mValue = 1 << this.ordinal();
        }

        @Override
        public int value() {
            return mValue;
        }
    }
}
