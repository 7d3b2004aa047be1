package com.alibaba.android.dingtalk.guard.idl.services;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.NetIsolationInfo;

/**
 * Meeting-room device service: receives the network isolation check of the phone (whether the
 * phone and the room device can reach each other on the org Wi-Fi).
 */
@AppName("DD")
public interface MeetingRoomIService extends IdlService {

    void reportNetIsolationInfo(NetIsolationInfo info, IdlCallback<?> callback);
}
