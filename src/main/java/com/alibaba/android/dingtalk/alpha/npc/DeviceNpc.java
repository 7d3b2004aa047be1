/*
 * Contract for device-side operations: bindAndActive returns an ActiveCall that wraps the
 * ActiveResult, getCorpIds returns its list directly, and connecting to a network or showing a
 * mesh result return nothing.
 */
package com.alibaba.android.dingtalk.alpha.npc;

import com.alibaba.android.dingtalk.alpha.npc.model.AssistActiveRequest;

import unnamed.ActiveCall;
import unnamed.ActiveResult;
import unnamed.CorpIdList;
import unnamed.InternetConfig;
import unnamed.MeshResultDisplay;

public interface DeviceNpc {
    ActiveCall<ActiveResult> bindAndActive(AssistActiveRequest assistActiveRequest);

    void connectInternet(InternetConfig internetConfig);

    CorpIdList getCorpIds();

    void showMeshResult(MeshResultDisplay meshResultDisplay);
}
