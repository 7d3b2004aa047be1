/*
 * Before the live room page opens, covers and stops the player in the first visible row of the
 * immersive list, when that row is bound and the network is connected. It does nothing else, and
 * every path after the dispatch hook returns true.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.net.NetworkUtil;

public class JumpToLiveRoomPageStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    private static transient IpChange $ipChange;

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter, STImmersiveWindow sTImmersiveWindow, EventParams eventParams) {
        IpChange ipChange = $ipChange;
        boolean support = AndroidInstantRuntime.support(ipChange, "63376");
        int findFirstVisibleItemPosition = 0;
        if (support) {
            return (Boolean) ipChange.ipc$dispatch("63376", new Object[]{this, iImersiveWindowPresenter, sTImmersiveWindow, eventParams});
        }
        // Without an adapter there is no player to stop.
        if (sTImmersiveWindow.getAdapter() == null) {
            return true;
        }
        // Falls back to position 0 when there is no layout manager.
        if (sTImmersiveWindow.getCurLayoutManager() != null) {
            findFirstVisibleItemPosition = sTImmersiveWindow.getCurLayoutManager().findFirstVisibleItemPosition();
        }
        RecyclerView curRecyclerView = sTImmersiveWindow.getCurRecyclerView();
        if (curRecyclerView == null) {
            return true;
        }
        // RecyclerView returns null for a position that is not laid out, which fails the type test
        // below and leaves playback alone.
        RecyclerView.ViewHolder findViewHolderForAdapterPosition = curRecyclerView.findViewHolderForAdapterPosition(findFirstVisibleItemPosition);
        // Only stop the current player when the live room can actually be opened
        if (findViewHolderForAdapterPosition instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder && NetworkUtil.isNetworkConnected()) {
            ImmersiveRecyclerAdapter.ImmersiveViewHolder immersiveViewHolder = (ImmersiveRecyclerAdapter.ImmersiveViewHolder) findViewHolderForAdapterPosition;
            immersiveViewHolder.showCover();
            immersiveViewHolder.stop();
        }
        return true;
    }
}
