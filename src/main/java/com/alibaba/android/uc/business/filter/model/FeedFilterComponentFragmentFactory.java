/*
 * Maps component type ids of a filter page to fragments: 14 gets a filter title fragment, 15 a
 * filter panel, 16 the offline fragment and 3 the filter channel list. These are the same ids that
 * FeedFilterListViewModel puts into its page info. Every other type falls through to the base
 * template factory.
 */
package com.alibaba.android.uc.business.filter.model;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.filter.component.STFeedsFilterChannelListComponentFragment;
import com.alibaba.android.uc.business.filter.component.STFilterPanelComponentFragment;
import com.alibaba.android.uc.business.filter.component.STFilterTitleComponentFragment;
import com.alibaba.android.uc.business.template.factory.STFeedsComponentFragmentFactory;
import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.uc.business.template.fragment.TemplateOfflineFragment;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FeedFilterComponentFragmentFactory extends STFeedsComponentFragmentFactory {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.android.uc.business.template.factory.STFeedsComponentFragmentFactory, com.alibaba.android.uc.business.template.factory.ISTFeedsComponentFactory
    public <T> STFeedsBaseComponentFragment<T> createComponent(@NonNull STFeedsTemplateComponentInfo<T> componentInfo) {
        STFeedsBaseComponentFragment stFeedsBaseComponentFragment;
        // When the runtime reports support for this method's key, the call goes to
        // $ipChange.ipc$dispatch with the receiver and arguments, and its result is returned in
        // place of the body below. Each method in these classes follows the same pattern.
        if (!AndroidInstantRuntime.support($ipChange, "86963")) {
            int i = componentInfo.getType();
            if (i == 14) {
                stFeedsBaseComponentFragment = new STFilterTitleComponentFragment();
            } else if (i == 15) {
                stFeedsBaseComponentFragment = new STFilterPanelComponentFragment();
            } else if (i == 16) {
                stFeedsBaseComponentFragment = new TemplateOfflineFragment();
            } else if (i != 3) {
                // A null here marks a type this factory has no fragment of its own for, which
                // sends it to super below.
                stFeedsBaseComponentFragment = null;
            } else {
                stFeedsBaseComponentFragment = new STFeedsFilterChannelListComponentFragment();
            }
            if (stFeedsBaseComponentFragment == null) {
                stFeedsBaseComponentFragment = super.createComponent(componentInfo);
            } else {
                // Only fragments built here get arguments from newArguments with the type.
                // Fragments from super are returned exactly as super built them.
                stFeedsBaseComponentFragment.setArguments(STFeedsBaseComponentFragment.newArguments(componentInfo.getType()));
            }
            return stFeedsBaseComponentFragment;
        }
        return (STFeedsBaseComponentFragment) $ipChange.ipc$dispatch("86963", new Object[]{this, componentInfo});
    }
}
