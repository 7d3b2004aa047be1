/*
 * Builds component fragments for circle pages: types 6 to 9 map to circle-specific fragments, and
 * every other type falls back to the parent factory.
 */
package com.alibaba.android.uc.business.circle.home.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.template.factory.STFeedsComponentFragmentFactory;
import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;

public class CircleComponentFragmentFactory extends STFeedsComponentFragmentFactory {
    @Override
    public <T> STFeedsBaseComponentFragment<T> createComponent(@NonNull STFeedsTemplateComponentInfo<T> componentInfo) {
        // Declared with a raw type so each concrete fragment can be assigned; the return is an
        // unchecked conversion to the caller's generic type.
        STFeedsBaseComponentFragment componentFragment = null;
        switch (componentInfo.getType()) {
            case 6:
                componentFragment = new CircleHeaderFragment();
                break;
            case 7:
                componentFragment = new CircleHoverTopFragment();
                break;
            case 8:
                componentFragment = new CircleExceptionFragment();
                break;
            case 9:
                componentFragment = new CircleNoVisitorsModeFragment();
                break;
            default:
                break;
        }
        // Still null here means the type was not one of the four circle cases.
        if (componentFragment == null) {
            componentFragment = super.createComponent(componentInfo);
        } else {
            // Only circle fragments get arguments here, built from the component type; fragments
            // from the parent factory are returned as the parent built them.
            Bundle bundle = STFeedsBaseComponentFragment.newArguments(componentInfo.getType());
            componentFragment.setArguments(bundle);
        }
        return componentFragment;
    }
}
