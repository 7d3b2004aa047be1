/*
 * Reads display flags from a page URL's query string and builds the colors and drawables for the
 * custom web title bar. The flag readers (fullScreen, isNavTranslucent, needProgress,
 * showNavWhenError) each look up one dd_* parameter and compare it with a fixed string.
 * setRefreshColor reads dd_nav_bgcolor, a hex color without '#', and fades its first two digits
 * through scaleAlpha. It then alternates the faded and original colors on a SwipeRefreshLayout,
 * and falls back to default red resources when the parameter is absent or cannot be parsed.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class Utils {


    // Scales the value of the first two hex digits and keeps the rest of the color string.
    private static String scaleAlpha(String color, float scale) {
        // Expects at least two hex digits with no leading '#'. A scale in 0..1 keeps the
        // result within two digits. Example: "FF3296FA" at 0.40 gives round(102.0) = 102, so
        // "663296FA".
        int scaledAlpha = Math.round(
                Integer.parseInt(color.substring(0, 2), 16) * scale
        );

        // The two digits come from toHexChar as uppercase, so a scaled value of 5 becomes "05" and
        // the digits after the first two are copied unchanged.
        return "" + toHexChar(scaledAlpha >> 4) + toHexChar(scaledAlpha & 0xf) + color.substring(2);
    }

    /**
     * Expects "#AARRGGBB" and scales every channel, alpha included, truncating rather than
     * rounding. For example "#FF804020" at 0.5 gives 127, 64, 32, 16, which is "#7f402010" in the
     * lowercase digits from toHexPair.
     */
    static String scaleColor(String color, float scale) {
        int alpha = Integer.parseInt(color.substring(1, 3), 16);
        int red = Integer.parseInt(color.substring(3, 5), 16);
        int green = Integer.parseInt(color.substring(5, 7), 16);
        int blue = Integer.parseInt(color.substring(7), 16);

        alpha = (int) (alpha * scale);
        red = (int) (red * scale);
        green = (int) (green * scale);
        blue = (int) (blue * scale);

        return "#" +
                toHexPair(alpha) +
                toHexPair(red) +
                toHexPair(green) +
                toHexPair(blue);
    }

    /**
     * Pads to two lowercase digits, so 10 becomes "0a"; only values 0..255 are sure to give
     * exactly two.
     */
    static String toHexPair(int hexData) {
        String s = Integer.toHexString(hexData);

        return s.length() == 1 ? "0" + s : s;
    }

    /**
     * A value of -1 means no drawable for that state. -1 is also the int form of opaque white, so
     * white cannot be passed.
     */
    static StateListDrawable createColorStateDrawable(int color, int colorPressed) {
        StateListDrawable stateDrawable = new StateListDrawable();
        ColorDrawable colorDrawable = (color == -1) ? null : new ColorDrawable(color);
        ColorDrawable colorDrawablePressed = (colorPressed == -1) ? null : new ColorDrawable(colorPressed);
        // The pressed state must be added before the wildcard, because StateListDrawable uses the
        // first state that matches and WILD_CARD matches every state.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, colorDrawablePressed);
        stateDrawable.addState(StateSet.WILD_CARD, colorDrawable);

        return stateDrawable;
    }

    /**
     * Only the exact value "true" turns full screen on; a missing or other value gives false.
     */
    public static boolean fullScreen(String url) {
        String fullScreenValue = URLUtil.getQueryParameter(url, "dd_full_screen");

        return StringUtil.equals(fullScreenValue, "true");
    }

    static boolean isNavTranslucent(String url) {
        String translucentValue = URLUtil.getQueryParameter(
                url, "dd_nav_translucent");

        return StringUtil.equals(translucentValue, "true");
    }

    /**
     * Opposite default to the other flags: progress is shown unless the URL says exactly "false".
     */
    public static boolean needProgress(String url) {
        String progressValue = URLUtil.getQueryParameter(url, "dd_progress");
        return !StringUtil.equals(progressValue, "false");
    }

    public static void setRefreshColor(String url, SwipeRefreshLayout loadingView) {

        String bgColor = URLUtil.getQueryParameter(url, "dd_nav_bgcolor");
        if (StringUtil.isNotEmpty(bgColor)) {

            try {
                // The parameter carries no '#', so one is prepended before parsing.
                int simpleLoadingColor = Color.parseColor(StringUtils.getAppendString("#", bgColor));
                int fullLoadingColor = Color.parseColor(StringUtils.getAppendString("#", scaleAlpha(bgColor, 0.40f)));
                loadingView.setColorSchemeColors(fullLoadingColor, simpleLoadingColor, fullLoadingColor, simpleLoadingColor);


            } catch (Exception e) {
                loadingView.setColorSchemeResources(
                        R.color.common_default_red_color_load,
                        R.color.common_default_red_color,
                        R.color.common_default_red_color_load,
                        R.color.common_default_red_color);

            }
        } else {
            loadingView.setColorSchemeResources(
                    R.color.common_default_red_color_load,
                    R.color.common_default_red_color,
                    R.color.common_default_red_color_load,
                    R.color.common_default_red_color);

        }
    }


    public static boolean showNavWhenError(String url) {
        String showNavWhenErrorValue = URLUtil.getQueryParameter(url, "dd_load_failed_navibar_visible");
        return StringUtil.equals(showNavWhenErrorValue, "true");
    }


    /**
     * Maps 0..15 to '0'..'9' and 'A'..'F'.
     */
    private static char toHexChar(int c) {

        if (c > 9) {
            return (char) (c + 'A' - 10);
        }
        return (char) (c + '0');
    }

    private static int hexCharToInt(char c) {
        if (c > '9') {
            return c - 'A' + 10;
        }
        return c - '0';
    }
}
