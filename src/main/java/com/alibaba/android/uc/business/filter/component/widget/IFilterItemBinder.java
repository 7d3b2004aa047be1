package com.alibaba.android.uc.business.filter.component.widget;

import com.calteno.open.feeds.model.api.bean.dataitem.RuleGroupInfo;

/**
 * Contract for one filter group row. bindData fills it, confirm commits the pending choice, and
 * reset rolls it back.
 */
public interface IFilterItemBinder {

    /**
     * bind data
     *
     * @param ruleGroupInfo ruleGroupInfo
     */
    void bindData(RuleGroupInfo ruleGroupInfo);

    /**
     * confirm
     */
    void confirm();

    /**
     * hide self
     *
     * @param hidden true to hide
     */
    void hide(boolean hidden);

    /**
     * reset the selection
     *
     * @param isOrigin true to restore the initial values, false to restore the last confirmed ones
     */
    void reset(boolean isOrigin);
}
