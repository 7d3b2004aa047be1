package com.alibaba.android.dingtalk.live.rpc.model;

/** Starts a live in a conversation with the anchor's choices. */
public class StartLiveReqObject {
    public String cid;
    public String title;
    public String nickname;
    public boolean isLandscape;
    public int codeLevel;
    public boolean saveReplay;
    public int dingRemindType;
    public boolean enableLinkMic;
}
