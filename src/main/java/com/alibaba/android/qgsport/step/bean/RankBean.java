/*
 * Holds one ranking response. fastjson fills the annotated fields from keys such as rank_list,
 * my_rank, offset and next. The request, isHasOrg and mBroadcastBeans fields carry no key and are
 * left to callers. Every accessor first asks AndroidInstantRuntime whether $ipChange takes its
 * key. If it does, the call is forwarded with this as the first argument and the result is cast
 * and unboxed; otherwise the field is read or written directly. The emptiness checks combine the
 * ranked list with the caller's own entry, so a response can count as non-empty while its list is
 * empty.
 */
package com.alibaba.android.qgsport.step.bean;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.qgsport.api.idl.req.BillboardDetailReq;
import com.alibaba.android.qgsport.bean.BroadcastBean;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class RankBean {

    /**
     * Static hook consulted at the top of every method before its own body runs; being static and
     * transient, it is not part of any instance's serialized state.
     */
    private static transient IpChange $ipChange;
    public List<BroadcastBean> mBroadcastBeans;
    @JSONField(name = "msg")
    public String msg;
    @JSONField(name = "status")
    public String status;
    /**
     * The caller's own entry, kept apart from rank_list; its presence alone is enough to make
     * isEmpty false and isNotEmpty true.
     */
    @JSONField(name = "my_rank")
    RankListBean myRankInfo;
    @JSONField(name = "offset")
    double offset;
    @JSONField(name = "org_id")
    long orgId;
    @JSONField(name = "rank_list")
    List<RankListBean> rankListInfo;
    /**
     * Has no JSON key, so it stays null until setRequest attaches a BillboardDetailReq.
     */
    BillboardDetailReq request;
    @JSONField(name = "timestamp")
    long timestamp;
    /**
     * Has no JSON key and starts false; only setHasOrg changes it.
     */
    boolean isHasOrg;

    /**
     * Read from the next key; it keeps its default of false when the key is absent.
     */
    @JSONField(name = "next")
    boolean next;

    public RankListBean getMyRankInfo() {
        if (AndroidInstantRuntime.support($ipChange, "30492")) {
            return (RankListBean) $ipChange.ipc$dispatch("30492", new Object[]{this});
        }
        return this.myRankInfo;
    }

    /**
     * A forwarded call yields a Double that is unboxed here; every primitive getter in the class
     * unboxes the same way.
     */
    public double getOffset() {
        if (AndroidInstantRuntime.support($ipChange, "30517")) {
            return ((Double) $ipChange.ipc$dispatch("30517", new Object[]{this})).doubleValue();
        }
        return this.offset;
    }

    public long getOrgId() {
        if (AndroidInstantRuntime.support($ipChange, "30533")) {
            return ((Long) $ipChange.ipc$dispatch("30533", new Object[]{this})).longValue();
        }
        return this.orgId;
    }

    public List<RankListBean> getRankListInfo() {
        if (AndroidInstantRuntime.support($ipChange, "30557")) {
            return (List) $ipChange.ipc$dispatch("30557", new Object[]{this});
        }
        return this.rankListInfo;
    }

    public BillboardDetailReq getRequest() {
        if (AndroidInstantRuntime.support($ipChange, "30573")) {
            return (BillboardDetailReq) $ipChange.ipc$dispatch("30573", new Object[]{this});
        }
        return this.request;
    }

    public long getTimestamp() {
        if (AndroidInstantRuntime.support($ipChange, "30598")) {
            return ((Long) $ipChange.ipc$dispatch("30598", new Object[]{this})).longValue();
        }
        return this.timestamp;
    }

    /**
     * True only when the ranked list is empty by CollectionUtil's test and there is no own entry.
     * For example, an empty list with myRankInfo set gives false here, while isRankListEmpty gives
     * true.
     */
    public boolean isEmpty() {
        if (AndroidInstantRuntime.support($ipChange, "30616")) {
            return ((Boolean) $ipChange.ipc$dispatch("30616", new Object[]{this})).booleanValue();
        }
        return CollectionUtil.isEmpty(this.rankListInfo) && this.myRankInfo == null;
    }

    public boolean isHasOrg() {
        if (AndroidInstantRuntime.support($ipChange, "30638")) {
            return ((Boolean) $ipChange.ipc$dispatch("30638", new Object[]{this})).booleanValue();
        }
        return this.isHasOrg;
    }

    public boolean isNext() {
        if (AndroidInstantRuntime.support($ipChange, "30647")) {
            return ((Boolean) $ipChange.ipc$dispatch("30647", new Object[]{this})).booleanValue();
        }
        return this.next;
    }

    /**
     * Either a non-empty list or a present own entry makes this true. For example, three ranked
     * rows and a null myRankInfo return true.
     */
    public boolean isNotEmpty() {
        if (AndroidInstantRuntime.support($ipChange, "30686")) {
            return ((Boolean) $ipChange.ipc$dispatch("30686", new Object[]{this})).booleanValue();
        }
        return CollectionUtil.isNotEmpty(this.rankListInfo) || this.myRankInfo != null;
    }

    /**
     * Looks only at rankListInfo and ignores myRankInfo, unlike isEmpty.
     */
    public boolean isRankListEmpty() {
        if (AndroidInstantRuntime.support($ipChange, "30704")) {
            return ((Boolean) $ipChange.ipc$dispatch("30704", new Object[]{this})).booleanValue();
        }
        return CollectionUtil.isEmpty(this.rankListInfo);
    }

    public boolean isRankListNotEmpty() {
        if (AndroidInstantRuntime.support($ipChange, "30714")) {
            return ((Boolean) $ipChange.ipc$dispatch("30714", new Object[]{this})).booleanValue();
        }
        return CollectionUtil.isNotEmpty(this.rankListInfo);
    }

    public void setHasOrg(boolean isHasOrg) {
        if (AndroidInstantRuntime.support($ipChange, "30735")) {
            $ipChange.ipc$dispatch("30735", new Object[]{this, Boolean.valueOf(isHasOrg)});
            return;
        }
        this.isHasOrg = isHasOrg;
    }

    public void setMyRankInfo(RankListBean myRankInfo) {
        if (AndroidInstantRuntime.support($ipChange, "30756")) {
            $ipChange.ipc$dispatch("30756", new Object[]{this, myRankInfo});
            return;
        }
        this.myRankInfo = myRankInfo;
    }

    public void setNext(boolean next) {
        if (AndroidInstantRuntime.support($ipChange, "30763")) {
            $ipChange.ipc$dispatch("30763", new Object[]{this, Boolean.valueOf(next)});
            return;
        }
        this.next = next;
    }

    public void setOffset(double offset) {
        if (AndroidInstantRuntime.support($ipChange, "30786")) {
            $ipChange.ipc$dispatch("30786", new Object[]{this, Double.valueOf(offset)});
            return;
        }
        this.offset = offset;
    }

    public void setOrgId(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "30801")) {
            $ipChange.ipc$dispatch("30801", new Object[]{this, Long.valueOf(orgId)});
            return;
        }
        this.orgId = orgId;
    }

    public void setRankListInfo(List<RankListBean> rankListInfo) {
        if (AndroidInstantRuntime.support($ipChange, "30826")) {
            $ipChange.ipc$dispatch("30826", new Object[]{this, rankListInfo});
            return;
        }
        this.rankListInfo = rankListInfo;
    }

    public void setRequest(BillboardDetailReq request) {
        if (AndroidInstantRuntime.support($ipChange, "30839")) {
            $ipChange.ipc$dispatch("30839", new Object[]{this, request});
            return;
        }
        this.request = request;
    }

    public void setTimestamp(long timestamp) {
        if (AndroidInstantRuntime.support($ipChange, "30846")) {
            $ipChange.ipc$dispatch("30846", new Object[]{this, Long.valueOf(timestamp)});
            return;
        }
        this.timestamp = timestamp;
    }
}
