/*
 * Holds one red-packet cluster and builds it from a RedPacketsClusterIDL in fromIDL, with
 * SerializedName keys so Gson can read and write the same object. Numeric IDL fields go through
 * ValueParser.parseOrDefault with a 0 or 0L default. Strings such as amount are assigned as they
 * are and never parsed here. The receivers collection becomes an array. The ext field arrives as a
 * JSON string and is parsed into a RedPacketsClusterObjectExt.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.RedPacketsClusterIDL;
import unnamed.ValueParser;
import unnamed.GsonUtils;

public class RedPacketsClusterObject implements Serializable {
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("modifyTime")
    public long modifyTime;
    @SerializedName("sender")
    public long sender;
    @SerializedName("businessId")
    public String businessId;
    @SerializedName("clusterId")
    public String clusterId;
    @SerializedName("amount")
    public String amount;
    @SerializedName("receivers")
    public Long[] receivers;
    @SerializedName("size")
    public int size;
    @SerializedName("type")
    public int type;
    @SerializedName("cid")
    public String cid;
    @SerializedName("count")
    public int count;
    @SerializedName("status")
    public int status;
    @SerializedName("oid")
    public long oid;
    /**
     * Gson reads and writes this field under the key "String", not "congratulations".
     */
    @SerializedName("String")
    public String congratulations;
    @SerializedName("pickTime")
    public long pickTime;
    @SerializedName("pickDoneTime")
    public long pickDoneTime;
    @SerializedName("alipayStatus")
    public int alipayStatus;
    @SerializedName("alipayOrderString")
    public String alipayOrderString;
    @SerializedName("pickPlanTime")
    public long pickPlanTime;
    /**
     * Set only when idl.ext is a non-empty JSON string that parses; otherwise it stays null.
     */
    @SerializedName("ext")
    public RedPacketsClusterObjectExt ext;
    @SerializedName("senderPayType")
    public int senderPayType;
    @SerializedName("amountRange")
    public String amountRange;

    public RedPacketsClusterObject() {
    }

    /**
     * idl must be non-null, since its fields are read without a check;
     * RedPacketsClusterPickingStatus and RedPacketsClusterSentListObject both build their clusters
     * through this method.
     */
    public static RedPacketsClusterObject fromIDL(RedPacketsClusterIDL idl) {
        RedPacketsClusterObject object = new RedPacketsClusterObject();
        object.createTime = ValueParser.parseOrDefault(idl.createTime, 0L);
        object.modifyTime = ValueParser.parseOrDefault(idl.createTime, 0L);
        object.sender = ValueParser.parseOrDefault(idl.sender , 0L);
        object.businessId = idl.businessId;
        object.clusterId = idl.clusterId;
        object.amount = idl.amount;
        object.size = ValueParser.parseOrDefault(idl.size , 0);
        // A null collection leaves receivers null rather than empty; otherwise toArray fills a
        // presized array in iteration order, so 3 ids give a Long[3].
        if (idl.receivers != null) {
            Long[] receivers = new Long[idl.receivers.size()];
            object.receivers = idl.receivers.toArray(receivers);
        }
        object.type = ValueParser.parseOrDefault(idl.type , 0);
        object.cid = idl.cid;
        object.count = ValueParser.parseOrDefault(idl.count , 0);
        object.status = ValueParser.parseOrDefault(idl.status , 0);
        object.oid = ValueParser.parseOrDefault(idl.oid , 0L);
        object.congratulations = idl.congratulations;
        object.pickTime = ValueParser.parseOrDefault(idl.pickTime , 0L);
        object.pickDoneTime = ValueParser.parseOrDefault(idl.pickDoneTime , 0L);
        object.alipayStatus = ValueParser.parseOrDefault(idl.alipayStatus , 0);
        object.alipayOrderString = idl.alipayOrderString;
        // Unboxed directly after a null check instead of through ValueParser; a null value becomes
        // 0.
        object.pickPlanTime = idl.pickPlanTime != null ? idl.pickPlanTime : 0;

        // Null or empty strings skip parsing entirely, leaving ext null.
        if (!TextUtils.isEmpty(idl.ext)) {
            try {
                // Only @Expose fields are read, so a field without that annotation in
                // RedPacketsClusterObjectExt or its nested types would be silently ignored.
                Gson gson = new GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
                object.ext = GsonUtils.fromJson(gson, idl.ext, RedPacketsClusterObjectExt.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        object.senderPayType = ValueParser.parseOrDefault(idl.senderPayType, 0);
        object.amountRange = idl.amountRange;
        return object;
    }
}
