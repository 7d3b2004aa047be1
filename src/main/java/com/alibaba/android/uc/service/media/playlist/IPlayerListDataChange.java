package com.alibaba.android.uc.service.media.playlist;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

/**
 * Listeners of playlist data. Adds report head or tail placement. Changes and removals report a
 * range as startIndex plus size.
 */
public interface IPlayerListDataChange {

    /**
     * 增加数据时回调
     *
     * @param atHead    数据是否作为在头部
     * @param cardDatas 增加的数据
     */
    void onAddDataList(boolean atHead, List<AbstractCardData> cardDatas);

    /**
     * 替换数据回调.
     *
     * @param startIndex 开始替换的index
     * @param size       数据count
     * @param cardDatas  数据源
     */
    void onChangeDataList(int startIndex, int size, List<AbstractCardData> cardDatas);

    /**
     * 移除数据回调.
     *
     * @param startIndex 开始移除的index
     * @param size       数据count
     */
    void onRemoveDataList(int startIndex, int size);
}
