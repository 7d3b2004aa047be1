/*
 * Carries a search click statistics event through the IBiz interface. The constructor stores the
 * current and referring page names and fixes the type to SearchConst.BIZ_TYPE, and the getters
 * return those fields. clearBizData sets all three fields to null, so getters called after it
 * return null. Each method first checks AndroidInstantRuntime.support with its own key; when that
 * reports true, the call goes to $ipChange.ipc$dispatch instead of the body.
 */
package com.alibaba.android.user.log;

import com.alibaba.android.dingtalkbase.statistics.port.IBiz;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SearchClickEvent implements IBiz {

    private static transient /* synthetic */ IpChange $ipChange;
    public String bizPage;
    public String bizType;
    public String refBizPage;

    public SearchClickEvent(String bizPage, String refBizPage) {
        this.bizPage = bizPage;
        this.refBizPage = refBizPage;
        // The type is not a parameter: it is always SearchConst.BIZ_TYPE ("search") until
        // clearBizData runs.
        this.bizType = SearchConst.BIZ_TYPE;
    }

    @Override // com.alibaba.android.dingtalkbase.statistics.port.IBiz
    public void clearBizData() {
        if (AndroidInstantRuntime.support($ipChange, "68291")) {
            $ipChange.ipc$dispatch("68291", new Object[]{this});
            return;
        }
        // Nothing in this class refills the fields after this, so the event carries no page or
        // type data afterwards.
        this.bizPage = null;
        this.refBizPage = null;
        this.bizType = null;
    }

    @Override // com.alibaba.android.dingtalkbase.statistics.port.IBiz
    public String getBizPage() {
        return !AndroidInstantRuntime.support($ipChange, "68298") ? this.bizPage : (String) $ipChange.ipc$dispatch("68298", new Object[]{this});
    }

    @Override // com.alibaba.android.dingtalkbase.statistics.port.IBiz
    public String getBizType() {
        return !AndroidInstantRuntime.support($ipChange, "68300") ? this.bizType : (String) $ipChange.ipc$dispatch("68300", new Object[]{this});
    }

    @Override // com.alibaba.android.dingtalkbase.statistics.port.IBiz
    public String getRefBizPage() {
        return !AndroidInstantRuntime.support($ipChange, "68304") ? this.refBizPage : (String) $ipChange.ipc$dispatch("68304", new Object[]{this});
    }

    @Override // com.alibaba.android.dingtalkbase.statistics.port.IBiz
    public int eventId() {
        // The id is the fixed value 1006 whatever the field state, so it is still reported after
        // clearBizData.
        return !AndroidInstantRuntime.support($ipChange, "68296") ? 1006 : ((Integer) $ipChange.ipc$dispatch("68296", new Object[]{this})).intValue();
    }
}
