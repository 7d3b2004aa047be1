/*
 * Holds a chat theme's two background media ids and thirteen colour fields as Android ARGB ints,
 * built from a ChatThemeModel whose colours arrive as strings. fromIdl copies the media ids and
 * runs every colour string through parseColorString. That method accepts '#', '0x' or bare hex
 * forms. On an empty or unparseable value it falls back to 0, which is fully transparent, and logs
 * the failure instead of throwing.
 */
package com.alibaba.android.dingtalkim.chat.theme.idl.object;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.AppLogger2;
import unnamed.ChatThemeModel;
import unnamed.StringUtils2;

public class ChatThemeObject implements Serializable {
    private static final long serialVersionUID = 1270961879842458016L;

    @Expose
    @SerializedName("atReadColor")
    public int atReadColor;

    @Expose
    @SerializedName("backgroundLargeMediaId")
    public String backgroundLargeMediaId;

    @Expose
    @SerializedName("backgroundMobileMediaId")
    public String backgroundMobileMediaId;

    @Expose
    @SerializedName("nickColor")
    public int nickColor;

    @Expose
    @SerializedName("statusColor")
    public int statusColor;

    @Expose
    @SerializedName("systemMsgBackgroundColor")
    public int systemMsgBackgroundColor;

    @Expose
    @SerializedName("systemMsgColor")
    public int systemMsgColor;

    @Expose
    @SerializedName("titleBackgroundColor")
    public int titleBackgroundColor;

    @Expose
    @SerializedName("titleIconColor")
    public int titleIconColor;

    @Expose
    @SerializedName("titleTextColor")
    public int titleTextColor;

    @Expose
    @SerializedName("toolbarAudioBtnBackgroundColor")
    public int toolbarAudioBtnBackgroundColor;

    @Expose
    @SerializedName("toolbarAudioBtnTextColor")
    public int toolbarAudioBtnTextColor;

    @Expose
    @SerializedName("toolbarBackgroundColor")
    public int toolbarBackgroundColor;

    @Expose
    @SerializedName("toolbarIconColor")
    public int toolbarIconColor;

    @Expose
    @SerializedName("waterMarkColor")
    public int waterMarkColor;

    /**
     * Null in gives null out. ChatThemeItemObject.fromIdl relies on this to leave chatTheme null
     * when the model has no theme.
     */
    public static ChatThemeObject fromIdl(ChatThemeModel idl) {
        ChatThemeObject obj = null;
        if (idl != null) {
            obj = new ChatThemeObject();
            obj.backgroundMobileMediaId = idl.backgroundMobileMediaId;
            obj.backgroundLargeMediaId = idl.backgroundLargeMediaId;

            obj.nickColor = parseColorString(idl.nickColor);
            obj.statusColor = parseColorString(idl.statusColor);
            obj.atReadColor = parseColorString(idl.atReadColor);
            obj.systemMsgBackgroundColor = parseColorString(idl.systemMsgBackgroundColor);
            obj.systemMsgColor = parseColorString(idl.systemMsgColor);

            obj.waterMarkColor = parseColorString(idl.waterMarkColor);
            obj.titleBackgroundColor = parseColorString(idl.titleBackgroundColor);
            obj.titleIconColor = parseColorString(idl.titleIconColor);
            obj.titleTextColor = parseColorString(idl.titleTextColor);
            obj.toolbarIconColor = parseColorString(idl.toolbarIconColor);

            obj.toolbarBackgroundColor = parseColorString(idl.toolbarBackgroundColor);
            obj.toolbarAudioBtnBackgroundColor = parseColorString(idl.toolbarAudioBtnBackgroundColor);
            obj.toolbarAudioBtnTextColor = parseColorString(idl.toolbarAudioBtnTextColor);
        }
        return obj;
    }

    /**
     * Color.parseColor needs a leading '#', so each accepted form is rewritten to that shape
     * first. For example, '0xff0000' and 'ff0000' both become '#ff0000', which parses to
     * 0xFFFF0000 with full alpha added.
     */
    private static int parseColorString(String colorString) {
        // Transparent black is what the caller gets whenever the string is null, empty or fails to
        // parse.
        int color = 0x00000000;
        if (!TextUtils.isEmpty(colorString)) {
            try {
                if (!TextUtils.isEmpty(colorString)) {
                    // The prefix decides the branch. replaceFirst in the '0x' branch can only hit
                    // the leading prefix, because startsWith has already matched it there.
                    if (colorString.startsWith("#")) {
                        // #ff0000
                        color = Color.parseColor(colorString);
                    } else if (colorString.startsWith("0x")) {
                        // 0xff0000
                        color = Color.parseColor(colorString.replaceFirst("0x", "#"));
                    } else {
                        // ff0000
                        color = Color.parseColor('#' + colorString);
                    }
                }
            } catch (Exception e) {
                // Color.parseColor throws IllegalArgumentException on input like '#ff00' (four
                // digits). The error is only logged, so color stays 0 and the theme still builds.
                AppLogger2.log("im", null, StringUtils2.concat(new String[]{"ChatThemeObject.parseColorString failed, error=", e.getMessage()}));
            }
        }
        return color;
    }


}
