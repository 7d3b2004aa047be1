/*
 * Holds the raw group theme values read from theme JSON. Gson fills the exposed fields by their
 * protocol key names, while code sets themeId, version and content. fromGroupThemeModel runs a
 * model's content through parseContent and then copies the model's id and parsed version onto the
 * result. GroupThemeVO turns that result into usable color values.
 */
package com.alibaba.android.dingtalkim.chat.grouptheme;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.GroupThemeModel;
import unnamed.JsonConverter;
import unnamed.ValueUtils;

/**
 * 对默认json值的原始解析
 */
public class GroupThemeObject implements Serializable {

    private static final long serialVersionUID = 2689038230412346803L;

    // group chat theme fields, key name followed by protocol, should not change.
    @Expose
    @SerializedName("chat_title_background_color")
    public String titleBackgroundColor;
    @Expose
    @SerializedName("chat_title_icon_color")
    public String  titleIconColor;
    @Expose
    @SerializedName("chat_title_text_color")
    public String titleTextColor;
    @Expose
    @SerializedName("chat_background_mobile_image_media_id")
    public String backgroundMobileImageMediaId;
    @Expose
    @SerializedName("chat_background_large_image_media_id")
    public String backgroundLargeImageMediaId;
    @Expose
    @SerializedName("chat_toolbar_icon_color")
    public String toolbarIconColor;
    @Expose
    @SerializedName("chat_toolbar_background_color")
    public String toolbarBackgroundColor;
    @Expose
    @SerializedName("chat_toolbar_audio_btn_background_color")
    public String toolbarAudioBtnBackgroundColor;
    @Expose
    @SerializedName("chat_toolbar_audio_btn_text_color")
    public String toolbarAudioBtnTextColor;
    @Expose
    @SerializedName("chat_background_watermark_color")
    public String backgroundWatermarkColor;

    // group chat theme 方案 id
    public String themeId;
    // 版本号
    public int    version;
    // 记录 theme.content
    public String content;

    /**
     * Never returns null. Empty input, or JSON that converts to null, gives a blank object, so
     * callers can set fields on the result without a null check.
     */
    public static GroupThemeObject parseContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return new GroupThemeObject();
        }

        GroupThemeObject themeData = JsonConverter.fromJson(content, GroupThemeObject.class);
        if (null == themeData) {
            themeData = new GroupThemeObject();
        }
        // Keeps the source JSON even when parsing gave a blank object; empty input returns earlier
        // and leaves content null.
        themeData.content = content;
        return themeData;
    }

    /**
     * Unlike parseContent, this returns null for a missing model or empty content, so a null
     * result here means there is no theme to apply.
     */
    public static GroupThemeObject fromGroupThemeModel(GroupThemeModel model) {
        if (model == null || TextUtils.isEmpty(model.content)) {
            return null;
        }
        GroupThemeObject parsedTheme = parseContent(model.content);
        parsedTheme.themeId = model.themeId;
        // The model's version string is read with 0 passed as the fallback value.
        parsedTheme.version = ValueUtils.parseInt(model.version, 0);
        return parsedTheme;
    }
}
