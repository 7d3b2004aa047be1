package com.alibaba.android.dingtalk.live.rpc.model;

/** The extension an anchor sends with a link-mic call: the live it belongs to and its orientation. */
public class LinkMicExtensionObject {
    public boolean isLandscape;
    public String cid;
    public String liveUuid;
}
