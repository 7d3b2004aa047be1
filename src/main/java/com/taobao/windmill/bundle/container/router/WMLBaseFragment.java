/*
 * Base for every mini-program page fragment: it restores the page model from its arguments in
 * onCreate, keeps a cached reference to the hosting container, and answers whether the page is
 * really on screen. The host is set either eagerly by bindHost or lazily by getWMLHost from the
 * current activity, and both accept only an activity that implements WMLContainer. Subclasses
 * supply the page frame and may override reload2, whose default does nothing.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import unnamed.WMLContainer;
import unnamed.PageFrame;

/**
 * 所有类型的小程序页面，都是基于这个
 */
public abstract class WMLBaseFragment extends Fragment {
    /**
     * Cached container; null until bindHost or getWMLHost sets it, and cleared again in onDestroy.
     */
    public WMLContainer host;
    public WMLPageModel pageModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Without arguments, or without this key, pageModel stays null, so subclasses must check
        // it before use.
        if (bundle != null && bundle.containsKey("key_page_model")) {
            pageModel = (WMLPageModel) bundle.getSerializable("key_page_model");
        }
    }

    public abstract PageFrame getFrame();

    public void reload2(){
    };

    public final void bindHost(Activity container) {
        if(container instanceof WMLContainer){
            host = (WMLContainer)container;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the cached reference is dropped; getWMLHost() can still re-read it from the activity
        // afterwards.
        host = null;
    }


    public final boolean isPageVisible(){
        boolean isVisible;

        Fragment parent = getParentFragment();

        // Visibility is checked up the chain of parent pages, so a child inside a hidden parent
        // page counts as hidden even when it is itself visible.
        if(parent instanceof WMLBaseFragment){
            WMLBaseFragment wmBaseFragment = (WMLBaseFragment)parent;
            isVisible = isVisible() && getUserVisibleHint() && wmBaseFragment.isPageVisible();
        }else{
            isVisible = isVisible() && getUserVisibleHint();
        }
        return isVisible;
    }

    /**
     * Same as getWMLHost().
     */
    public final WMLContainer getContainer() {
        return getWMLHost();
    }

    public final WMLContainer getWMLHost() {
        if(host != null){
            return host;
        }else if(this.getActivity() instanceof  WMLContainer){
            host = (WMLContainer)this.getActivity();
            return  host;

        }
        return  null;
    }
}
