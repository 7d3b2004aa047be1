/*
 * Describes one menu entry: an id, a name, an icon given as a local drawable or a URL, and a click
 * callback. Items come either from the two preset factories, which use fixed ids and leave the
 * listener null, or from Builder, which requires an id and prefixes it with "#". A custom id
 * "scan" therefore becomes "#scan", which can never equal "1002" or "BACK_TO_HOME". Apart from the
 * constructor-set id, each field is assigned once at creation and then only read through getters.
 */
package com.mpaas.mriver.base.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MriverMenuItem {

    private String iconUrl;           // 菜单icon网络路径
    private Drawable icon;            // 菜单icon本地图片
    private ClickListener listener;   // 菜单点击回调
    private final String id;          // 菜单id
    private String name;              // 菜单名称

    // 系统预设分享菜单id
    private static String shareMenuId = "1002";
    // 系统预设返回首页菜单id
    private static String backToHomeMenuId = "BACK_TO_HOME";

    /**
     * Uses the fixed back-to-home id; no listener is set, so getListener returns null for this
     * item, as it also does for the share item.
     */
    public static MriverMenuItem createBack2HomeMenu(@Nullable String name, @Nullable String iconUrl, @Nullable Drawable icon) {
        MriverMenuItem menu = new MriverMenuItem(backToHomeMenuId);
        menu.icon = icon;
        menu.iconUrl = iconUrl;
        menu.name = name;
        return menu;
    }

    public static MriverMenuItem createShareMenu(@Nullable String name, @Nullable String iconUrl, @Nullable Drawable icon) {
        MriverMenuItem menu = new MriverMenuItem(shareMenuId);
        menu.iconUrl = iconUrl;
        menu.name = name;
        menu.icon = icon;
        return menu;
    }

    public static class Builder {

        private String iconUrl;              // 菜单icon网络路径
        private Drawable icon;               // 菜单icon本地图片
        private MriverMenuItem.ClickListener listener;  // 菜单点击回调
        private String id;             // 菜单id
        private String name;              // 菜单名称

        public Builder() {
        }

        public MriverMenuItem build() {
            // A null or empty id makes build return null instead of an item, so callers must check
            // the result before using it.
            if (TextUtils.isEmpty(id))
                return null;
            MriverMenuItem menu = new MriverMenuItem("#" + id);
            menu.iconUrl = iconUrl;
            menu.icon = icon;
            menu.listener = listener;
            menu.name = name;
            return menu;
        }

        public Builder setIcon(@Nullable Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIconUrl(@Nullable String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setId(@NonNull String id) {
            this.id = id;
            return this;
        }

        public Builder setListener(@Nullable MriverMenuItem.ClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setName(@Nullable String name) {
            this.name = name;
            return this;
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public ClickListener getListener() {
        return listener;
    }

    public String getName() {
        return name;
    }

    private MriverMenuItem(String id) {
        this.id = id;
    }

    public interface ClickListener {
        void onClick(Context context, Bundle startParams);
    }
}
