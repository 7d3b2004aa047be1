/*
 * Moves the immersive list to the next card when a live card asks to advance. It reads the
 * window's recycler view, current position and adapter. It scrolls only while the position lies
 * inside the adapter's fixed list and the current card allows auto-advance. Every path returns
 * true, so callers always see the event as consumed.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.util.ImmersiveLiveUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.log.Logger;

public class LiveGotoNextStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    private static transient IpChange $ipChange;

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63415")) {
            return ((Boolean) ipChange.ipc$dispatch("63415", new Object[]{this, presenter, window, params})).booleanValue();
        }
        RecyclerView recyclerView = window.getCurRecyclerView();
        // Without a recycler view there is nothing to scroll, and the event is still consumed.
        if (recyclerView == null) {
            return true;
        }
        int currentPosition = window.getCurrentPosition();
        ImmersiveRecyclerAdapter adapter = window.getAdapter();
        if (adapter == null) {
            return true;
        }
        // The range is bounded by the fixed list, not by getItemCount, so this code only ever
        // scrolls to a position inside the fixed list.
        int mFixCardDataCount = adapter.getFixedList().size();
        if (currentPosition >= 0 && currentPosition < mFixCardDataCount) {
            // A card that refuses auto-advance is logged and left in place.
            if (!ImmersiveLiveUtil.checkEnableGotoNext(adapter.getItemByPosition(currentPosition))) {
                Logger.d("GoToNextStrategy", "当前卡片不支持自动切换到下一个");
                return true;
            }
            Logger.d("GoToNextStrategy", "gotoNext,mCurrenPostion=" + currentPosition + "ItemCount=" + adapter.getItemCount());
            // For the last fixed card, for example position 4 of 5 fixed items, 4 + 1 is not below
            // 5, so no scroll happens.
            if (currentPosition + 1 < mFixCardDataCount) {
                recyclerView.smoothScrollToPosition(currentPosition + 1);
                // The auto-scroll flag is set only when a smooth scroll was actually started just
                // above.
                window.setAutoScroll(true);
            }
        }
        return true;
    }
}
