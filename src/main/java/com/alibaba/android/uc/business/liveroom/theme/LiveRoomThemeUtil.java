/*
 * Static helpers for the live-room theme: turning a theme parameter into one of the
 * LiveRoomThemeType strings, opting a view out of system force-dark, rewriting one query parameter
 * on a URL, tinting icons and text, and mapping a tab theme config onto the tab layout's
 * ColorConfig. The methods share no state apart from the dark background colour.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.tab.STLiveRoomTabLayout;
import com.alibaba.android.uc.utils.UrlUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.device.NightModeUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Set;

public class LiveRoomThemeUtil {
    /**
     * 主题配置信息的参数名
     */
    public static final String PARAMS_THEME_CONFIG = "theme_config";
    /**
     * 黑夜模式背景色
     */
    public static int darkModeColor = ResHelper.getColor(R.color.color_121212);

    /**
     * Falls back to DARK for null and for any value other than the exact LIGHT or RED strings; the
     * switch compares case-sensitively, so "Light" gives DARK.
     */
    public static String getThemeType(String param) {
        String type;
        if (param == null) {
            type = LiveRoomThemeType.DARK;
        } else {
            switch (param) {
                case LiveRoomThemeType.LIGHT: {
                    type = LiveRoomThemeType.LIGHT;
                    break;
                }
                case LiveRoomThemeType.RED: {
                    type = LiveRoomThemeType.RED;
                    break;
                }
                default: {
                    type = LiveRoomThemeType.DARK;
                    break;
                }
            }
        }

        return type;
    }

    /**
     * 系统开启夜间模式时，忽略对该view的强制变色
     */
    public static void ignoreItemViewForceDark(@NonNull View view) {
        // Force-dark is turned off only when the config flag is on, the view exists, the platform
        // is Android 10 or later and the night-mode state reads 1; any failed check returns early.
        if (!LiveRoomConfigMgr.ignoreForceDarkForRedTheme()) {
            return;
        }

        if (null == view) {
            return;
        }

        // View.setForceDarkAllowed exists only from API 29 (Q), so older devices return before
        // reaching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        if (NightModeUtil.getNightModelState(view.getContext()) != 1) {
            return;
        }

        view.setForceDarkAllowed(false);
    }

    /**
     * 是否为浅色模式
     */
    public static boolean isLightThemeMode(String themeType) {
        return themeType != null && LiveRoomThemeType.LIGHT.equals(themeType) ? true : false;
    }

    /**
     * 替换或追加query parameter
     */
    public static String replaceOrAppendQueryParameter(String url, String key, String value) {
        // The URL comes back unchanged when it or the key is empty, when it has no scheme, when
        // the scheme is not http or https in any letter case, or when UrlUtil rejects its host.
        if (StringUtil.isEmpty(url)) {
            return url;
        }

        if (StringUtil.isEmpty(key)) {
            return url;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (StringUtil.isEmpty(scheme)) {
            return url;
        }

        if (!scheme.equalsIgnoreCase("http")
                && !scheme.equalsIgnoreCase("https")) {
            return url;
        }

        if (!UrlUtil.isRealXuexiHost(url)) {
            return url;
        }

        // 保留其他参数，替换或追加指定参数
        Set<String> args = uri.getQueryParameterNames();
        // Rebuilds the query: every other parameter is re-added once with its first value, every
        // copy of key is dropped, and key=value goes last; for example ?a=1&t=x&b=2 with key t and
        // value y becomes ?a=1&b=2&t=y.
        Uri.Builder ub = uri.buildUpon();
        ub.clearQuery();
        if (args != null) {
            for (String arg : args) {
                if (arg != null && !arg.equals(key)) {
                    ub.appendQueryParameter(arg, uri.getQueryParameter(arg));
                }
            }
        }
        ub.appendQueryParameter(key, value);

        return ub.toString();
    }

    /**
     * 通过给定的颜色为给定的imageView进行染色处理
     */
    public static void setImageViewDrawable(ImageView mineIcon, @DrawableRes int res, @ColorInt int dyeColor) {
        if (mineIcon != null) {
            mineIcon.setImageDrawable(DrawableUtils.getDyeMutableDrawable(res, dyeColor));
        }
    }

    public static void setTextViewTextColor(TextView textView, @ColorInt int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * Copies the four tab colours in order; colorConfig is read without a null check, so callers
     * must pass a non-null config.
     */
    public static STLiveRoomTabLayout.ColorConfig transferColorConfig(LiveRoomTabThemeConfig colorConfig) {
        return new STLiveRoomTabLayout.ColorConfig(colorConfig.normalTextColor,
            colorConfig.statePressedTextColor, colorConfig.stateSelectTextColor,
            colorConfig.selectedIndicatorColor);
    }
}
