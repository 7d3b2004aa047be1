/*
 * Declares a callback that hands an implementer a list of episode Article objects.
 */
package com.alibaba.android.uc.business.bailing.callback;

import com.calteno.open.feeds.model.api.bean.carddata.Article;

import java.util.List;

public interface IEpisodeDataChangeListener {
    void onEpisodeDataChange(List<Article> episodes);
}
