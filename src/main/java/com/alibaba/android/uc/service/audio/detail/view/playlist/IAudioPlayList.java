/*
 * Contract for a playlist UI: filling it with PlayItems, optionally with forced refresh, marking
 * the current item and whether it plays, setting a click listener and dismissing its dialog.
 */
package com.alibaba.android.uc.service.audio.detail.view.playlist;

import com.calteno.open.audio.model.PlayItem;

import java.util.List;

public interface IAudioPlayList {

    void updateSelectedItem(PlayItem playItem, boolean isPlaying);

    /**
     * This overload also passes the item's list position.
     */
    public void updateSelectedItem(PlayItem currentItem, int position, boolean isPlaying);

    void dismissDialog();

    void setPlayList(List<PlayItem> listData);

    void setPlayList(List<PlayItem> listData, boolean forceFresh);

    void setPlaylistViewClickListener(AudioPlaylistView.PlaylistViewClickListener listener);

}
