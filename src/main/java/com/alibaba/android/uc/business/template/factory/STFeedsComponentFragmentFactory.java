/*
 * Maps a component info's numeric type to a concrete component fragment and tags that fragment
 * with the type through the base class's argument bundle. Types 1 to 5 each get their own fragment
 * class, and every other type gets the empty fragment.
 */
package com.alibaba.android.uc.business.template.factory;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.uc.business.template.fragment.STFeedsBrandComponentFragment;
import com.alibaba.android.uc.business.template.fragment.STFeedsChannelComponentFragment;
import com.alibaba.android.uc.business.template.fragment.STFeedsEmptyComponentFragment;
import com.alibaba.android.uc.business.template.fragment.STFeedsHoverTopComponentFragment;
import com.alibaba.android.uc.business.template.fragment.STFeedsTabContentComponentFragment;
import com.alibaba.android.uc.business.template.fragment.STFeedsTitleComponentFragment;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class STFeedsComponentFragmentFactory implements ISTFeedsComponentFactory {
    private static transient IpChange $ipChange;

    @Override
    public <T> STFeedsBaseComponentFragment<T> createComponent(@NonNull STFeedsTemplateComponentInfo<T> info) {
        STFeedsBaseComponentFragment fragment;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90189")) {
            return (STFeedsBaseComponentFragment) ipChange.ipc$dispatch("90189", new Object[]{this, info});
        }
        switch (info.getType()) {
            case 1:
                fragment = new STFeedsBrandComponentFragment();
                break;
            case 2:
                fragment = new STFeedsTitleComponentFragment();
                break;
            case 3:
                fragment = new STFeedsChannelComponentFragment();
                break;
            case 4:
                fragment = new STFeedsHoverTopComponentFragment();
                break;
            case 5:
                // The tab-content fragment is handed this same factory instance; it is the only
                // type that receives one.
                fragment = new STFeedsTabContentComponentFragment();
                ((STFeedsTabContentComponentFragment) fragment).setComponentFactory(this);
                break;
            // Any other type, for example 0 or 9, produces an empty fragment rather than failing.
            default:
                fragment = new STFeedsEmptyComponentFragment();
                break;
        }
        // Arguments are built from the type alone. A caller that later calls setArguments, as the
        // pager adapter does, replaces this bundle.
        fragment.setArguments(STFeedsBaseComponentFragment.newArguments(info.getType()));
        return fragment;
    }
}
