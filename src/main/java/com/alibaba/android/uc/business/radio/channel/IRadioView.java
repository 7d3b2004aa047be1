/*
 * Calls the radio presenter makes on its channel-list view: station groups, play history, play
 * state, scrolling to a target station and offline notices.
 */
package com.alibaba.android.uc.business.radio.channel;

import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.calteno.open.audio.model.PlayItem;

import java.util.List;

public interface IRadioView extends IBaseView<RadioPresenter> {

    int getCurrentTab();

    void hideOfflineTips();

    void resetState();

    void updateChannels(List<STTVBStationGroup> groups);

    /**
     * Gives the history index where a newly played item is inserted; the presenter clamps a
     * negative value to zero.
     */
    int currentHistoryItemOfData();

    void updateHistoryView(List<PlayItem> historyList, int position, boolean scroll);

    void updatePlayStateView(PlayItem playItem, int playState, boolean scroll);

    void scrollToPosition(int tabPosition, int tabItemPosition);

    void showOfflineTips(String tips);

    long getChannelId();
}
