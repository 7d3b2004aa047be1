/*
 * Holds a title, an action string and an integer type, and carries them between Android components
 * as a Parcelable.
 */
package com.alibaba.android.qgsport.step.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动作的实体类
 */
public class ActionBean implements Parcelable {
    private int type;
    private String title;
    private String action;

    /**
     * The argument order here is title, action, type, which differs from the order used when
     * parcelling.
     */
    public ActionBean(String title, String action, int type) {
        this.title = title;
        this.action = action;
        this.type = type;
    }


    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as type, title, action, and the Parcel constructor reads them in that
        // same order; changing one side alone would shift every value read back.
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.action);
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds each bean through the protected Parcel
     * constructor.
     */
    public static final Creator<ActionBean> CREATOR = new Creator<ActionBean>() {
        @Override
        public ActionBean createFromParcel(Parcel source) {
            return new ActionBean(source);
        }

        @Override
        public ActionBean[] newArray(int size) {
            return new ActionBean[size];
        }
    };

    protected ActionBean(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.action = in.readString();
    }
}
