/*
 * When the guide view exits, turns swipe gestures back on for the window and returns true,
 * ignoring the presenter and params.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.calteno.open.foundation.utils.event.EventParams;

public class GuideViewExitStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams param) {
        window.setEnableSwipeGesture(true);
        return true;
    }
}
