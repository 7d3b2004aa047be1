/*
 * Keeps each pager's window state in step with which pager is current. onPagerSwitch maps current
 * to state 6 and not current to 7, notifies the pager only on a real change, and records the
 * current pager in a PagerList. That list also holds the pushed pagers and is exposed as the
 * virtual window. Back presses go to the app's window manager.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.pager;

import android.content.Context;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.IWindow;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class PagerManager {

    private PagerList pagerList = new PagerList();
    private Context context;

    public PagerManager(Context context){
        this.context = context;
    }

    public IWindow getVirtualWindow(){
        return pagerList;
    }

    public boolean onBackPressed() {
        return STAppContext.getWindowManager(context).onBackPressed();
    }

    public void onPagerSwitch(AbsPager pager, boolean isCurrent){
        AssertUtil.mustNotNull(pager);

        byte newState = resolveWindowState(isCurrent);
        // Comparing first avoids a repeated onWindowStateChange when a pager is switched into the
        // state it already has.
        if(newState != pager.getWindowState()){
            pager.onWindowStateChange(newState);
        }
        // Switching a pager away never clears currentPager; only the next current pager replaces
        // it.
        if (isCurrent) {
            pagerList.setCurrentPager(pager);
        }
    }

    public void popPager(AbsPager pager){
        pagerList.popPager(pager);
    }

    public void pushPager(AbsPager pager){
        pagerList.pushPager(pager);
    }

    private byte resolveWindowState(boolean isCurrent){
        // Example: true gives 6 and false gives 7; a new pager starts at 7, so switching it out
        // triggers no callback.
        return isCurrent ? (byte) 6 : (byte) 7;
    }
}
