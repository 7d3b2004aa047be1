/*
 * Contract for a view that shows the brief header of an immersive episode list. It receives header
 * data, new plays, play-state changes, resume and release, and content-state switches.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.view.View;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.mediacore.interfaces.IState;

public interface IImmersiveEpisodeBriefProvider {
    @NonNull
    View getBriefView();

    void onNewPlay(Article article);

    void onPlayStateChange(IState iState, IState iState2);

    void onRelease();

    void onResume(Article article);

    void setHeadInfo(@NonNull EpisodeAnthologyBriefItem episodeAnthologyBriefItem);

    void switchContentState(int i);

    void updateRedirectionDataInfo();
}
