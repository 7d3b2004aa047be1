/*
 * Configures a title bar with a bar type, a scroll type, a hidden flag that defaults to false and
 * a list of BarItemConfig entries.
 */
package com.calteno.open.hybrid.style.model.config;

import java.util.List;

public class TitleBarConfig {
    private String barType;

    private boolean hidden = false;

    private String scrollType;

    /**
     * The list is null until set, and setItems keeps the caller's list reference, so later changes
     * to that list show through getItems.
     */
    private List<BarItemConfig> items = null;

    public String getBarType() {
        return barType;
    }

    public List<BarItemConfig> getItems() {
        return items;
    }

    public String getScrollType() {
        return scrollType;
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

    public void setScrollType(String scrollType) {
        this.scrollType = scrollType;
    }
}
