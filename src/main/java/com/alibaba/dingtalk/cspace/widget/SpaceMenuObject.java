package com.alibaba.dingtalk.cspace.widget;

/**
 * One drive menu entry: a unique id in its list, an icon-font glyph string resource (0 for none),
 * the label shown under it and whether a red dot marks it as new. The bottom bar sorts entries by
 * menuId, and menu handlers are chosen by menuId.
 */
public class SpaceMenuObject {

    public final int menuId;

    /**
     * String resource holding the icon-font glyph, or 0 when the entry has no icon.
     */
    public final int iconRes;

    public String menuName;

    public boolean mIsRedDot;

    public SpaceMenuObject(int menuId, int iconRes, String menuName) {
        this.menuId = menuId;
        this.iconRes = iconRes;
        this.menuName = menuName;
    }

    public static SpaceMenuObject createWithIconFont(int menuId, String menuName, int iconFontRes) {
        return new SpaceMenuObject(menuId, iconFontRes, menuName);
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public boolean hasIcon() {
        return iconRes != 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpaceMenuObject)) {
            return false;
        }
        SpaceMenuObject other = (SpaceMenuObject) obj;
        return menuId == other.menuId && iconRes == other.iconRes
                && (menuName == null ? other.menuName == null : menuName.equals(other.menuName));
    }

    @Override
    public int hashCode() {
        return menuId;
    }

    @Override
    public String toString() {
        return "SpaceMenuObject{menuId=" + menuId + ", menuName='" + menuName + "'}";
    }
}
