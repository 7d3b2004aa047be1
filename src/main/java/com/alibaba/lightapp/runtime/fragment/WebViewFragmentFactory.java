/*
 * Creates a RuntimeWebViewFragment from a WebViewModel through newInstance, casting it unchecked
 * to the caller's chosen fragment type.
 */
package com.alibaba.lightapp.runtime.fragment;

import com.alibaba.lightapp.runtime.model.WebViewModel;

public class WebViewFragmentFactory implements FragmentFactory<WebViewModel> {
    @Override
    public <T extends BaseRuntimeFragment> T factory(WebViewModel data) {
        return (T)RuntimeWebViewFragment.newInstance(data);
    }
}
