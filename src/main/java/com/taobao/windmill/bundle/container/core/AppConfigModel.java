package com.taobao.windmill.bundle.container.core;

import java.io.Serializable;
import java.util.List;

/**
 * The app.json of a mini app: default window style, tab bar, and per-page settings.
 */
public class AppConfigModel implements Serializable {
    public WindowModel window;
    public TabBarModel tabBar;

    /** Look of a page's window and navigation bar. */
    public static class WindowModel implements Serializable {
        public String navigationBarTitleText;
        public String navigationBarBackgroundColor;
        /** "dark" or "light" text on the background. */
        public String backgroundTextStyle;
        public boolean translucent;
        public boolean showNavigationBar = true;
    }

    /** Colours and position ("top" or "bottom") of the tab bar, and its items. */
    public static class TabBarModel implements Serializable {
        public String color;
        public String selectedColor;
        public String backgroundColor;
        public String borderStyle;
        public String position;
        public List<TabBarItemModel> list;
    }

    /** One tab: its page, title and icons. */
    public static class TabBarItemModel implements Serializable {
        public String pagePath;
        public String text;
        public String iconPath;
        public String selectedIconPath;
    }

    /** Whether a page is to be shown through its H5 version instead. */
    public static class DowngradeModel implements Serializable {
        public boolean enable;
    }
}
