/*
 * Holds a snapshot of one search result: its id, log search type, name, two description texts and
 * list position, plus a uuid and tab supplied by the caller. The four-argument constructor fills
 * every field from a BaseModel. After that, the getters read the stored copies and the setters
 * overwrite them without touching the source model. Each accessor first checks $ipChange and
 * forwards the call to it when it supports that method.
 */
package com.alibaba.android.search.model;

import android.app.Activity;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NegativeSampleModel {
    private static transient IpChange $ipChange;
    /**
     * Model the values were copied from; there is no setter, so it is set only by the constructor.
     */
    private BaseModel baseModel;
    private String bizId;
    private String dataType;
    private String detail;
    private String hitField;
    /**
     * Copied from getListPosition at construction; an instance made with the no-argument
     * constructor keeps 0 until setPosition is called.
     */
    private int position;
    private String tab;
    private String title;
    private String uuid;

    /**
     * Leaves every string field null and position at 0, for callers that fill the fields through
     * the setters.
     */
    public NegativeSampleModel() {
    }

    /**
     * Reads each value from baseModel once, so later changes to that model do not show up in the
     * getters. baseModel must be non-null, because getId is called on it directly. activity is
     * only passed to getDesc and getDesc2, whose results become detail and hitField.
     */
    public NegativeSampleModel(Activity activity, BaseModel baseModel, String uuid, String tab) {
        this.baseModel = baseModel;
        this.uuid = uuid;
        this.tab = tab;
        this.bizId = baseModel.getId();
        this.dataType = baseModel.getLogSearchType();
        this.title = baseModel.getName();
        this.detail = baseModel.getDesc(activity);
        this.hitField = baseModel.getDesc2(activity);
        this.position = baseModel.getListPosition();
    }

    public BaseModel getBaseModel() {
        if (AndroidInstantRuntime.support($ipChange, "47642")) {
            return (BaseModel) $ipChange.ipc$dispatch("47642", new Object[]{this});
        }
        return this.baseModel;
    }

    public String getBizId() {
        if (AndroidInstantRuntime.support($ipChange, "47643")) {
            return (String) $ipChange.ipc$dispatch("47643", new Object[]{this});
        }
        return this.bizId;
    }

    public String getDataType() {
        if (AndroidInstantRuntime.support($ipChange, "47645")) {
            return (String) $ipChange.ipc$dispatch("47645", new Object[]{this});
        }
        return this.dataType;
    }

    public String getDetail() {
        if (AndroidInstantRuntime.support($ipChange, "47646")) {
            return (String) $ipChange.ipc$dispatch("47646", new Object[]{this});
        }
        return this.detail;
    }

    public String getHitField() {
        if (AndroidInstantRuntime.support($ipChange, "47647")) {
            return (String) $ipChange.ipc$dispatch("47647", new Object[]{this});
        }
        return this.hitField;
    }

    public int getPosition() {
        if (AndroidInstantRuntime.support($ipChange, "47649")) {
            return ((Integer) $ipChange.ipc$dispatch("47649", new Object[]{this})).intValue();
        }
        return this.position;
    }

    public String getTab() {
        if (AndroidInstantRuntime.support($ipChange, "47650")) {
            return (String) $ipChange.ipc$dispatch("47650", new Object[]{this});
        }
        return this.tab;
    }

    public String getTitle() {
        if (AndroidInstantRuntime.support($ipChange, "47651")) {
            return (String) $ipChange.ipc$dispatch("47651", new Object[]{this});
        }
        return this.title;
    }

    public String getUUID() {
        if (AndroidInstantRuntime.support($ipChange, "47654")) {
            return (String) $ipChange.ipc$dispatch("47654", new Object[]{this});
        }
        return this.uuid;
    }

    /**
     * Setters replace only the stored copy; the BaseModel kept in baseModel is left unchanged.
     */
    public void setBizId(String bizId) {
        if (AndroidInstantRuntime.support($ipChange, "47656")) {
            $ipChange.ipc$dispatch("47656", new Object[]{this, bizId});
            return;
        }
        this.bizId = bizId;
    }

    public void setDataType(String dataType) {
        if (AndroidInstantRuntime.support($ipChange, "47659")) {
            $ipChange.ipc$dispatch("47659", new Object[]{this, dataType});
            return;
        }
        this.dataType = dataType;
    }

    public void setDetail(String detail) {
        if (AndroidInstantRuntime.support($ipChange, "47660")) {
            $ipChange.ipc$dispatch("47660", new Object[]{this, detail});
            return;
        }
        this.detail = detail;
    }

    public void setHitField(String hitField) {
        if (AndroidInstantRuntime.support($ipChange, "47663")) {
            $ipChange.ipc$dispatch("47663", new Object[]{this, hitField});
            return;
        }
        this.hitField = hitField;
    }

    public void setPosition(int position) {
        if (AndroidInstantRuntime.support($ipChange, "47664")) {
            $ipChange.ipc$dispatch("47664", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        this.position = position;
    }

    public void setTab(String tab) {
        if (AndroidInstantRuntime.support($ipChange, "47666")) {
            $ipChange.ipc$dispatch("47666", new Object[]{this, tab});
            return;
        }
        this.tab = tab;
    }

    public void setTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "47668")) {
            $ipChange.ipc$dispatch("47668", new Object[]{this, title});
            return;
        }
        this.title = title;
    }

    public void setUUID(String uuid) {
        if (AndroidInstantRuntime.support($ipChange, "47670")) {
            $ipChange.ipc$dispatch("47670", new Object[]{this, uuid});
            return;
        }
        this.uuid = uuid;
    }
}
