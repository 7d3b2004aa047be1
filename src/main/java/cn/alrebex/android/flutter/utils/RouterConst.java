/*
 * Holds string key names for a Flutter page's entry animation, its direction, launch mode and
 * splash type, with int codes for the direction and splash values.
 */
package cn.alrebex.android.flutter.utils;

public class RouterConst {
    /**
     * 用于标记进入Flutter页面采用的动画
     */
    public static final String KEY_ANIMATION_OPEN = "__flutter_animation__";

    /**
     * 用于标记进入Flutter页面动画的方向
     */
    public static final String KEY_ANIMATION_DIRECTION = "__flutter_animation_direction__";

    public static final String FLUTTER_LAUNCH_MODEL = "__flutter_launch_model__";
    public static final String FLUTTER_SPLASH_TYPE = "__flutter_splash_type__";
    public static final String FLUTTER_CUSTOM_COLOR_SPLASH_TYPE = "__flutter_custom_color_splash_type__";

    /**
     * 进入Flutter页面采用的动画效果
     */
    public interface FlutterAnimationDirection {
        /**
         * -1 means no direction is set; 0 and 1 select right and bottom.
         */
        int NONE_DIRECTION = -1;
        int RIGHT_DIRECTION = 0;
        int BOTTOM_DIRECTION = 1;
    }

    public interface FlutterSplashType {
        int NONE = 0;
        int DARK = 1;
        int LIGHT = 2;
        int CUSTOM = 3;
    }
}
