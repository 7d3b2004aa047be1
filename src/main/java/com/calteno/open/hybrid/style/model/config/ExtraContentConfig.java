/*
 * Describes an extra content area by its position and its type, both free strings that are null
 * until set.
 */
package com.calteno.open.hybrid.style.model.config;

/**
 * 拓展栏的配置
 */
public class ExtraContentConfig {
    /**
     * setPos does not compare against these four constants, so any string, or null, is stored in
     * pos.
     */
    public static final String EXTRA_INFO_POS_TOP = "top";

    public static final String EXTRA_INFO_POS_BOTTOM = "bottom";

    public static final String EXTRA_INFO_POS_LEFT = "left";

    public static final String EXTRA_INFO_POS_RIGHT = "right";

    private String pos;

    private String type;

    public String getPos() {
        return pos;
    }

    public String getType() {
        return type;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setType(String type) {
        this.type = type;
    }
}
