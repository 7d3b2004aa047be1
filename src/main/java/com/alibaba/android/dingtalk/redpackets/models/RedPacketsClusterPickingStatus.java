/*
 * Wraps the result of a pick: it converts a PickResult into the pick status, optional detail,
 * cluster object and the current user's amount string.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import java.io.Serializable;

import unnamed.PickResult;
import unnamed.ValueParser;

public class RedPacketsClusterPickingStatus implements Serializable {
    public int pickStatus;
    public RedPacketsClusterDetailObject detail;
    public RedPacketsClusterObject redEnvelopCluster;
    public String curUserAmount;

    /**
     * detail stays null when absent, but idl.redEnvelopCluster goes to
     * RedPacketsClusterObject.fromIDL without a check, so it must be non-null.
     */
    public static RedPacketsClusterPickingStatus fromIDL(PickResult idl) {
        RedPacketsClusterPickingStatus model = new RedPacketsClusterPickingStatus();
        model.pickStatus = ValueParser.parseOrDefault(idl.pickStatus, 0);
        if (idl.detail != null) {
            model.detail = RedPacketsClusterDetailObject.fromIDL(idl.detail);
        }
        model.redEnvelopCluster = RedPacketsClusterObject.fromIDL(idl.redEnvelopCluster);
        model.curUserAmount = idl.curUserAmount;
        return model;
    }
}
