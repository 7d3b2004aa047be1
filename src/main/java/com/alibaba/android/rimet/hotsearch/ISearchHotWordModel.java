/*
 * Data source the presenter relies on to check cache age, refresh remote words and choose the next
 * word to show.
 */
package com.alibaba.android.rimet.hotsearch;

import java.util.List;

public interface ISearchHotWordModel {
    boolean saveLocal(List<HotWordBean> generateWords);

    void queryRemote();

    HotWordBean getPreWord();

    void queryLocal();

    boolean isCacheInvalid(long interval);

    HotWordBean generateSearchWord();

    HotWordBean randomWeight(HotWordBean hotWordBean, List<HotWordBean> words);
}
