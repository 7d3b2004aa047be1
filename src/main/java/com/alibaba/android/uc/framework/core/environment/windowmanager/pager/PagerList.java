/*
 * Keeps the pushed pagers and a separately set current pager. As a window, it passes state changes
 * only to the current pager, if there is one.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.pager;

import com.alibaba.android.uc.framework.core.environment.windowmanager.IWindow;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

public class PagerList implements IWindow {

    private List<AbsPager> pagers;
    private AbsPager currentPager;

    /**
     * Package-private, so instances are made inside this package, such as the one PagerManager
     * owns.
     */
    PagerList(){
        pagers = new ArrayList<>();
    }

    public AbsPager getCurrentPager() {
        return currentPager;
    }

    @Override
    public void onWindowStateChange(byte state) {
        if(currentPager != null) {
            currentPager.onWindowStateChange(state);
        }
    }

    public void popPager(AbsPager pager){
        AssertUtil.mustNotNull(pager);
        // Removing a pager that was never pushed leaves the list unchanged, and currentPager is
        // not cleared even if it is the pager removed.
        pagers.remove(pager);
    }

    public void pushPager(AbsPager pager){
        AssertUtil.mustNotNull(pager);
        // Duplicates are found with equals-based contains and reported through AssertUtil.fail
        // before the add.
        if (pagers.contains(pager)){
            AssertUtil.fail("AbsPager should not contain the same page!");
        }
        pagers.add(pager);
    }

    public void setCurrentPager(AbsPager pager) {
        currentPager = pager;
    }
}
