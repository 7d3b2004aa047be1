package com.alibaba.android.dingtalk.live.rpc.model;

/** Stops a live in one conversation; the nickname is the stopper's name there. */
public class StopLiveReqObject {
    public String cid;
    public String liveUuid;
    public String nickname;
}
