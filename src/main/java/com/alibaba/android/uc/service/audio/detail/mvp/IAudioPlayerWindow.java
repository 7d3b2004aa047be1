package com.alibaba.android.uc.service.audio.detail.mvp;

import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.business.audio.widget.AudioPlayAndLikeCountWidget;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

import java.util.List;

/**
 * View contract for the audio detail player page, driven by AudioDetailPresenter.
 * refreshLikeStatus takes a boxed Boolean, so implementations must handle null rather than
 * unboxing it directly. Progress values in updateSeekBar are longs and are not validated here, so
 * curProgress and totalProgress may be any value the caller sends.
 */
public interface IAudioPlayerWindow extends IBaseView<AudioDetailPresenter> {
    /**
     * refresh view
     */
    void refreshView(List<PlayItem> itemList, PlayItem curItem, int playMode, boolean isPlaying);

    /**
     * refresh favorite status
     */
    void refreshLikeStatus(Boolean status);

    /**
     * try to exit page
     */
    void checkToClosePopupAndPrepareToExit();

    /**
     * Update Audio Progress
     *
     * @param isPlayerAvailable whether player is available
     * @param curProgress       current progress
     * @param totalProgress     total progress
     * @param isWaitPlaying     need playing state or not
     */
    void updateSeekBar(
            boolean isPlayerAvailable,
            long curProgress,
            long totalProgress,
            boolean isWaitPlaying);

    /**
     * hide alert view
     */
    void hideAlertView();

    /**
     * hide playlist view
     *
     * @param immediately hide immediately or not
     */
    void hidePlaylistView(boolean immediately);

    /**
     * hide audio play & like count view
     */
    void hideAudioAndLikeCountView();

    /**
     * 展示 Audio 播放列表
     *
     */
    void showPlaylistView(List<PlayItem> totalList, PlayItem item);

    /**
     * 刷新 Container 展示层
     *
     */
    void refreshContainerApplier(PlayItem className, int type);

    /**
     * 更新 applier 控件
     */
    void updateApplierView(AudioConfig config, Business business, boolean isAudioPlaying);

    /**
     * 获取播放与点赞数 Widget
     */
    AudioPlayAndLikeCountWidget getAudioAndLikeCountWidget();

    /**
     * 刷新播放与点赞数 Widget
     *
     */
    void refreshAudioPlayAndLikeWidget(Article article);
}
