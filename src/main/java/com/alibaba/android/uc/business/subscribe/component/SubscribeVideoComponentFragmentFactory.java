/*
 * Maps template component types to this page's fragments: type 3 becomes the list fragment and
 * type 17 the header fragment. Any other type goes to the base factory.
 */
package com.alibaba.android.uc.business.subscribe.component;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.template.factory.STFeedsComponentFragmentFactory;
import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SubscribeVideoComponentFragmentFactory extends STFeedsComponentFragmentFactory {

    private transient static IpChange $ipChange;

    @Override
    public <T> STFeedsBaseComponentFragment<T> createComponent(@NonNull STFeedsTemplateComponentInfo<T> component) {
        if (AndroidInstantRuntime.support($ipChange, "90085")) {
            return (STFeedsBaseComponentFragment<T>) $ipChange.ipc$dispatch("90085", new Object[]{this, component});
        }
        STFeedsBaseComponentFragment componentFragment = null;
        switch (component.getType()) {
            // 订阅视频列表
            case 3:
                componentFragment = new STSubscribeVideoListFragment();
                break;
            // 订阅视频头部
            case 17:
                componentFragment = new STSubscribeVideoHeaderFragment();
                break;
            default:
                break;
        }
        // Only fragments built here get arguments from newArguments with their type. A fragment
        // from the base factory is returned just as the base built it.
        if (null == componentFragment) {
            componentFragment = super.createComponent(component);
        } else {
            componentFragment.setArguments(STFeedsBaseComponentFragment.newArguments(component.getType()));
        }
        return componentFragment;
    }
}
