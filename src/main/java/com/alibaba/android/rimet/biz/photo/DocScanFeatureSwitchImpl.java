/*
 * Turns document scanning on or off from the remote config switch, which defaults to off, and
 * leaves the space entrance check to the space module.
 */
package com.alibaba.android.rimet.biz.photo;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.doclens.IDocLensFeatureSwitch;

public class DocScanFeatureSwitchImpl implements IDocLensFeatureSwitch {
    @Override
    public boolean isFeatureEnable() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("doc_scan_feature_enable",false);
    }

    @Override
    public boolean hasSpaceEntrance() {
        return SpaceInterface.getInterfaceImpl().hasSpaceEntrance();
    }
}
