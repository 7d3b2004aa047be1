/*
 * Gson-mapped holder for a live room's core data: quick comments, a switch map, a pass-through
 * map, emoji resources, components, program info and interaction-effect info. @Keep stops code
 * shrinking from stripping or renaming the class, which matters because Gson reads its fields by
 * reflection. The components list is read from the snake_case key live_components, while the other
 * fields use camelCase keys.
 */
package com.alibaba.android.uc.business.liveroom.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveComponent;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectInfo;

import java.util.List;
import java.util.Map;

/**
 * 直播核心数据
 *
 */

@Keep
public class LiveCoreInfo {
    /**
     * These are plain string keys. The switches and transferInfos maps hold untyped Object values,
     * so whatever is read under a key has to be checked and cast.
     */
    public static final String TRANSFER_INFOS_KEY_REG_NEW_PUSH_CHANNEL = "REG_PUSH_CHANNEL";
    public static final String SWITCHES_KEY_ALLOW_EMOTION_COMMENT = "allowEmojiComment";
    public static final String SWITCHES_KEY_ALLOW_QUICK_COMMENT = "allowQuickComment";
    public static final String SWITCHES_KEY_ALLOW_LOCATION_COMMENT = "allowLocationComment";
    public static final String SWITCHES_KEY_ALLOW_INTRODUCTION_ON_COMMENT = "allowIntroductionOnComment";
    public static final String SWITCHES_KEY_ALLOW_INTERACTION_EFFECT = "allowInteractionEffect";

    /**
     * 直播快捷评论内容
     */
    @SerializedName("quickComments")
    public List<QuickComment> quickComments;

    /**
     * 直播开关型配置
     */
    @SerializedName("switches")
    public Map<String, Object> switches;

    /**
     * 直播表情信息
     */
    @SerializedName("emojis")
    public List<EmotionResource> emotionResources;

    /**
     * 直播组件信息
     */
    @SerializedName("live_components")
    public List<LiveComponent> liveComponents;

    /**
     * 透传信息
     */
    @SerializedName("transferInfos")
    public Map<String, Object> transferInfos;

    /**
     * 直播专场信息
     */
    @SerializedName("liveProgram")
    public LiveProgram liveProgram;


    /**
     * Mapped from the JSON key of the same name; like the other fields, it stays null when that
     * key is absent.
     */
    @SerializedName("interactionEffectInfo")
    public InteractionEffectInfo interactionEffectInfo;
}
