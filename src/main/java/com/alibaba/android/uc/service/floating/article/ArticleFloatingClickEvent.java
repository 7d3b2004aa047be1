/*
 * Click statistics event that adds page and type fields to ClickEvent and exposes them through
 * IBiz. The constructor is package-private, so only code in this package, such as
 * ArticleFloatingStatistics, can create it, and callers fill the public fields directly.
 */
package com.alibaba.android.uc.service.floating.article;

import com.alibaba.android.dingtalkbase.statistics.port.IBiz;
import com.alibaba.android.dingtalkbase.statistics.port.common.ClickEvent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ArticleFloatingClickEvent extends ClickEvent implements IBiz {
    private static transient IpChange $ipChange;
    public String bizPage;
    public String bizType;
    /**
     * ArticleFloatingStatistics never sets this field, so it stays null on the events built there.
     */
    public String refBizPage;

    ArticleFloatingClickEvent() {
    }

    /**
     * Resets all three business fields to null; after that, each IBiz getter returns null until
     * the fields are set again.
     */
    @Override // com.alibaba.android.dingtalkbase.statistics.port.IBiz
    public void clearBizData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95794")) {
            ipChange.ipc$dispatch("95794", new Object[]{this});
            return;
        }
        this.refBizPage = null;
        this.bizType = null;
        this.bizPage = null;
    }

    @Override // com.alibaba.android.dingtalkbase.statistics.port.IBiz
    public String getBizPage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95795")) {
            return (String) ipChange.ipc$dispatch("95795", new Object[]{this});
        }
        return this.bizPage;
    }

    @Override // com.alibaba.android.dingtalkbase.statistics.port.IBiz
    public String getBizType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95796")) {
            return (String) ipChange.ipc$dispatch("95796", new Object[]{this});
        }
        return this.bizType;
    }

    @Override // com.alibaba.android.dingtalkbase.statistics.port.IBiz
    public String getRefBizPage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95797")) {
            return (String) ipChange.ipc$dispatch("95797", new Object[]{this});
        }
        return this.refBizPage;
    }
}
