/*
 * One interaction effect resource, serializable and kept by @Keep so its field names stay stable.
 */
package com.calteno.open.feeds.model.innermodel.effect;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Describe：一个资源的信息
 * <p>
 */
@Keep
public class InteractionEffectResource implements Serializable {

    /**
     * Values compared against paymentType; a missing key leaves paymentType at 0, which reads as
     * free.
     */
    public static final int PAYMENT_TYPE_FREE = 0;
    public static final int PAYMENT_TYPE_NONE_FREE = 1;

    public String effectFileName;
    public String effectId;
    public String iconUrl;
    public String name;
    public int paymentType; // 0: 免费, 1:付费
    public String playId;
    public String version;
    public String zipUrl;

    public int resourceType;// 1：本地存储, 2:网络 url
    public String sign;
    public String urlSign;
    public boolean hasEffect;
    public int count;

}
