/*
 * Turns a parsed GroupThemeObject into display values. parseColorString makes each color string an
 * Integer color, and themeId and both background media ids are copied unchanged. Empty color
 * fields stay null, so callers can tell an unset color from a real one. If any color fails to
 * parse, the error is logged and the whole conversion returns null rather than a partly filled
 * object.
 */
package com.alibaba.android.dingtalkim.chat.grouptheme;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;

import java.io.Serializable;

import unnamed.TraceLogUtil;

/**
 * 群聊的theme解析，解析以后的值
 */
public class GroupThemeVO implements Serializable {
    private static final long serialVersionUID = 2207530851053632320L;

    public String  themeId;
    public Integer titleBackgroundColor;
    public Integer titleIconColor;
    public Integer titleTextColor;
    public String  backgroundMobileImageMediaId;
    public String backgroundLargeImageMediaId;
    public Integer toolbarIconColor;
    public Integer toolbarBackgroundColor;
    public Integer toolbarAudioBtnBackgroundColor;
    public Integer toolbarAudioBtnTextColor;
    public Integer backgroundWatermarkColor;

    /**
     * Accepts three spellings and brings each to the # form that Color.parseColor reads. '#FF0000'
     * is used as is, '0xFF0000' becomes '#FF0000', and a bare 'FF0000' gets '#' prefixed. Text
     * that Color.parseColor cannot read throws IllegalArgumentException, which parseFromObject
     * catches.
     */
    private static Integer parseColorString(String colorStr) {
        // Returns null rather than 0 for empty input, because 0 is itself a valid color (fully
        // transparent black).
        if (TextUtils.isEmpty(colorStr)) {
            return null;
        }
        int color = 0;
        if (!TextUtils.isEmpty(colorStr)) {
            if (colorStr.startsWith("#")) {
                color = Color.parseColor(colorStr);
            } else if (colorStr.startsWith("0x")) {
                color = Color.parseColor(colorStr.replaceFirst("0x", "#"));
            } else {
                color = Color.parseColor("#" + colorStr);
            }
        }
        return color;
    }

    /**
     * A null input gives null.
     */
    public static GroupThemeVO parseFromObject(GroupThemeObject themeData) {
        if (null == themeData) {
            return null;
        }

        GroupThemeVO themeObjectVO = null;

        // One try block covers every field, so a single unreadable color discards the colors that
        // were already parsed as well.
        try {
            themeObjectVO = new GroupThemeVO();
            themeObjectVO.themeId = themeData.themeId;
            // title
            themeObjectVO.titleBackgroundColor = parseColorString(
                    themeData.titleBackgroundColor);
            themeObjectVO.titleIconColor = parseColorString(themeData.titleIconColor);
            themeObjectVO.titleTextColor = parseColorString(themeData.titleTextColor);

            // message background
            themeObjectVO.backgroundMobileImageMediaId = themeData
                    .backgroundMobileImageMediaId;
            themeObjectVO.backgroundLargeImageMediaId = themeData.backgroundLargeImageMediaId;

            // input toolbar
            themeObjectVO.toolbarIconColor = parseColorString(themeData.toolbarIconColor);
            themeObjectVO.toolbarBackgroundColor = parseColorString(
                    themeData.toolbarBackgroundColor);
            themeObjectVO.toolbarAudioBtnBackgroundColor = parseColorString(
                    themeData.toolbarAudioBtnBackgroundColor);
            themeObjectVO.toolbarAudioBtnTextColor = parseColorString(
                    themeData.toolbarAudioBtnTextColor);

            // message background
            themeObjectVO.backgroundWatermarkColor = parseColorString(
                    themeData.backgroundWatermarkColor);
        } catch (Exception e) {
            TraceLogUtil.logError("GroupTheme", "parse theme err " + CommonUtils.getStackMsg(e), "im");
            themeObjectVO = null;
        }

        return themeObjectVO;
    }
}
