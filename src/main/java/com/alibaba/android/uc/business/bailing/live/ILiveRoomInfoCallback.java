/*
 * Receives live-room info results: an Article with a refresh flag on success, or an error code and
 * message on failure.
 */
package com.alibaba.android.uc.business.bailing.live;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.carddata.Article;

public interface ILiveRoomInfoCallback {
    void onInfoDataException(String errorCode, String errorMessage);

    void onInfoDataSuccess(@NonNull Article article, boolean refresh);
}
