/*
 * Reads and writes play-item extras kept in PlayItem.audioExtraInfo. setExtendBizParams copies the
 * extend_biz_params string from a JSON object into that map under
 * AudioConstant.KEY_PLAY_ITEM_EXTEND_BIZ_ARGS. updateEventTrackerExtendBizArgs later reads the
 * same key and hands it to an event tracker, so the first must run on a play item before the
 * second can pass anything on. currentPlayItemFromSearch checks the play_scene_from extra.
 */
package com.alibaba.android.uc.business.audio.util;

import android.text.TextUtils;

import com.alibaba.android.uc.business.audio.constant.AudioConstant;
import com.alibaba.android.uc.service.audio.tracker.AbstractAudioEventTracker;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AudioUtil {
    private static transient IpChange $ipChange;

    /**
     * 当前播放的item，是否为点击搜索item进入播放器播放
     */
    public static boolean currentPlayItemFromSearch(PlayItem playItem){
        if (AndroidInstantRuntime.support($ipChange, "50571")) {
            return (boolean) $ipChange.ipc$dispatch("50571", new Object[] {playItem});
        }
        // A null item, empty extras or a missing key all count as not from search; only the exact
        // value play_scene_search returns true.
        if (null == playItem){
            return false;
        }
        if (CollectionUtil.isEmpty(playItem.audioExtraInfo)){
            return false;
        }
        if (!playItem.audioExtraInfo.containsKey("play_scene_from")){
            return false;
        }
        String value = (String) playItem.audioExtraInfo.get("play_scene_from");
        return TextUtils.equals(value, "play_scene_search");
    }

    /**
     * 解析播放自带的扩展参数，并注入到playItem中，用于埋点扩参
     */
    public static void setExtendBizParams(PlayItem playItem, JSONObject bizParams) {
        if (AndroidInstantRuntime.support($ipChange, "50574")) {
            $ipChange.ipc$dispatch("50574", new Object[] {playItem, bizParams});
            return;
        }
        if (null == bizParams || null == playItem){
            return;
        }
        String extendBizParams = bizParams.optString("extend_biz_params");
        // A missing or empty extend_biz_params leaves the item untouched, and the extras map is
        // created only when there is a value to store.
        if (TextUtils.isEmpty(extendBizParams)) {
            return;
        }
        if (playItem.audioExtraInfo == null) {
            playItem.audioExtraInfo = new HashMap<>();
        }
        playItem.audioExtraInfo.put(AudioConstant.KEY_PLAY_ITEM_EXTEND_BIZ_ARGS, extendBizParams);
    }

    /**
     * 更新事件埋点的扩参信息，用于播放自带的扩参
     */
    public static void updateEventTrackerExtendBizArgs(AbstractAudioEventTracker eventTracker, PlayItem playItem) {
        if (AndroidInstantRuntime.support($ipChange, "50575")) {
            $ipChange.ipc$dispatch("50575", new Object[] {eventTracker, playItem});
            return;
        }
        if (null == eventTracker || null == playItem){
            return;
        }
        if (CollectionUtil.isEmpty(playItem.audioExtraInfo)){
            return;
        }
        if (!playItem.audioExtraInfo.containsKey(AudioConstant.KEY_PLAY_ITEM_EXTEND_BIZ_ARGS)){
            return;
        }
        // The stored value is cast to String, which holds for entries written by
        // setExtendBizParams.
        eventTracker.setExtendBizArgs((String) playItem.audioExtraInfo.get(AudioConstant.KEY_PLAY_ITEM_EXTEND_BIZ_ARGS));
    }
}
