/*
 * Effect panel with its title, its icon and its list of effect resources.
 */
package com.calteno.open.feeds.model.innermodel.effect;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Describe：特效信息集合
 * <p>
 */
@Keep
public class InteractionEffectInfo implements Serializable {

    public String panelTitle;
    public String iconUrl;
    /**
     * The element type is Serializable as well, so the whole panel can be serialized.
     */
    public List<InteractionEffectResource> interactionEffects;
}
