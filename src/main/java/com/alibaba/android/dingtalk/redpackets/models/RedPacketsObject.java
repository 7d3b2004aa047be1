/*
 * Holds one red packet built from a RedEnvelopeModel by fromIDL: sender and receiver ids, cluster
 * and flow ids, amount, type, status with its message, and the isLuck flag.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import java.io.Serializable;

import unnamed.RedEnvelopeModel;
import unnamed.ValueParser;

public class RedPacketsObject implements Serializable {
    public long createTime;
    public long modifyTime;
    public long receiver;
    public String businessId;
    public String clusterId;
    public int flowId;
    public String amount;
    public int type;
    public int status;
    public String statusMsg;
    public long sender;
    public long oid;
    public String cid;
    public boolean isLuck;

    public RedPacketsObject() {
    }

    /**
     * idl must be non-null. Ids and times default to 0L, flowId, type and status to 0, and isLuck
     * to false through ValueParser.parseOrDefault. amount stays the IDL string and is never parsed
     * here.
     */
    public static RedPacketsObject fromIDL(RedEnvelopeModel idl) {
        RedPacketsObject model = new RedPacketsObject();
        model.createTime = ValueParser.parseOrDefault(idl.createTime, 0L);
        model.modifyTime = ValueParser.parseOrDefault(idl.modifyTime, 0L);
        model.receiver = ValueParser.parseOrDefault(idl.receiver, 0L);
        model.sender = ValueParser.parseOrDefault(idl.sender, 0L);
        model.oid = ValueParser.parseOrDefault(idl.oid, 0L);
        model.businessId = idl.businessId;
        model.clusterId = idl.clusterId;
        model.amount = idl.amount;
        model.cid = idl.cid;
        model.flowId = ValueParser.parseOrDefault(idl.flowId , 0);
        model.type = ValueParser.parseOrDefault(idl.type , 0);
        model.status = ValueParser.parseOrDefault(idl.status , 0);
        model.isLuck = ValueParser.parseOrDefault(idl.isLuck , false);
        model.statusMsg = idl.statusMsg;
        return model;
    }
}
