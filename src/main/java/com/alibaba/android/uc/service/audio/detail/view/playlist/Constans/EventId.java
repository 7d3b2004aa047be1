/*
 * Event codes for the playlist view, numbered one after another from 10000 so each differs.
 */
package com.alibaba.android.uc.service.audio.detail.view.playlist.Constans;

public interface EventId {
    int OnDeleteItem = 10000;
    int OnDeleteAll = OnDeleteItem + 1;
    int OnLangChanged = OnDeleteAll + 1;
}
