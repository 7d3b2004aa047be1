/*
 * Describes one timer option: the text to display, a long value, a TimerModelType type, a selected
 * flag and optional extra info. The constructor sets the text, value and type. The selected flag
 * and the extra info change later through setters. Each accessor first checks
 * AndroidInstantRuntime and, for a supported key, passes the call to $ipChange.
 */
package com.alibaba.android.uc.business.bailing.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * <p>
 * 定时关闭模型
 * </p>
 */
public class TimerModel {
    private String showText;

    /**
     * Stored and returned as passed in; no unit is applied here.
     */
    private long value;

    /**
     * Null until setExtraInfo is called, since the constructor does not set it.
     */
    private String extraInfo;

    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;

    /**
     * The annotation limits the value, at source level, to the TimerModelType constants.
     */
    @TimerModelType
    private int type;

    /**
     * The timerTaskType argument is stored without any check, so a caller must pass one of the
     * TimerModelType constants.
     */
    public TimerModel(String showText, long value, int timerTaskType) {
        this.showText = showText;
        this.value = value;
        this.type = timerTaskType;
    }

    public String getExtraInfo() {
        if (AndroidInstantRuntime.support($ipChange, "60509")) {
            return (String) $ipChange.ipc$dispatch("60509", new Object[]{this});
        }

        return extraInfo;
    }

    public String getShowText() {
        if (AndroidInstantRuntime.support($ipChange, "60513")) {
            return (String) $ipChange.ipc$dispatch("60513", new Object[]{this});
        }

        return showText;
    }

    @TimerModelType
    public int getType() {
        if (AndroidInstantRuntime.support($ipChange, "60518")) {
            return (Integer) $ipChange.ipc$dispatch("60518", new Object[]{this});
        }

        return type;
    }

    public long getValue() {
        if (AndroidInstantRuntime.support($ipChange, "60524")) {
            return (Long) $ipChange.ipc$dispatch("60524", new Object[]{this});
        }

        return value;
    }

    /**
     * Reports the flag set by setSelected, which is false for a newly built model.
     */
    public boolean isSelected() {
        if (AndroidInstantRuntime.support($ipChange, "60529")) {
            return (Boolean) $ipChange.ipc$dispatch("60529", new Object[]{this});
        }

        return selected;
    }

    public void setExtraInfo(String extraInfo) {
        if (AndroidInstantRuntime.support($ipChange, "60536")) {
            $ipChange.ipc$dispatch("60536", new Object[]{this, extraInfo});
            return;
        }

        this.extraInfo = extraInfo;
    }

    public void setSelected(boolean selected) {
        if (AndroidInstantRuntime.support($ipChange, "60541")) {
            $ipChange.ipc$dispatch("60541", new Object[]{this, selected});
            return;
        }

        this.selected = selected;
    }

    public void setShowText(String showText) {
        if (AndroidInstantRuntime.support($ipChange, "60547")) {
            $ipChange.ipc$dispatch("60547", new Object[]{this, showText});
            return;
        }

        this.showText = showText;
    }

    /**
     * The TimerModelType annotation on the parameter gives the same source-level limit as the
     * field.
     */
    public void setType(@TimerModelType int type) {
        if (AndroidInstantRuntime.support($ipChange, "60548")) {
            $ipChange.ipc$dispatch("60548", new Object[]{this, type});
            return;
        }

        this.type = type;
    }

    /**
     * Replaces the value given to the constructor.
     */
    public void setValue(long value) {
        if (AndroidInstantRuntime.support($ipChange, "60553")) {
            $ipChange.ipc$dispatch("60553", new Object[]{this, value});
            return;
        }

        this.value = value;
    }

    private static transient IpChange $ipChange;
}
