/*
 * Describes how an image in rendered markdown is laid out, as a serializable bean whose type and
 * tips fields map to the JSON keys "type" and "tips". A type equal to TYPE_INLINE_IMG (1) marks an
 * inline image, and one equal to TYPE_BLOCK_IMG marks a block image.
 */
package com.alibaba.android.dingtalkim.mdrender.format;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DtImageFormat implements Serializable {

    public static int TYPE_INLINE_IMG = 1;

    /**
     * Never assigned here, so it holds the int default 0.
     */
    public static int TYPE_BLOCK_IMG;

    private static final long serialVersionUID = 4309552697267865708L;

    @JSONField(name = "type")
    private int type;

    @JSONField(name = "tips")
    private String tips;

    /**
     * Sets only tips and leaves type at 0, so the result reports isBlockImage() while
     * TYPE_BLOCK_IMG is still 0.
     */
    public static DtImageFormat buildDefault(String tips) {
        DtImageFormat dtImageFormat = new DtImageFormat();
        dtImageFormat.setTips(tips);

        return dtImageFormat;
    }

    public String getTips() {
        return tips;
    }

    public int getType() {
        return type;
    }

    @JSONField(serialize = false)
    public boolean isBlockImage() {
        return type == TYPE_BLOCK_IMG;
    }

    public boolean isInlineImage() {
        return type == TYPE_INLINE_IMG;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setType(int type) {
        this.type = type;
    }
}
