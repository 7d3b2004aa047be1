/*
 * Declares one callback handed an Article before media data changes.
 */
package com.alibaba.android.uc.service.media.service;

import com.calteno.open.feeds.model.api.bean.carddata.Article;

public interface IMediaDataChangeListener {

    void onDataWillChange(Article article);

}
