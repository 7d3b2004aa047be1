/*
 * Carries video playback details as string fields, each filled by a chained setter and copied into
 * the event argument map under a key from EventConstant.Arg. Because every field is already a
 * String, callers format numbers such as positions or speeds themselves, and the text is sent
 * unchanged. The default log category is RealTime. setBizArgs is overridden only so that chains
 * keep returning PlayEvent.
 */
package com.calteno.open.seer.adapter.event;

import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于视频播放相关追踪
 */
public class PlayEvent extends AbstractSpmEvent {

    /**
     * 是否为auto事件
     */
    private String isAuto;

    /**
     * 播放时的清晰度
     */
    private String clarity;

    /**
     * 播放器形态
     */
    private String playerForm;

    /**
     * 时长
     */
    private String duration;

    /**
     * 播放时长
     */
    private String playDuration;

    /**
     * 结束时间
     */
    private String endTime;

    /***
     * 播放id
     */
    private String playId;


    /**
     * 播放场景
     */
    private String playScene;

    /**
     * 触发类型
     */
    private String trigger;

    /**
     * 当前播放位置
     */
    private String curPos;

    /**
     * 播放器倍速
     */
    private String playSpeed;

    @Override
    public String eventId() {
        return EventConstant.EventId.PLAY;
    }

    @Override
    protected LogCategory defaultLogCategory() {
        return LogCategory.RealTime;
    }

    /**
     * Puts all eleven fields whether or not they were set, so unset ones appear as keys with null
     * values. HashMap turns the requested capacity of 9 into a 16-slot table, whose resize
     * threshold of 12 still fits the eleven entries.
     */
    @Override
    public Map<String, String> makeEventArgs() {
        Map<String, String> map = new HashMap<>(9);
        map.put(EventConstant.Arg.IS_AUTO, isAuto);
        map.put(EventConstant.Arg.CLARITY, clarity);
        map.put(EventConstant.Arg.PLAYER_FORM, playerForm);
        map.put(EventConstant.Arg.DURATION, duration);
        map.put(EventConstant.Arg.PLAY_DURATION, playDuration);
        map.put(EventConstant.Arg.END_TIME, endTime);
        map.put(EventConstant.Arg.PLAY_ID, playId);
        map.put(EventConstant.Arg.PLAY_SCENE, playScene);
        map.put(EventConstant.Arg.TRIGGER, trigger);
        map.put(EventConstant.Arg.CUR_POS, curPos);
        map.put(EventConstant.Arg.PLAY_SPEED, playSpeed);
        return map;
    }

    public PlayEvent setClarity(String clarity) {
        this.clarity = clarity;
        return this;
    }

    public PlayEvent setCurPos(String curPos) {
        this.curPos = curPos;
        return this;
    }

    /**
     * Stored as given; for example, "4500" goes into the map as the duration text with no parsing
     * or checking.
     */
    public PlayEvent setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public PlayEvent setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public PlayEvent setIsAuto(String isAuto) {
        this.isAuto = isAuto;
        return this;
    }

    public PlayEvent setPlayDuration(String playDuration) {
        this.playDuration = playDuration;
        return this;
    }

    public PlayEvent setPlayId(String playId) {
        this.playId = playId;
        return this;
    }

    public PlayEvent setPlayScene(String playScene) {
        this.playScene = playScene;
        return this;
    }

    public PlayEvent setPlaySpeed(String playSpeed) {
        this.playSpeed = playSpeed;
        return this;
    }

    public PlayEvent setPlayerForm(String playerForm) {
        this.playerForm = playerForm;
        return this;
    }

    public PlayEvent setTrigger(String trigger) {
        this.trigger = trigger;
        return this;
    }

    /**
     * The cast holds as long as the parent setter returns this object.
     */
    @Override
    public PlayEvent setBizArgs(Map<String, String> bizArgs) {
        return (PlayEvent) super.setBizArgs(bizArgs);
    }
}
