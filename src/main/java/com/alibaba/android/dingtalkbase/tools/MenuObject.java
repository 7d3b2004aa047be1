/*
 * Describes one menu button: an id, an optional resource id, a label and any attached value.
 * Equality and hashing use only menuId, so entries sharing an id count as equal in sets and maps.
 */
package com.alibaba.android.dingtalkbase.tools;

/**
 * 可以用于做功能按钮
 */
public final class MenuObject {

    /**
     * 必须唯一，在一个列表里
     */
    public final int menuId;

    /**
     * 不一定需要
     */
    public final int menuResourceId;

    /**
     * 用于做按钮上显示的文字
     */
    public final String menuName;

    /**
     * 绑定任何变量
     */
    public final Object object;

    public MenuObject(int itemId, int resourceId) {
        this(itemId, resourceId, null);
    }

    public MenuObject(int itemId, String name) {
        this(itemId, 0, name);
    }

    public MenuObject(int itemId, int resourceId, String name) {
        this(itemId, resourceId, name, null);
    }

    public MenuObject(int itemId, int resourceId, String name, Object obj) {
        this.menuId = itemId;
        this.menuResourceId = resourceId;
        this.menuName = name;
        this.object = obj;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Same menuId means equal whatever the other fields hold; other objects fall back to
        // identity.
        if (obj instanceof MenuObject && ((MenuObject) obj).menuId == menuId) {
            return true;
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return menuId;
    }

    /**
     * Zero, which the name-only constructor passes, and negatives mean no resource.
     */
    public boolean isMenuResourceIdValid() {
        return menuResourceId > 0;
    }
}
