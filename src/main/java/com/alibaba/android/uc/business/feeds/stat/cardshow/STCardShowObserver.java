/*
 * Callback for lists of shown card data, with a reporting flag, plus an upload hook.
 */
package com.alibaba.android.uc.business.feeds.stat.cardshow;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

public interface STCardShowObserver {
    void onCardItemShow(List<AbstractCardData> cardDataList, boolean shouldNotifyForUpload);
    void upload();
}
