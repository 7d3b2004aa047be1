/*
 * Contract for one playlist row: binding a PlayItem with its list position, reading and setting
 * selection, taking a playback state, and toggling extra top padding and a divider.
 */
package com.alibaba.android.uc.service.audio.detail.view.playlist;

import com.calteno.open.audio.model.PlayItem;

public interface IAudioPlayListItemView {

    /**
     * 获取选中状态
     */
    public abstract boolean getSelected();

    /**
     * 更新数据和位置
     *
     * @param item 播放数据
     * @param position 位置
     */
    public abstract void setData(PlayItem item, int position);

    /**
     * 动态为每个Item添加paddingTop
     */
    public abstract void setPaddingTopEnable(boolean enable);

    public abstract void setSelected(boolean selected);

    /**
     * The int state has no defined range here; each implementation decides how to use it.
     */
    void setState(int state);

    public void showDivider(boolean showDivider);
}
