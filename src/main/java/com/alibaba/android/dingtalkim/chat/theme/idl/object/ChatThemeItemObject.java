/*
 * Maps a ChatThemeItemModel into a Serializable, Gson-annotated item object. ValueUtils turns the
 * model's numeric fields into primitives, and ChatThemeObject.fromIdl maps the nested colour set.
 * The list overload runs the single-item mapper on each element and drops any element that maps to
 * null. A null list yields null, while an empty list yields an empty list.
 */
package com.alibaba.android.dingtalkim.chat.theme.idl.object;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChatThemeItemModel;
import unnamed.ValueUtils;

public class ChatThemeItemObject implements Serializable {
    private static final long serialVersionUID = 8815930306943700433L;
    @Expose
    @SerializedName("author")
    public String author;
    @Expose
    @SerializedName("chatTheme")
    @Nullable
    public ChatThemeObject chatTheme;
    @Expose
    @SerializedName("themeDesc")
    public String themeDesc;
    @Expose
    @SerializedName("themeId")
    public long themeId;
    @Expose
    @SerializedName("themeName")
    public String themeName;
    @Expose
    @SerializedName("themeThumb")
    public String themeThumb;
    @Expose
    @SerializedName("themeType")
    public int themeType;
    @Expose
    @SerializedName("version")
    public int version;

    public int type = 2;

    /**
     * A null model returns null. chatTheme stays null when the model carries no nested theme,
     * because ChatThemeObject.fromIdl returns null for null.
     */
    public static ChatThemeItemObject fromIdl(ChatThemeItemModel idl) {
        ChatThemeItemObject obj = null;
        if (idl != null) {
            obj = new ChatThemeItemObject();
            obj.themeId = ValueUtils.toLong(idl.themeId);
            obj.version = ValueUtils.toInt(idl.version);
            obj.themeType = ValueUtils.toInt(idl.themeType);
            obj.themeName = idl.themeName;
            obj.author = idl.author;
            obj.themeDesc = idl.themeDesc;
            obj.themeThumb = idl.themeThumb;

            obj.chatTheme = ChatThemeObject.fromIdl(idl.chatTheme);
        }
        return obj;
    }

    public static List<ChatThemeItemObject> fromIdl(List<ChatThemeItemModel> idl) {
        List<ChatThemeItemObject> obj = null;
        if (idl != null) {
            // The list is sized to the input, but null elements are skipped, so the result can be
            // shorter than the input.
            obj = new ArrayList<ChatThemeItemObject>(idl.size());
            for (ChatThemeItemModel e : idl) {
                ChatThemeItemObject themeItem = fromIdl(e);
                if (themeItem != null) {
                    obj.add(themeItem);
                }
            }
        }
        return obj;
    }
}
