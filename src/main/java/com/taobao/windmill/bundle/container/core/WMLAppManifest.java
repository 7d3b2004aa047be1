/*
 * Holds an app's parsed page table: pages by name, a default window and an optional tab page. Page
 * lookups return clones, so reassigning fields on the result does not alter the stored entry.
 * TabPageModel bundles the tab items with the tab bar style, supplies fixed fallback colours when
 * no style is set, and maps a page path to a tab index after pageNameFilter strips its query and
 * scheme.
 */
package com.taobao.windmill.bundle.container.core;

import android.net.Uri;
import android.text.TextUtils;

import com.pnf.dex2jar1;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.WMLLogger;

public class WMLAppManifest implements Serializable {
    public static final String HOME_PAGE_NAME = "homePage";
    public Map<String, PageModel> pageList = new HashMap<>();
    public AppConfigModel.WindowModel defaultWindow;
    public TabPageModel tabPageModel;

    public PageModel findPageByPageName(String pageName) {
        dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
        // Unknown names return null; the clone is shallow, so nested downgrade and window objects
        // remain shared with the manifest.
        final PageModel pn = pageList.get(pageName);
        return pn != null ? pn.clone() : null;
    }

    public enum PageType {
        WEEX, H5, WEB
    }

    public enum PositionType {
        TOP, BOTTOM
    }

    public static class PageModel implements Serializable, Cloneable {
        public PageType type = PageType.WEEX; // 默认页面类型
        public String pageName;
        public String url;
        public String h5Url; // 降级 url
        public AppConfigModel.DowngradeModel downgrade;
        public AppConfigModel.WindowModel window;

        public PageModel(PageType tp, String name, String url) {
            this.pageName = name;
            this.url = url;
            this.type = tp;
        }

        public void setDowngrade(AppConfigModel.DowngradeModel downgrade, String h5Url) {
            this.downgrade = downgrade;
            this.h5Url = h5Url;
        }

        @Override
        public PageModel clone() {
            dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
            PageModel inst;
            try {
                // Object.clone makes a shallow field-by-field copy; the catch path builds a new
                // model when cloning is refused.
                inst = (PageModel) super.clone();
            } catch (CloneNotSupportedException e) {
                WMLLogger.error("[RapManifest]", "PageModel clone not supported", e);
                inst = new PageModel(this.type, this.url, this.pageName);
            }
            return inst;
        }
    }

    /**
     * 程序可能用到的TabBarItem定义
     */
    public static class TabItemModel extends PageModel implements Serializable {
        public AppConfigModel.TabBarItemModel itemModel;

        public TabItemModel(PageType tp, String name, String url, AppConfigModel.TabBarItemModel itemModel) {
            super(tp, name, url);
            this.itemModel = itemModel;
        }

        public String getItemText() {
            return this.itemModel != null ? this.itemModel.text : null;
        }

        public String getIconPath() {
            return this.itemModel != null ? this.itemModel.iconPath : null;
        }

        public String getSelectedIconPath() {
            return this.itemModel != null ? this.itemModel.selectedIconPath : null;
        }
    }

    public static class TabPageModel extends PageModel implements Serializable {

        public List<TabItemModel> tabs;
        public AppConfigModel.TabBarModel tabBarModel;

        public TabPageModel(List<TabItemModel> tabs, AppConfigModel.TabBarModel tabBarModel) {
            // A tab page takes the WEEX type and no page name, and its url is the first tab's, so
            // tabs must be non-empty.
            super(PageType.WEEX, null, null);
            this.tabs = tabs;
            this.url = tabs.get(0).url;
            this.tabBarModel = tabBarModel;
        }

        /**
         * With no tab bar style a fixed default colour is returned; with a style, its field is
         * returned even when that field is null.
         */
        public String getTextColor() {
            return this.tabBarModel != null ? this.tabBarModel.color : "#333333";
        }

        public String getSelectedTextColor() {
            return this.tabBarModel != null ? this.tabBarModel.selectedColor : "#ff4400";
        }

        public String getBackgroundColor() {
            return this.tabBarModel != null ? this.tabBarModel.backgroundColor : "#fafafa";
        }

        public PositionType getPostion() {
            dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
            // Only the exact string "top" selects TOP; a null style or any other value, such as
            // "Top", gives BOTTOM.
            return this.tabBarModel != null && "top".equals(this.tabBarModel.position) ?
                    PositionType.TOP : PositionType.BOTTOM;
        }

        public String getBorderColor() {
            return this.tabBarModel != null ? this.tabBarModel.borderStyle : "#eeeeee";
        }

        /**
         * Returns the index of the first tab whose pageName equals the filtered path, or -1 for an
         * empty path or no match; for example, "pages/cart?id=3" filters to "pages/cart" and
         * matches the tab with that name.
         */
        public int isPathInTabs(String pagePath) {
            dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
            int isIn = -1;
            if (!TextUtils.isEmpty(pagePath)) {
                String pageName = pageNameFilter(pagePath);
                for (TabItemModel pageModel : this.tabs) {
                    if (pageName.equals(pageModel.pageName)) {
                        isIn = this.tabs.indexOf(pageModel);
                        break;
                    }
                }
            }
            return isIn;
        }
    }

    public static String pageNameFilter(String pageName) {
        String name = pageName;
        Uri path = Uri.parse(pageName);
        String query = path.getQuery();
        String scheme = path.getScheme();
        if (!TextUtils.isEmpty(query)) {
            path = path.buildUpon().clearQuery().build();
            name = path.toString();
        }

        if (!TextUtils.isEmpty(scheme)) {
            name = path.buildUpon().scheme("")
                    .build().toString().replaceFirst("://", "").replaceFirst(":/", "");
        }

        return name;
    }

    /**
     * Applies the same scheme stripping as pageNameFilter but keeps any query string.
     */
    public static String schemeFilter(String pageName) {
        String name = pageName;
        Uri path = Uri.parse(pageName);
        String scheme = path.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            name = path.buildUpon().scheme("").build().toString().replaceFirst("://", "").replaceFirst(":/", "");
        }
        return name;
    }
}
