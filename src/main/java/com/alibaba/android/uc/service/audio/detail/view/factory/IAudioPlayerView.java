/*
 * Contract for a detail page style: expose the container, the cover layout and the two title
 * texts, and refresh them from a PlayItem. AudioDetailViewFactory creates the implementations, and
 * BasePlayerViewApplier is the default one.
 */
package com.alibaba.android.uc.service.audio.detail.view.factory;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.audio.detail.view.cover.AudioDetailCenterContainerView;
import com.alibaba.android.uc.service.audio.detail.view.cover.AudioDetailCoverLayout;
import com.calteno.open.audio.model.PlayItem;

/**
 * 音频播放样式接口类，用于样式定制
 **/
public interface IAudioPlayerView {

    AudioDetailCenterContainerView getContainer();

    AudioDetailCoverLayout getCoverLayout();

    /**
     * 获取设置标题容器
     */
    TextView getTvName();

    /**
     * 获取设置副标题容器
     */
    TextView getTvSubName();

    /**
     * 刷新view数据
     */
    void refreshView(PlayItem playItem, int count);

}
