/*
 * Describes a custom theme: the navigation bar, tab bar, icon and status bar fields carry Gson
 * serialized names that match keys in the theme configuration, and each raw string has a companion
 * field for its resolved value. After the object is filled, init records the org id and media id.
 * It then has each non-null section turn its color strings into ints through
 * CustomThemeManager.parseColor and its image paths into bitmaps through
 * CustomThemeManager.loadBitmap for that org. The resolved fields stay at their defaults until
 * init runs, so readers should use them only after that call.
 */
package com.alibaba.android.dingtalkbase.themes;

import android.graphics.Bitmap;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * CustomThemeObject
 * 自定义主题类
 */
public class CustomThemeObject implements Serializable {
    //自定义主题media_id
    public String mediaId;
    //自定义主题对应的orgId
    public long orgId;
    //主题配置文件中的导航栏配置
    @SerializedName(value = "navigationBar")
    @Expose
    public NavigationBar navigationBar;
    //主题配置文件中tab样式
    @SerializedName(value = "tabbar")
    @Expose
    public TabBar tabbar;
    //主题配置文件中的icon配置
    @SerializedName(value = "icon")
    @Expose
    public HashMap<String, String> icon;
    //将icon转化为bitmap
    public HashMap<String, Bitmap> iconValue;

    /**
     * Read from the configuration as given; init does not resolve or check it.
     */
    @SerializedName(value = "statusBarStyle")
    @Expose
    public int statusBarStyle;
    /**
     * 初始化自定义主题
     *
     * @param orgId   当前用户所在Org Id
     * @param mediaId 当前主题的mediaId 文件标识
     */
    public void init(long orgId, String mediaId) {
        // When the runtime reports support for this method id, the call goes to $ipChange with the
        // receiver and arguments, and the body below is skipped; the nested init methods use the
        // same pattern.
        if (AndroidInstantRuntime.support($ipChange, "48904")) {
            $ipChange.ipc$dispatch("48904", new Object[]{this, orgId, mediaId});
            return;
        }

        // The ids are stored before the sections resolve, so every bitmap lookup below uses the
        // same org id.
        this.orgId = orgId;
        this.mediaId = mediaId;
        if (navigationBar != null) {
            navigationBar.init(orgId);
        }

        if (tabbar != null) {
            tabbar.init(this.orgId);
        }
        // A new iconValue map is built on each call, so keys removed from icon do not linger; when
        // icon is null, iconValue keeps whatever it held before. For example, icon {"home":
        // "a.png"} gives iconValue {"home": loadBitmap(orgId, "a.png")}.
        if (icon != null) {
            iconValue = new HashMap<>();
            for (String key : icon.keySet()) {
                String iconPath = icon.get(key);
                Bitmap bitmap = CustomThemeManager.getInstance().loadBitmap(this.orgId, iconPath);
                iconValue.put(key, bitmap);
            }
        }

    }

    /**
     * Tab栏配置类
     *
     */
    public static class TabBar implements Serializable {
        private static transient IpChange $ipChange;

        @SerializedName(value = "type")
        @Expose
        public int type;
        @SerializedName(value = "bgColor")
        @Expose
        public String bgColor;//TabBar 整体背景颜色
        /**
         * Holds parseColor(bgColor) once init runs, and 0 before that; the other int and Bitmap
         * companions in both sections work the same way.
         */
        public int bgColorValue;
        @SerializedName(value = "bgImage")
        @Expose
        public String bgImage;//TabBar 整体背景图
        public Bitmap bgImageValue;
        @SerializedName(value = "textColor")
        @Expose
        public String textColor;// Tab 内的文字颜色
        public int textColorValue;
        @SerializedName(value = "selectTextColor")
        @Expose
        public String selectTextColor;// 选中时Tab内的文字颜色
        public int selectTextColorValue;

        /**
         * 初始化TabBar
         *
         * @param orgId 当前用户所在Org Id
         */
        public void init(long orgId) {
            if (AndroidInstantRuntime.support($ipChange, "48884")) {
                $ipChange.ipc$dispatch("48884", new Object[]{this, orgId});
                return;
            }

            this.bgColorValue = CustomThemeManager.parseColor(bgColor);
            this.textColorValue = CustomThemeManager.parseColor(textColor);
            this.selectTextColorValue = CustomThemeManager.parseColor(selectTextColor);
            this.bgImageValue = CustomThemeManager.getInstance().loadBitmap(orgId, bgImage);
        }
    }

    /**
     * 导航栏配置类
     *
     */
    public static class NavigationBar implements Serializable {
        private static transient IpChange $ipChange;

        //导航栏整体色值
        @SerializedName(value = "bgColor")
        @Expose
        public String bgColor;
        public int bgColorValue;

        //导航栏字体颜色
        @SerializedName(value = "textColor")
        @Expose
        public String textColor;
        public int textColorValue;

        //导航栏背景大图
        @SerializedName(value = "bgImage")
        @Expose
        public String bgImage;
        public Bitmap bgImageValue;

        //标题颜色
        @SerializedName(value = "titleColor")
        @Expose
        public String titleColor;
        public int titleColorValue;

        //tab选中后字体颜色
        @SerializedName(value = "selectTabTextColor")
        @Expose
        public String selectTabTextColor;
        public int selectTabTextColorValue;

        //tab未选中时字体颜色
        @SerializedName(value = "defaultTabTextColor")
        @Expose
        public String defaultTabTextColor;
        public int defaultTabTextColorValue;

        /**
         * 初始化NavigationBar
         *
         * @param orgId 当前用户所在Org Id
         */
        public void init(long orgId) {
            if (AndroidInstantRuntime.support($ipChange, "48850")) {
                $ipChange.ipc$dispatch("48850", new Object[]{this, orgId});
                return;
            }

            // The bitmap load sits between the color parses, but the results don't depend on each
            // other, so the order of these assignments doesn't matter.
            this.bgColorValue = CustomThemeManager.parseColor(bgColor);
            this.textColorValue = CustomThemeManager.parseColor(textColor);
            this.bgImageValue = CustomThemeManager.getInstance().loadBitmap(orgId, bgImage);

            this.titleColorValue = CustomThemeManager.parseColor(titleColor);
            this.selectTabTextColorValue = CustomThemeManager.parseColor(selectTabTextColor);
            this.defaultTabTextColorValue = CustomThemeManager.parseColor(defaultTabTextColor);
        }
    }

    private static transient IpChange $ipChange;

}
