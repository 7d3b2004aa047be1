/*
 * Before the topic page opens, covers and stops the player in the first visible row of the
 * immersive list. Unlike the live-room strategy, it does not check the network. Every path after
 * the dispatch hook returns true, even when nothing was stopped.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;

public class JumpToTopicPageStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    private static transient IpChange $ipChange;

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter, STImmersiveWindow sTImmersiveWindow, EventParams eventParams) {
        IpChange ipChange = $ipChange;
        boolean support = AndroidInstantRuntime.support(ipChange, "63385");
        int findFirstVisibleItemPosition = 0;
        if (support) {
            return (Boolean) ipChange.ipc$dispatch("63385", new Object[]{this, iImersiveWindowPresenter, sTImmersiveWindow, eventParams});
        }
        // With no adapter, the player is left untouched.
        if (sTImmersiveWindow.getAdapter() != null) {
            if (sTImmersiveWindow.getCurLayoutManager() != null) {
                // Position 0 is used when there is no layout manager.
                findFirstVisibleItemPosition = sTImmersiveWindow.getCurLayoutManager().findFirstVisibleItemPosition();
            }
            if (sTImmersiveWindow.getCurRecyclerView() != null) {
                RecyclerView.ViewHolder findViewHolderForAdapterPosition = sTImmersiveWindow.getCurRecyclerView().findViewHolderForAdapterPosition(findFirstVisibleItemPosition);
                // A row that is not laid out, or that is not an immersive holder, is skipped; the
                // cover is shown before playback stops.
                if (findViewHolderForAdapterPosition instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                    ImmersiveRecyclerAdapter.ImmersiveViewHolder immersiveViewHolder = (ImmersiveRecyclerAdapter.ImmersiveViewHolder) findViewHolderForAdapterPosition;
                    immersiveViewHolder.showCover();
                    immersiveViewHolder.stop();
                }
            }
        }
        return true;
    }
}
