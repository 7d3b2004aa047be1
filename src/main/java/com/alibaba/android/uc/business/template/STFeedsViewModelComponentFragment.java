/*
 * Narrows the inherited getViewModel result to the VM type parameter through an unchecked cast, so
 * a mismatched VM fails only where the result is used.
 */
package com.alibaba.android.uc.business.template;

import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel;

/* 这个 Fragment 主要方便获取到泛型指定类型的 ViewModel */
public abstract class STFeedsViewModelComponentFragment<T, VM extends STFeedsBaseTemplateViewModel> extends STFeedsBaseComponentFragment<T> {

    @Override
    protected VM getViewModel() {
        return (VM) super.getViewModel();
    }
}
