package com.alibaba.android.uc.service.audio.detail.lyric;

import android.view.View;

import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricItem;
import com.calteno.open.audio.model.PlayItem;

/**
 * 声音详情页：歌词 View 抽象行为
 */
public interface IAudioLyricView extends IBaseView<AudioLyricPresenter> {

    /**
     * 更新当前播放信息
     *
     */
    void updateAudioItem(PlayItem item);

    /**
     * 展示歌词内容
     *
     * @param item 歌词实体
     */
    void showLyricContent(AudioLyricItem item);

    /**
     * 歌词内容区域被点击监听
     *
     */
    void setContentClickListener(View.OnClickListener listener);
}
