/*
 * Maps a component type code to the fragment that renders it on the topic page. Codes 10, 11, 12
 * and 13 yield the header, hover title, list and offline fragments, and each gets arguments built
 * from that same code. Any other code is handed to the parent factory's createComponent, and its
 * result is returned unchanged.
 */
package com.alibaba.android.uc.business.topic.fagment;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.template.factory.STFeedsComponentFragmentFactory;
import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.uc.business.template.fragment.TemplateOfflineFragment;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.alibaba.android.uc.business.topic.header.TopicHeaderFragment;
import com.alibaba.android.uc.business.topic.header.TopicHoverTitleFragment;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TopicComponentFragmentFactory extends STFeedsComponentFragmentFactory {

    private static transient IpChange $ipChange;

    @Override
    public <T> STFeedsBaseComponentFragment<T> createComponent(@NonNull STFeedsTemplateComponentInfo<T> info) {
        IpChange ipChange = $ipChange;
        // When the runtime reports support for this key, the dispatcher produces the result and
        // the switch below is skipped.
        if (AndroidInstantRuntime.support(ipChange, "90374")) {
            return (STFeedsBaseComponentFragment) ipChange.ipc$dispatch("90374", new Object[]{this, info});
        }
        STFeedsBaseComponentFragment fragment;
        switch (info.getType()) {
            case 10:
                fragment = new TopicHeaderFragment();
                break;
            case 11:
                fragment = new TopicHoverTitleFragment();
                break;
            case 12:
                fragment = new TopicListFragment();
                break;
            case 13:
                fragment = new TemplateOfflineFragment();
                break;
            default:
                fragment = null;
                break;
        }
        // A null fragment means the type matched no case, so the parent factory decides.
        // setArguments below is not applied to what the parent returns.
        if (fragment == null) {
            return super.createComponent(info);
        }
        // The arguments are built from the type code alone. A type 12 component, for example, gets
        // a TopicListFragment whose arguments hold 12.
        fragment.setArguments(STFeedsBaseComponentFragment.newArguments(info.getType()));
        return fragment;
    }
}
