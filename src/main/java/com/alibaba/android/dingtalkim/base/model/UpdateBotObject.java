/*
 * Converts a bot update between the model type and a serializable plain object made of a robot id,
 * a name, an icon and a string map of extra settings. For the weather bot, the map keys are the
 * WEATHER_BOT_KEY_* constants, and the alarm switch is given as the string "1" or "0".
 */
package com.alibaba.android.dingtalkim.base.model;

import com.pnf.dex2jar6;

import java.io.Serializable;
import java.util.Map;

import unnamed.ValueUtils;
import unnamed.UpdateBotModel;

public class UpdateBotObject implements Serializable {

    /**
     * 设置天气日程
     */
    public static final String WEATHER_BOT_KEY_ALARM_EVENT = "weatherAlarmEvent";
    /**
     * 打开开关
     */
    public static final String WEATHER_BOT_KEY_ALARM_EVENT_ON = "1";
    /**
     * 关闭开关
     */
    public static final String WEATHER_BOT_KEY_ALARM_EVENT_OFF = "0";
    /**
     * 选择城市
     */
    public static final String WEATHER_BOT_KEY_LOCATION_ID = "locationId";
    /**
     * 设置天气推送时间-小时
     */
    public static final String WEATHER_BOT_KEY_TIME_HOUR = "cronTimeHour";
    /**
     * 设置天气推送时间-分钟
     */
    public static final String WEATHER_BOT_KEY_TIME_MINUTE = "cronTimeMinute";

    public long mRobotId;
    public String mName;
    public String mIcon;
    /**
     * fromIdl and toIdlModel assign this map reference directly, so the object and the model share
     * one map, and a change made through either shows in the other.
     */
    public Map<String, String> mExtension;

    public static UpdateBotObject fromIdl(UpdateBotModel model) {
        if (model == null) {
            return null;
        }

        UpdateBotObject ret = new UpdateBotObject();

        ret.mRobotId = ValueUtils.valueOrDefault(model.robotId, 0L);
        ret.mName = model.name;
        ret.mIcon = model.icon;
        ret.mExtension = model.extension;

        return ret;

    }

    public UpdateBotModel toIdlModel() {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        UpdateBotModel model = new UpdateBotModel();
        model.robotId = mRobotId;
        model.name = mName;
        model.icon = mIcon;
        model.extension = mExtension;
        return model;
    }
}
