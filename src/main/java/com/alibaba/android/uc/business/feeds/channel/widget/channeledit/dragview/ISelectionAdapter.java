package com.alibaba.android.uc.business.feeds.channel.widget.channeledit.dragview;

import java.util.List;

/**
 * 表示所有的拖拽适配器共用的接口
 */
public interface ISelectionAdapter {
    /**
     * 返回第一个固定cell的位置
     */
    public int getFirstFixPos();

    /**
     * 返回第二个头部填充的第一个位置
     */
    public int getFirstSecondaryFillPos();

    /**
     * 返回第一个选择的位置
     */
    public int getFirstSelectedPos();

    /**
     * 返回第一个未选择的位置
     */
    public int getFirstUnselectedPos();

    /**
     * 返回最后一个选择的位置
     */
    public int getLastSelectedPos();

    /**
     * 返回最后一个未选择的位置
     */
    public int getLastUnselectedPos();

    /**
     * 返回所有选择列表
     */
    public List<?> getSelectedList();

    /**
     * 返回某个索引处的cell类型
     */
    public CellType getType(int index);

    /**
     * 返回所有未选择的列表
     */
    public List<?> getUnselectedList();

    /**
     * 重新排序指定位置的cell
     *
     * @param from 开始的索引
     * @param to   最终的索引
     */
    public void reorderCells(int from, int to);

    /**
     * select 选择指定位置选中的cell
     */
    public void select(int pos);

    /**
     * 指定这个adapter中使用grid。
     */
    public void setGridView(SelectionsManageView gridView);

    /**
     * unselect a cell at the specified position
     * 指定位置取消选中的cell
     */
    public boolean unSelect(int pos);
}
