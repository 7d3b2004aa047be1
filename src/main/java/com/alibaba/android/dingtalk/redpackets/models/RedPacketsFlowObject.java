/*
 * Models one pick record in a cluster, built from a RedPacketsFlowIDL by fromIDL with 0, 0L or
 * false defaults. equals and hashCode look only at sender, receiver and clusterId. Two records
 * that differ in amount, time or status therefore compare equal and collapse into one entry in a
 * HashSet.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import java.io.Serializable;

import unnamed.RedPacketsFlowIDL;
import unnamed.ValueParser;

public class RedPacketsFlowObject implements Serializable {
    public long createTime;
    public long modifyTime;
    public long sender;
    public String clusterId;
    public int flowId;
    public String amount;
    public long receiver;
    public int status;
    public String leaveMessage;
    public boolean isLuck;

    public RedPacketsFlowObject() {
    }

    public static RedPacketsFlowObject fromIDL(RedPacketsFlowIDL idl) {
        RedPacketsFlowObject model = new RedPacketsFlowObject();
        model.createTime = ValueParser.parseOrDefault(idl.createTime, 0L);
        model.modifyTime = ValueParser.parseOrDefault(idl.modifyTime, 0L);
        model.sender = ValueParser.parseOrDefault(idl.sender , 0L);
        model.clusterId = idl.clusterId;
        model.flowId = ValueParser.parseOrDefault(idl.flowId , 0);
        model.amount = idl.amount;
        model.receiver = ValueParser.parseOrDefault(idl.receiver , 0L);
        model.status = ValueParser.parseOrDefault(idl.status , 0);
        model.leaveMessage = idl.leaveMessage;
        model.isLuck = ValueParser.parseOrDefault(idl.isLuck , false);
        return model;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RedPacketsFlowObject other = (RedPacketsFlowObject) obj;
        // A match also needs other.clusterId to be non-null; the identical-reference case already
        // returned true above.
        return (other.sender == sender) && (other.receiver == receiver) && ((other.clusterId != null) && other.clusterId.equals(clusterId));
    }

    @Override
    public int hashCode() {
        // Each long is folded into an int by XOR of its high and low halves, then combined with a
        // multiplier of 31. For example sender 1, receiver 2 and a null clusterId give 31*1+2 =
        // 33, then 31*33+0 = 1023.
        int result = (int) (sender ^ (sender >>> 32));
        result = 31 * result + (int) (receiver ^ (receiver >>> 32));
        result = 31 * result + (clusterId != null ? clusterId.hashCode() : 0);
        return result;
    }
}
