/*
 * Reports clicks and page lifecycle for the immersive sheet dialog. Click methods build a string
 * map of parameters and route it through trackCardHideClick or trackBottomToolbarClick. Both of
 * these end in trackModuleClick, which sets the element, module and real-time category before
 * calling the tracker's click. Page methods tag a container view with its biz page name and popup
 * priority before registering it, and with a page id before notifying a change. unregisterPageView
 * removes the registration. The tags are set before each call so they are already on the view when
 * it is handed over.
 */
package com.alibaba.android.uc.business.bailing.tracker;

import android.view.View;

import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.tracker.FeedsPagePriority;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计上报工具类
 */

public class ImmersiveSheetDialogStatHelper {

  // card_hide_mdl 模块
  public static final String DIALOG_CARD_HIDE_MDL = "card_hide_mdl";

  // page_bottom_toolbar_mdl 模块
  public static final String DIALOG_PAGE_BOTTOM_TOOLBAR_MDL = "page_bottom_toolbar_mdl";

  public static final String CLICK_DIALOG_MEDIA_INFO = "converging_media_btn";

  public static final String CLICK_COMMENT_BTN = "comment_btn";
  //评论框
  public static final String CLICK_COMMENT_CONFIRM_BTN = "comment_confirm_btn";
  public static final String CLICK_COMMENT_CANCEL_BTN = "comment_cancel_btn";

  //回复框
  public static final String CLICK_COMMENT_REPLY_CONFIRM_BTN = "comment_reply_confirm_btn";
  public static final String CLICK_COMMENT_REPLY_CANCEL_BTN = "comment_reply_cancel_btn";

  //评论点赞
  public static final String CLICK_COMMENT_LIKE_BTN = "comment_like_btn";

  public static final String TRACK_DIALOG_PAGE_NAME = "media_pop_list";

  private static void trackBottomToolbarClick(String eventName, Map<String, String> param) {
    trackModuleClick(eventName, DIALOG_PAGE_BOTTOM_TOOLBAR_MDL, param);
  }

  private static void trackCardHideClick(String eventName, Map<String, String> param) {
    trackModuleClick(eventName, DIALOG_CARD_HIDE_MDL, param);
  }

  /**
   * Unlike AudioEpisodeTracker, no module or element position is set here, and the event goes
   * through click rather than track.
   */
  private static void trackModuleClick(String eventName, String module, Map<String, String> param) {
    ClickEvent event = new ClickEvent();
    event.setElement(eventName);
    event.setBizArgs(param);
    event.setModule(module);
    event.setLogCategory(LogCategory.RealTime);
    Seer.getTracker().click(event);
  }

  /**
   * weMediaAuthor must be non-null, since its fields are read without a check. action_scene is
   * added only for listen requests. For example, isListenRequest false sends just media_id,
   * media_type and media_name.
   */
  public static void dialogMediaInfoClick(final WeMediaAuthor weMediaAuthor, final boolean isListenRequest){
    HashMap<String,String> param = new HashMap<>();
    param.put("media_id", weMediaAuthor.wmId);
    param.put("media_type", String.valueOf(weMediaAuthor.wmType));
    param.put("media_name", weMediaAuthor.name);
    if (isListenRequest) {
      param.put("action_scene", "listen_immersive");
    }
    trackCardHideClick(CLICK_DIALOG_MEDIA_INFO, param);
  }

  /**
   * Returns without reporting anything when the article or its author is missing. play_access is
   * "watch" for non-audio articles and is absent for audio ones.
   */
  public static void immersiveMediaInfoClick(Article article) {
    if (article == null) {
      return;
    }
    WeMediaAuthor weMediaAuthor = VideoUtil.getAuthor(article);
    if (weMediaAuthor == null) {
      return;
    }
    HashMap<String,String> param = new HashMap<>();
    param.put("reco_id", article.getRecoid());
    param.put("content_id",String.valueOf(article.getId()));
    param.put("media_id", weMediaAuthor.wmId);
    param.put("media_type", String.valueOf(weMediaAuthor.wmType));
    param.put("media_name", weMediaAuthor.name);
    if (!ArticleHelper.isAudioType(article)) {
      param.put("play_access", "watch");
    }

    trackCardHideClick(CLICK_DIALOG_MEDIA_INFO, param);
  }

  public static void notifyPageChanged(View page, String pageId) {
    TrackerHelper.putPageInfo(page, "page_id", pageId);
    Seer.getTracker().notifyPageChanged(page);
  }

  public static void registerPageView(View containerView, String pageName) {
    TrackerHelper.putBizPage(containerView, pageName);
    TrackerHelper.putPagePriority(containerView, FeedsPagePriority.POPUP.priority);
    Seer.getTracker().registerPageView(containerView);
  }

  /**
   * Shortcut for the video case. Passing isAudioPlay false sets play_access to "watch" and adds no
   * action_scene.
   */
  public static void trackCommentClickEvent(String eventName, Article article) {
    trackCommentClickEvent(eventName, false, article);
  }

  public static void unregisterPageView(View containerView) {
    Seer.getTracker().unregisterPageView(containerView);
  }

  /**
   * play_access and action_scene are set first, so putAll lets the content arguments overwrite any
   * key of the same name. For example, isAudioPlay true sends listen and listen_immersive, unless
   * the content arguments carry those keys.
   */
  public static void trackCommentClickEvent(String eventName, boolean isAudioPlay, Article article) {
    HashMap<String, String> param = new HashMap<>();
    param.put("play_access", isAudioPlay ? "listen" : "watch");
    if (isAudioPlay) {
      param.put("action_scene", "listen_immersive");
    }
    param.putAll(ArticleStatHelper.composeContentArgs(article, isAudioPlay));
    trackBottomToolbarClick(eventName, param);
  }

}
