/*
 * Answers yes/no questions about a live room from its LiveCoreInfo or a status code. Each comment
 * feature check first needs a non-null LiveCoreInfo with a non-empty switches map, and some also
 * need a non-empty resource list. Only then does it read the named switch, which counts as on only
 * when it holds Boolean.TRUE. Two more checks read flags from the AguaEntry dictionary, and the
 * status checks compare a LiveRoomStatus int against fixed values. The interaction effect check
 * also rewrites the effect list inside the info it is given.
 */
package com.alibaba.android.uc.business.liveroom.util;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.model.LiveCoreInfo;
import com.alibaba.android.uc.framework.ui.widget.comment.InputLogUtils;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomUtils {

    /**
     * 表情评论开关
     */
    private static final String SWITCH_ALLOW_EMOJI_COMMENT = "allowEmojiComment";

    /**
     * 互动特效开关
     */
    private static final String SWITCH_ALLOW_INTERACTION_EFFECT = "allowInteractionEffect";

    /**
     * 地理位置评论开关
     */
    public static final String SWITCH_ALLOW_LOCATION_COMMENT = "allowLocationComment";

    /**
     * 快捷评论开关
     */
    public static final String SWITCH_ALLOW_QUICK_COMMENT = "allowQuickComment";

    /**
     * 评论是否显示入口（商品信息、栏目信息等）开关
     */
    private static final String SWITCH_ALLOW_INTRODUCTION_ON_COMMENT = "allowIntroductionOnComment";

    /**
     * 表情评论开关是否已打开
     */
    public static boolean allowEmotionComment(LiveCoreInfo liveCoreInfo) {
        // A null info or an empty switches map returns false without logging; only the
        // empty-resource case below writes a log line.
        if (liveCoreInfo == null || CollectionUtil.isEmpty(liveCoreInfo.switches)) {
            return false;
        }

        if (CollectionUtil.isEmpty(liveCoreInfo.emotionResources)) {
            InputLogUtils.i("LiveRoomUtils", "allowEmotionComment false because emotionResources is empty");
            return false;
        }

        // Boolean.TRUE.equals gives false for a missing key, a null value, Boolean.FALSE, or a
        // non-Boolean value such as the string "true".
        return Boolean.TRUE.equals(liveCoreInfo.switches.get(SWITCH_ALLOW_EMOJI_COMMENT));
    }

    /**
     * 互动特效是否已打开
     */
    public static boolean allowInteractionEffect(LiveCoreInfo liveCoreInfo) {
        if (liveCoreInfo == null
            || CollectionUtil.isEmpty(liveCoreInfo.switches) || liveCoreInfo.interactionEffectInfo == null) {
            return false;
        }

        if (CollectionUtil.isEmpty(liveCoreInfo.interactionEffectInfo.interactionEffects)) {
            InputLogUtils.i("LiveRoomUtils", "allowInteractionEffect false because interactionEffects is empty");
            return false;
        }

        // Filtering runs before the switch is read, so the info's effect list is replaced even
        // when the switch is off. Example: effects with paymentType 0, 2, 0 leave a list of two;
        // if every effect is paid, the list becomes empty and the method returns false.
        List<InteractionEffectResource> freeInteractionEffectList = new ArrayList<InteractionEffectResource>();

        for (InteractionEffectResource effectResource: liveCoreInfo.interactionEffectInfo.interactionEffects) {
            if (effectResource.paymentType == 0) { //paytype为免费
                freeInteractionEffectList.add(effectResource);
            }
        }

        // Callers that read interactionEffects after this call see only the entries with
        // paymentType 0; the old list is not kept.
        liveCoreInfo.interactionEffectInfo.interactionEffects = freeInteractionEffectList;

        if (CollectionUtil.isEmpty(freeInteractionEffectList)) {
            InputLogUtils.i("LiveRoomUtils", "allowInteractionEffect false because interactionEffects is empty after filter payment");
            return false;
        }

        return Boolean.TRUE.equals(liveCoreInfo.switches.get(SWITCH_ALLOW_INTERACTION_EFFECT));
    }

    /**
     * 地理位置评论开关是否已打开
     */
    public static boolean allowLocationComment(LiveCoreInfo liveCoreInfo) {
        if (liveCoreInfo == null || CollectionUtil.isEmpty(liveCoreInfo.switches)) {
            return false;
        }

        return Boolean.TRUE.equals(liveCoreInfo.switches.get(SWITCH_ALLOW_LOCATION_COMMENT));
    }

    /**
     * 快捷评论开关是否已打开
     *
     */
    public static boolean allowQuickComment(LiveCoreInfo liveCoreInfo) {
        // Quick comments need both the switches map and the quickComments list to be non-empty;
        // unlike the emoji check, an empty list is not logged.
        if (liveCoreInfo == null
            || CollectionUtil.isEmpty(liveCoreInfo.switches)
            || CollectionUtil.isEmpty(liveCoreInfo.quickComments)) {
            return false;
        }

        return Boolean.TRUE.equals(liveCoreInfo.switches.get(SWITCH_ALLOW_QUICK_COMMENT));
    }

    /**
     * 评论入口（如商品信息、栏目信息等开关）是否已打开
     *
     */
    public static boolean canAllowIntroductionOnComment(LiveCoreInfo liveCoreInfo) {
        if (liveCoreInfo == null || CollectionUtil.isEmpty(liveCoreInfo.switches)) {
            return false;
        }

        return Boolean.TRUE.equals(liveCoreInfo.switches.get(SWITCH_ALLOW_INTRODUCTION_ON_COMMENT));
    }

    /**
     * Reads a boolean from the AguaEntry dictionary group shared with the method below, passing
     * Boolean.TRUE as the fallback; booleanValue() unboxes the result.
     */
    public static boolean enableFixLiveRoomLoading() {
        return AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "enable_fix_live_room_loading", Boolean.TRUE)
                .booleanValue();
    }

    public static boolean needFixLiveRoomVideoPauseWhenUnbind() {
        return AguaEntry.getInstance()
                .getDictValue("feed_bug_fix_switch", "need_fix_live_room_video_pause_when_unbind", Boolean.TRUE)
                .booleanValue();
    }

    /**
     * 交互栏区域是否可以展示
     */
    public static boolean canShowInteractiveStatus(@LiveRoomStatus int status) {
        // True only for status 1; the shopping check uses the same rule.
        return status == 1;
    }

    /**
     * 公告栏区域是否可以展示
     */
    public static boolean canShowNoticeStatus(@LiveRoomStatus int status) {
        // Wider than the interactive and shopping checks, because status 3 also allows the notice
        // area.
        return status == 1 ||
                status == 3;
    }

    /**
     * 购物车区域是否可以展示
     */
    public static boolean canShowShoppingStatus(@LiveRoomStatus int status) {
        return status == 1;
    }

}
