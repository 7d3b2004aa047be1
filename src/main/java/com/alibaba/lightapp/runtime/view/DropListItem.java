package com.alibaba.lightapp.runtime.view;

import com.alibaba.lightapp.runtime.plugin.biz.Navigation;

/**
 * One entry of the title bar's drop-down list (biz.navigation.setTitle with a drop list).
 */
public class DropListItem {
    public String id;
    public String iconUrl;
    public String iconId;
    public String iconMediaId;
    public String iconName;
    public String title;
    public boolean checked;
    public boolean redDot;
    public String badge;

    /**
     * The entry as the navigation JSAPI's item model, handed back to the page on a pick.
     */
    public Navigation.ItemModel convert2NavigationModel() {
        return new Navigation.ItemModel()
                .setId(id)
                .setUrl(iconUrl)
                .setIconId(iconId)
                .setMediaId(iconMediaId)
                .setIconName(iconName)
                .setText(title)
                .setChecked(checked)
                .setBadgeJustRedDot(redDot)
                .setBadge(badge);
    }
}
