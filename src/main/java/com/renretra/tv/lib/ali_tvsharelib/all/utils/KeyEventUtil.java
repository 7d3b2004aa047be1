package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.view.KeyEvent;
import android.view.View;

public class KeyEventUtil {
    /**
     * These are bit flags for descKeyEvent and can be combined. For example, 3 adds both the
     * action and the repeat count.
     */
    public static final int KEYEVTDESC_KEYACTION = 1; // 输出 key 事件在描述中
    public static final int KEYEVEDESC_KEYREPEAT = 2; // 输出 key 重复触发次数在描述中

    /**
     * 方向键转换为焦点查找方向
     * @param e 方向键
     * @return 焦点查找方向
     */
    public static int arrowKeyToFocusDirection(KeyEvent e) {
        // Callers must pass an arrow key (see isArrowKey). Any other key trips the assertion, and
        // if execution continues the result is -1.
        int direction = -1;

        if (KeyEvent.KEYCODE_DPAD_UP == e.getKeyCode())
            direction = View.FOCUS_UP;
        else if (KeyEvent.KEYCODE_DPAD_DOWN == e.getKeyCode())
            direction = View.FOCUS_DOWN;
        else if (KeyEvent.KEYCODE_DPAD_LEFT == e.getKeyCode())
            direction = View.FOCUS_LEFT;
        else if (KeyEvent.KEYCODE_DPAD_RIGHT == e.getKeyCode())
            direction = View.FOCUS_RIGHT;
        else
            AssertEx.logic(false);

        return direction;
    }

    /**
     * KeyEvent 基本信息描述
     * @param e KeyEvent
     * @param desc 描述选项
     * @return 描述
     */
    public static String descKeyEvent(KeyEvent e, int desc) {
        // Example: an ACTION_DOWN on DPAD_UP with repeat count 2 and desc 3 gives
        // "KEYCODE_DPAD_UP~act 0~repeat 2".
        String str = keyCodeStr(e);

        if (0 != (desc & KEYEVTDESC_KEYACTION))
            str += "~act " + e.getAction();

        if (0 != (desc & KEYEVEDESC_KEYREPEAT))
            str += "~repeat " + e.getRepeatCount();

        return str;
    }

    /**
     * 是否方向键
     * @param e KeyEvent
     * @return 是方向键返回 true，否则 false
     */
    public static boolean isArrowKey(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;

            default:
                return false;
        }
    }

    /**
     * 是否返回键
     * @param e 按键信息
     * @return 是返回键返回 true，否则 false
     */
    public static boolean isBackKey(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_B: // 手柄 B 键
            case KeyEvent.KEYCODE_ESCAPE: // ESCAPE
                return true;
        }

        return false;
    }

    /**
     * 是否确认键
     *
     * @param e 按键信息
     * @return 是确认键返回 true, 否则 false
     */
    public static boolean isConfirmKey(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                return true;
        }

        return false;
    }

    /**
     * 按键是否第一次按下
     * @param e KeyEvent
     * @return 是返回 true，否则 false
     */
    public static boolean isFirstKeyDown(KeyEvent e) {
        // Only the initial press counts. Auto-repeat downs have a repeat count above 0.
        if (isKeyDown(e) && 0 == e.getRepeatCount())
            return true;
        else
            return false;
    }

    /**
     * KeyEvent 是否按键按下事件
     * @param e KeyEvent
     * @return 是按键按下返回 true，否则 false
     */
    public static boolean isKeyDown(KeyEvent e) {
        return e.getAction() == KeyEvent.ACTION_DOWN;
    }

    /**
     * KeyEvent 是否按键抬起事件
     * @param e KeyEvent
     * @return 是按键抬起返回 true，否则 false
     */
    public static boolean isKeyUp(KeyEvent e) {
        return KeyEvent.ACTION_UP == e.getAction();
    }

    /**
     * 获取 KeyCode 对应字符串描述
     * @param keyCode KeyCode
     * @return 描述
     */
    public static String keyCodeStr(int keyCode) {
        return KeyEvent.keyCodeToString(keyCode);
    }

    /**
     * 获取 KeyEvent 对应字符串描述
     * @param e KeyEvent
     * @return 描述
     */
    public static String keyCodeStr(KeyEvent e) {
        return KeyEvent.keyCodeToString(e.getKeyCode());
    }

    /**
     * KeyEvent 追踪类
     */
    static public class KeyTracking {
        /**
         * KEYCODE_UNKNOWN marks the reset state, so that code cannot itself be tracked.
         */
        private int trackedKeyCode = KeyEvent.KEYCODE_UNKNOWN;

        /**
         * 获取当前正在追踪的 KeyCode 字符串描述
         * @return 描述，为 KEYCODE_UNKNOWN 的描述时表示没有追踪
         */
        public String getTrackingKeyCodeStr() {
            return keyCodeStr(trackedKeyCode);
        }

        /**
         * 追踪类是否已进入复位状态，没有在追踪
         * @return 复位状态返回 true，否则 false
         */
        public boolean isReset() {
            return KeyEvent.KEYCODE_UNKNOWN == trackedKeyCode;
        }

        /**
         * 是否当前正在追踪的 KeyCode
         * @param e KeyEvent
         * @return 是返回 true，否则 false
         */
        public boolean isTracking(KeyEvent e) {
            // Compares only the key code, not the action, so both the down and the up of the
            // tracked key match.
            if (e.getKeyCode() == trackedKeyCode)
                return true;
            else
                return false;
        }

        /**
         * 复位，不再追踪
         */
        public void reset() {
            trackedKeyCode = KeyEvent.KEYCODE_UNKNOWN;
        }

        /**
         * 追踪 KeyEvent 中的 KeyCode
         * @param e KeyEvent
         */
        public void startTracking(KeyEvent e) {
            // Only one key is tracked at a time. Starting a new one replaces the previous one.
            trackedKeyCode = e.getKeyCode();
        }
    }
}
