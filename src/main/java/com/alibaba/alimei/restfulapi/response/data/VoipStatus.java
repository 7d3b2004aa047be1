package com.alibaba.alimei.restfulapi.response.data;

/**
 * Whether a target account can take a voice call now: online state and call support.
 */
public class VoipStatus {

    public String targetAccount;

    public boolean online;

    public boolean supportVoip;

    public String getTargetAccount() {
        return targetAccount;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSupportVoip() {
        return supportVoip;
    }

    @Override
    public String toString() {
        return "VoipStatus [targetAccount=" + targetAccount + ", online=" + online + ", supportVoip="
                + supportVoip + "]";
    }
}
