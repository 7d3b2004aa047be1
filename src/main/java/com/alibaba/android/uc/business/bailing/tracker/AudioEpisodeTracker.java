/*
 * Builds one real-time click event for an article, with module and element positions fixed at "0",
 * and hands it to the tracker. Content arguments come from ArticleStatHelper.
 */
package com.alibaba.android.uc.business.bailing.tracker;

import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.Map;

public class AudioEpisodeTracker {

  public static void trackClick(String module, String elementId, Article article, ShareEntity shareEntity) {
    ClickEvent event = new ClickEvent();
    event.setModule(module);
    event.setModulePosition("0");
    event.setElement(elementId);
    event.setElementPosition("0");
    Map<String, String> bizArgs = ArticleStatHelper.composeContentArgs(article);

    // With no share entity, is_pic and is_tips are left out entirely rather than sent as "0". So
    // "0" means a share that is not custom, not a missing one.
    if (null != shareEntity) {
      bizArgs.put("is_pic", shareEntity.isCustomIcon() ? "1" : "0");
      bizArgs.put("is_tips", shareEntity.isCustomDesc() ? "1" : "0");
    }
    event.setBizArgs(bizArgs);
    event.setLogCategory(LogCategory.RealTime);
    Seer.getTracker().track(event);
  }
}
