package com.alibaba.android.dingtalk.live.rpc.model;

/** The live the server started: its uuid and the address the stream is pushed to. */
public class StartLiveRspObject {
    public String liveUuid;
    public String liveUrl;
}
