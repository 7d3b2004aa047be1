/*
 * Converts a red packet cluster detail IDL into a serializable model. The model holds the cluster,
 * a list of flows, a separate picked flow and a pick-done time in seconds. The cluster is
 * converted through RedPacketsClusterObject and the flows through RedPacketsFlowObject.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RedPacketsClusterDetailIDL;
import unnamed.RedPacketsFlowIDL;
import unnamed.ValueParser;

public class RedPacketsClusterDetailObject implements Serializable {
    public static transient volatile IpChange $ipChange;
    public int pickDoneTimeInSecond;
    public RedPacketsFlowObject pickedFlow;
    public RedPacketsClusterObject redEnvelopCluster;
    public List<RedPacketsFlowObject> redPacketsFlows;

    /**
     * The argument must be non-null, because its fields are read without a check. The nested
     * cluster and the picked flow are converted only when present, and otherwise stay null.
     */
    public static RedPacketsClusterDetailObject fromIDL(RedPacketsClusterDetailIDL redPacketsClusterDetailIDL) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (RedPacketsClusterDetailObject) ipChange.ipc$dispatch("fromIDL.(Lapv;)Lcom/alibaba/android/dingtalk/redpackets/models/RedPacketsClusterDetailObject;", new Object[]{redPacketsClusterDetailIDL});
        }
        RedPacketsClusterDetailObject redPacketsClusterDetailObject = new RedPacketsClusterDetailObject();
        if (redPacketsClusterDetailIDL.redEnvelopCluster != null) {
            redPacketsClusterDetailObject.redEnvelopCluster = RedPacketsClusterObject.fromIDL(redPacketsClusterDetailIDL.redEnvelopCluster);
        }
        // pickDoneTimeInSecond is converted to an int by ValueParser.parse, which is given 0.
        redPacketsClusterDetailObject.pickDoneTimeInSecond = ValueParser.parse(redPacketsClusterDetailIDL.pickDoneTimeInSecond, 0);
        // On the local path redPacketsFlows is always a new list, empty when the IDL has none, so
        // readers need no null check. Each IDL flow is converted and added in order.
        redPacketsClusterDetailObject.redPacketsFlows = new ArrayList();
        if (redPacketsClusterDetailIDL.redPacketsFlows != null) {
            for (RedPacketsFlowIDL redPacketsFlowIDL : redPacketsClusterDetailIDL.redPacketsFlows) {
                redPacketsClusterDetailObject.redPacketsFlows.add(RedPacketsFlowObject.fromIDL(redPacketsFlowIDL));
            }
        }
        if (redPacketsClusterDetailIDL.pickedFlow != null) {
            redPacketsClusterDetailObject.pickedFlow = RedPacketsFlowObject.fromIDL(redPacketsClusterDetailIDL.pickedFlow);
        }
        return redPacketsClusterDetailObject;
    }
}
