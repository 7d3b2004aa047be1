/*
 * Emotion pack configuration read by field name, since no key is annotated; @Keep stops the
 * shrinker from renaming the fields that Gson's default naming relies on.
 */
package com.calteno.open.feeds.model.innermodel.effect;

import androidx.annotation.Keep;

/**
 * Describe：表情包资源配置
 * <p>
 */
@Keep
public class EmotionResource {

    /**
     * Kept in iconName when the JSON omits that key, because the implicit constructor runs the
     * field initializer.
     */
    public static final String DEFAULT_ICON_NAME = "biaoqingzhutu.png";

    public String iconURL;
    public String iconName = DEFAULT_ICON_NAME;

    public String packageId;
    public String name;
    public String desc;

    public double modifyTime;
    public EmotionResourcePackage emotions;

    public int status;

    public String version;
    public long expirationTime;

    public String sign;
    public String zipCDN;
}
