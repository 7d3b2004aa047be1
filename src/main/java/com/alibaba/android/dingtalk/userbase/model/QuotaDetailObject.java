/*
 * Holds a flat snapshot of call and ding quota counters, plus a role, a saved-money figure, a call
 * URL and a map of org ids, and copies it to and from the DetailQuotaModel type. fromIDLModel and
 * toIDLModel mirror each other field for field, so a field added to one must also be added to the
 * other to survive a round trip. Both accept null and then return a freshly constructed object
 * with nothing copied, not null. The class is Serializable, which QuotaObject relies on when it
 * writes its detail into a Parcel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.DetailQuotaModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QuotaDetailObject implements Serializable {
    /**
     * Checked at the top of every method in this class. When AndroidInstantRuntime.support reports
     * a replacement for the method's string id, the arguments go to ipc$dispatch and its result is
     * returned, so the body below is skipped.
     */
    private static transient IpChange $ipChange;

    public long callPersonalUsed;
    public long callPersonalRemain;

    public long callPubUsed;
    public long callPubRemain;

    public long dingFreeRemain;
    public long dingPersonalRemain;
    public long dingBuyRemain;
    public long dingBuyTotal;
    public long callBuyUsed;
    public long callBuyRemain;
    public long personLimit;
    public long callBuyTotal;
    /**
     * Copied into a new HashMap in both conversions, so this object and the model never hold the
     * same map instance. It stays null when the source map is null.
     */
    public Map<String, String> payAuthOrgIds;
    public long callBuyTeleUsed;
    public long callBuyTeleRemain;
    public long callBuyTeleTotal;
    public long callPubTotal;
    public long personLimitTotal;
    public long cloudCallRemain;
    public long cloudCallTotal;
    public int role;
    public long saveMoney;
    public String callUrl;


    /**
     * With a null model the result keeps Java defaults, 0 for the counters and role and null for
     * callUrl and payAuthOrgIds, rather than being null. Each numeric field goes through
     * ConvertVoUtil to reach its primitive type here.
     */
    public static QuotaDetailObject fromIDLModel(DetailQuotaModel model) {
        if (AndroidInstantRuntime.support($ipChange, "34767")) {
            return (QuotaDetailObject) $ipChange.ipc$dispatch("34767", new Object[]{model});
        }
        QuotaDetailObject vo = new QuotaDetailObject();
        if (model != null) {
            vo.callPersonalUsed = ConvertVoUtil.convertLong(model.callPersonalUsed);
            vo.callPersonalRemain = ConvertVoUtil.convertLong(model.callPersonalRemain);
            vo.callPubUsed = ConvertVoUtil.convertLong(model.callPubUsed);
            vo.callPubRemain = ConvertVoUtil.convertLong(model.callPubRemain);

            vo.dingFreeRemain = ConvertVoUtil.convertLong(model.dingFreeRemain);
            vo.dingPersonalRemain = ConvertVoUtil.convertLong(model.dingPersonalRemain);
            vo.dingBuyRemain = ConvertVoUtil.convertLong(model.dingBuyRemain);
            vo.dingBuyTotal = ConvertVoUtil.convertLong(model.dingBuyTotal);
            vo.callBuyUsed = ConvertVoUtil.convertLong(model.callBuyUsed);
            vo.callBuyRemain = ConvertVoUtil.convertLong(model.callBuyRemain);
            vo.personLimit = ConvertVoUtil.convertLong(model.personLimit);
            vo.callBuyTotal = ConvertVoUtil.convertLong(model.callBuyTotal);

            // The guard is required because the HashMap copy constructor throws
            // NullPointerException when given a null map.
            if (model.payAuthOrgIds != null) {
                vo.payAuthOrgIds = new HashMap<String, String>(model.payAuthOrgIds);
            }
            vo.callBuyTeleUsed = ConvertVoUtil.convertLong(model.callBuyTeleUsed);
            vo.callBuyTeleRemain = ConvertVoUtil.convertLong(model.callBuyTeleRemain);
            vo.callBuyTeleTotal = ConvertVoUtil.convertLong(model.callBuyTeleTotal);

            vo.callPubTotal = ConvertVoUtil.convertLong(model.callPubTotal);
            vo.personLimitTotal = ConvertVoUtil.convertLong(model.personLimitTotal);

            vo.cloudCallRemain = ConvertVoUtil.convertLong(model.cloudCallRemain);
            vo.cloudCallTotal = ConvertVoUtil.convertLong(model.cloudCallTotal);


            vo.role = ConvertVoUtil.convertInteger(model.role);
            vo.saveMoney = ConvertVoUtil.convertLong(model.saveMoney);
            vo.callUrl = model.callUrl;
        }
        return vo;
    }

    /**
     * Reverse of fromIDLModel. Each primitive is assigned directly to the model field, and a null
     * vo yields a new DetailQuotaModel with no fields copied.
     */
    public static DetailQuotaModel toIDLModel(QuotaDetailObject vo) {
        if (AndroidInstantRuntime.support($ipChange, "34775")) {
            return (DetailQuotaModel) $ipChange.ipc$dispatch("34775", new Object[]{vo});
        }
        DetailQuotaModel model = new DetailQuotaModel();
        if (vo != null) {
            model.callPersonalUsed = vo.callPersonalUsed;
            model.callPersonalRemain = vo.callPersonalRemain;
            model.callPubUsed = vo.callPubUsed;
            model.callPubRemain = vo.callPubRemain;

            model.dingFreeRemain = vo.dingFreeRemain;
            model.dingPersonalRemain = vo.dingPersonalRemain;
            model.dingBuyRemain = vo.dingBuyRemain;
            model.dingBuyTotal = vo.dingBuyTotal;
            model.callBuyUsed = vo.callBuyUsed;
            model.callBuyRemain = vo.callBuyRemain;
            model.personLimit = vo.personLimit;
            model.callBuyTotal = vo.callBuyTotal;
            // Same null guard as in fromIDLModel, for the same HashMap constructor reason.
            if (vo.payAuthOrgIds != null) {
                model.payAuthOrgIds = new HashMap<String, String>(vo.payAuthOrgIds);
            }
            model.callBuyTeleUsed = vo.callBuyTeleUsed;
            model.callBuyTeleRemain = vo.callBuyTeleRemain;
            model.callBuyTeleTotal = vo.callBuyTeleTotal;
            model.callPubTotal = vo.callPubTotal;
            model.personLimitTotal = vo.personLimitTotal;
            model.cloudCallRemain = vo.cloudCallRemain;
            model.cloudCallTotal = vo.cloudCallTotal;
            model.role = vo.role;
            model.saveMoney = vo.saveMoney;
            model.callUrl = vo.callUrl;
        }
        return model;
    }

}
