package com.aliaba.android.dingtalk.redpackets.base.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Body of a red packet message (message types 900 to 908). The sender writes it as JSON into the
 * custom message content; readers map the content extension back onto these fields.
 */
public class RedPacketsMessageBodyDo implements Serializable {

    private static final long serialVersionUID = -2715839471043285217L;

    /** Uids of the receivers the packets are meant for; null when anyone in the chat may pick. */
    @Expose
    @SerializedName("receivers")
    public Long[] receivers;

    /** Number of packets in the cluster. */
    @Expose
    @SerializedName("size")
    public int size;

    @Expose
    @SerializedName("clusterid")
    public String clusterid;

    /** Total amount in cents, as text. */
    @Expose
    @SerializedName("amount")
    public String amount;

    /** Sender uid. */
    @Expose
    @SerializedName("sid")
    public long sid;

    @Expose
    @SerializedName("orgId")
    public String orgId;

    @Expose
    @SerializedName("orgName")
    public String orgName;

    @Expose
    @SerializedName("congrats")
    public String congrats;

    /** 0 normal, 1 lucky, 2 enterprise. */
    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("packageMediaId")
    public String packageMediaId;

    @Expose
    @SerializedName("themeId")
    public String themeId;

    @Expose
    @SerializedName("bgMediaId")
    public String bgMediaId;

    @Expose
    @SerializedName("packageName")
    public String packageName;

    /** Title shown on the enterprise (B2C) banner. */
    @Expose
    @SerializedName("bannerTitle")
    public String bannerTitle;

    /** Amount range text of an enterprise (B2C) packet, in yuan. */
    @Expose
    @SerializedName("amountRange")
    public String amountRange;

    /**
     * Puts the receivers in ascending uid order, null entries last, so every client lists them
     * the same way.
     */
    public void sortReceivers() {
        if (receivers == null || receivers.length < 2) {
            return;
        }
        Arrays.sort(receivers, new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                if (a == null) {
                    return b == null ? 0 : 1;
                }
                if (b == null) {
                    return -1;
                }
                return a.compareTo(b);
            }
        });
    }
}
