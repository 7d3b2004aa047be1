/*
 * Handles leaving full screen by smooth-scrolling back to the current item, but only when the list
 * reports no more data.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.calteno.open.foundation.utils.event.EventParams;

/**
 * 退出全屏
 */
public class ExitFullScreenStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        // Always returns true, so the event counts as consumed even when the window, adapter or
        // view is missing.
        if (window == null || window.getAdapter() == null || window.getCurRecyclerView() == null) {
            return true;
        }
        if (window.getHasMoreData()) {
            return true;
        }
        int curPosition = window.getCurrentPosition();
        // The bounds check keeps the scroll within the fixed list.
        if (curPosition < window.getAdapter().getFixedList().size()) {
            window.getCurRecyclerView().smoothScrollToPosition(curPosition);
        }
        return true;
    }
}
