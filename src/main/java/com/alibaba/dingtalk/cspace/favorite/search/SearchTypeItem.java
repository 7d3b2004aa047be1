/*
 * Holds one selectable search category: a type key used as the search filter, a display name,
 * three drawable resource ids and a checked flag. FavoriteSearchView reads the name and type icon
 * id to draw its type chip, and reads the type key when it runs a search.
 */
package com.alibaba.dingtalk.cspace.favorite.search;

public class SearchTypeItem {
    private String type;
    private String name;
    private int    iconNormal;
    private int    iconHover;
    private int    typeIcon;
    /**
     * The constructor does not set this field, so every new item starts unchecked until setCheck
     * is called.
     */
    private boolean checked;

    /**
     * The constructor fills every field except checked.
     */
    public SearchTypeItem(String type, String name, int iconNormal, int iconHover, int typeIcon) {
        this.type = type;
        this.name = name;
        this.iconNormal = iconNormal;
        this.iconHover = iconHover;
        this.typeIcon = typeIcon;
    }

    public int getIconHover() {
        return iconHover;
    }

    public int getIconNormal() {
        return iconNormal;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getTypeIcon() {
        return typeIcon;
    }

    public boolean isCheck() {
        return checked;
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
    }

    public void setIconHover(int iconHover) {
        this.iconHover = iconHover;
    }

    public void setIconNormal(int iconNormal) {
        this.iconNormal = iconNormal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeIcon(int typeIcon) {
        this.typeIcon = typeIcon;
    }

}
