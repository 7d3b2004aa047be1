/*
 * Contract for turning a template component info into its fragment, so callers such as the pager
 * adapter don't depend on concrete fragment classes.
 */
package com.alibaba.android.uc.business.template.factory;

import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;

public interface ISTFeedsComponentFactory {
    <T> STFeedsBaseComponentFragment<T> createComponent(STFeedsTemplateComponentInfo<T> info);
}
