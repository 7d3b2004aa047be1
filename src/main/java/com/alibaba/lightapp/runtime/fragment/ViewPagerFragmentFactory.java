/*
 * Builds a ViewPagerFragment through newInstance, so its arguments carry the TabConfiguration; the
 * unchecked cast leaves the result type to the caller.
 */
package com.alibaba.lightapp.runtime.fragment;

import com.alibaba.lightapp.runtime.config.TabConfiguration;

public class ViewPagerFragmentFactory implements FragmentFactory<TabConfiguration> {
    @Override
    public <T extends BaseRuntimeFragment> T factory(TabConfiguration entity) {
        return (T) ViewPagerFragment.newInstance(entity);
    }
}
