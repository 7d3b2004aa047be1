package com.alibaba.android.uc.business.feeds.channel.widget.channeledit.dragview;

import java.util.List;

/**
 * 选择的监听器
 */
public interface OnSelectionListener {

    /**
     * 在固定的项目被点击时
     */
    public void onFixedClick(int position);

    /**
     * 选择项目
     *
     * @param position 所选择的项目的位置
     */
    public void onSelectedClick(int position);

    /**
     * 选择改变监听器
     *
     * @param selected   选择列表
     * @param unselected 未选择列表
     * @param trigger    触发器
     */
    public void onSelectionChanged(List<?> selected, List<?> unselected, String trigger);

}
