package com.alibaba.dingtalk.cspacebase.model;

/**
 * What a chat card for a drive link shows: the file-type icon, the file name and its path.
 */
public class SpaceLinkViewModel {

    private int iconResId;
    private String name;
    private String path;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
