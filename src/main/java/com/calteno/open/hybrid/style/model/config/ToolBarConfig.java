/*
 * Configures a tool bar with a bar type and a hidden flag that defaults to false. It has two
 * BarItemConfig lists, items and settingMenuItems, and no scroll type.
 */
package com.calteno.open.hybrid.style.model.config;

import java.util.List;

public class ToolBarConfig {
    private List<BarItemConfig> items = null;

    private String barType;

    private boolean hidden = false;

    /**
     * Both lists start null, and the setters store the given list references, so the caller and
     * this object share the same list.
     */
    private List<BarItemConfig> settingMenuItems = null;

    public String getBarType() {
        return barType;
    }

    public List<BarItemConfig> getItems() {
        return items;
    }

    public List<BarItemConfig> getSettingMenuItems() {
        return settingMenuItems;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setBarType(String barType) {
        this.barType = barType;
    }

    /**
     * The setter for hidden is named setIsHidden and pairs with the getter isHidden.
     */
    public void setIsHidden(boolean isHidden) {
        this.hidden = isHidden;
    }

    public void setItems(List<BarItemConfig> items) {
        this.items = items;
    }

    public void setSettingMenuItems(List<BarItemConfig> settingMenuItems) {
        this.settingMenuItems = settingMenuItems;
    }
}
