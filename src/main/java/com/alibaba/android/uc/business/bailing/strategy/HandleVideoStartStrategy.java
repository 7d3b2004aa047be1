/*
 * Allows scrolling in the window's current layout manager once a video starts playing, and always
 * reports the event as handled.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.calteno.open.foundation.utils.event.EventParams;

public class HandleVideoStartStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow>
        implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V,
        EventParams> {
    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, V window, EventParams params) {

        /**
         * After the video starts to play, set scroll events being allowed.
         */
        window.getCurLayoutManager().setScrollEnabled(true);

        return true;
    }
}
