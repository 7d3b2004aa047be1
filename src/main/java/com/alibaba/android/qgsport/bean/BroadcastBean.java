/*
 * Holds one broadcast message mapped by Gson: state, text, and a button's label, action and link.
 * hasExposure is a plain flag, and clone gives a shallow copy through Object.clone.
 */
package com.alibaba.android.qgsport.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class BroadcastBean implements Cloneable {
    @SerializedName("state")
    public String state = "";

    @SerializedName("text")
    public String content = "";

    @SerializedName("btn_text")
    public String btnText = "";

    @SerializedName("btn_action")
    public String btnAction;

    @SerializedName("btn_link")
    public String btnLink;

    public boolean hasExposure;

    @Override
    @NonNull
    public BroadcastBean clone() throws CloneNotSupportedException {
        return (BroadcastBean) super.clone();
    }
}
