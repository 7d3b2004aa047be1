/*
 * Builds and sends analytics events for the immersive watch and listen screens through the Seer
 * tracker. Most methods create a ClickEvent, set fixed module and element names, fill a
 * business-args map from an Article (via buildContentArgs, FeedsTracker or ArticleStatHelper), and
 * pass it to Seer.getTracker().click. Two static counters are raised by onLoadingMore and
 * onRequestMore and are reported together and then zeroed by trackLoadingRate, so each call of
 * that method covers the period since the previous one. buildImmersiveExposeStatTask works
 * differently: it returns a Runnable that writes extra keys into the card's local extension map
 * and then sends the card to an observer. The trackBtnClick and reportGestureOrAutoNextClick
 * overloads form a chain for next-item clicks: position checks first, then args that depend on the
 * window.
 */
package com.alibaba.android.uc.business.bailing.tracker;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.audio.util.RedirectionConfigUtils;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveListenVideoWindow;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.bean.TimerModel;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.business.tracker.MediaTracker;
import com.alibaba.android.uc.framework.ui.widget.TagTextView;
import com.alibaba.android.uc.service.media.playlist.CycleMode;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the two counters are shared by all callers in the process.
 */
public class BailingTracker {
    private static final String TAG = "BailingTracker";
    /**
     * Raised by onLoadingMore; read and zeroed by trackLoadingRate.
     */
    private static int loadingTimes;
    /**
     * Raised by onRequestMore; read and zeroed by trackLoadingRate together with loadingTimes.
     */
    private static int requestTimes;

    /**
     * The shown tags are fetched when the Runnable runs, not when it is built, so tags shown in
     * between are included. The extra keys go into the card's local ext before the card is sent.
     * For example, sceneType 5 on a non-audio Article adds play_access=listen, and sceneType 6 on
     * a live card adds action_scene=live_immersive.
     */
    public static Runnable buildImmersiveExposeStatTask(@NonNull AbstractCardData cardData,
                                                        @NonNull IObserver observer,
                                                        TagTextView.ITagShownFetcher shownFetcher,
                                                        int sceneType) {
        return new Runnable() {
            @Override
            public void run() {
                // A null fetcher leaves shownTags null, and the ref_tags_id step below then
                // depends on the emptiness check.
                List<TagInfo> shownTags = shownFetcher == null ? null : shownFetcher.getShownTags();

                AbstractCardData mCardData = cardData;
                if (mCardData != null) {
                    Map<String, String> localExt;
                    Map<String, String> temp;
                    // A fresh copy replaces the card's map before any key is added, so the map
                    // object the card held before is left unchanged. The new keys land on the copy
                    // that the card now holds.
                    if ((localExt = mCardData.getLocalExt()) == null) {
                        temp = new HashMap<>();
                    } else {
                        temp = new HashMap<>(localExt);
                    }
                    mCardData.setLocalExt(temp);
                    if (!CollectionUtil.isEmpty(shownTags)) {
                        temp.put("ref_tags_id", TopicUtils.buildStatTopicIds(shownTags));
                    }
                    // Any scene type other than 5 records "watch".
                    String play_access = sceneType == 5 ? "listen"
                            : "watch";
                    // Cards that are not Articles, and audio-type Articles, get no play_access
                    // key.
                    if (cardData instanceof Article) {
                        Article article = (Article) cardData;
                        if (!ArticleHelper.isAudioType(article)) {
                            temp.put("play_access", play_access);
                        }
                    }

                    // A live card in a scene type other than 6 or 0 gets no action_scene key.
                    if (VideoUtil.isLiveType(cardData)) {
                        if (sceneType == 6) {
                            temp.put("action_scene", "live_immersive");
                        } else if (sceneType == 0) {
                            temp.put("action_scene", "channel_list");
                        }
                    }
                }
                // The card goes out under EventParamsKey.CardData with message id 15, and the
                // params object is recycled in the same chain right after send.
                EventParams.obtain()
                        .put(EventParamsKey.CardData, cardData)
                        .send(15, observer)
                        .recycle();
            }
        };
    }

    /**
     * Returns a new mutable map, so callers such as trackRecommendListBtnClick can add keys to it.
     * set_id and set_type come from the aggregated id when that id is non-empty. Otherwise they
     * come from the bean extension's part id and part type. If the bean or its extension is null,
     * no set keys are written at all.
     */
    private static Map<String, String> buildContentArgs(@NonNull Article article) {
        Map<String, String> temp = new HashMap<>();
        temp.put("content_title", article.getTitle());
        temp.put("content_id", article.getId());
        temp.put("content_type", String.valueOf(article.getItem_type()));
        if (TextUtils.isEmpty(article.getAggregatedId())) {
            if (article.getBean() != null && article.getBean().extension != null) {
                temp.put("set_id", article.getBean().extension.partId);
                temp.put("set_type", String.valueOf(article.getBean().extension.partType));
            }
        } else {
            temp.put("set_id", article.getAggregatedId());
            temp.put("set_type", String.valueOf(article.getAggregatedType()));
        }

        temp.put("reco_id", article.getRecoid());
        temp.put("page_url", article.getUrl());
        temp.put("cid", String.valueOf(article.getChannelId()));
        // The leaf info is stored as a single JSON string under ext_content_info, and only when
        // the map is non-empty.
        Map<String, String> map = FeedsTracker.transformLeafInfo(article.getBean());
        if (!CollectionUtil.isEmpty(map)) {
            String json = GsonUtil.toJson(map);
            temp.put("ext_content_info", json);
        }
        return temp;
    }

    /**
     * Style types 20, 27 and 28 count as video cards. The result decides the cover-click element
     * name in trackBailingItemCoverClick.
     */
    private static boolean isVideoCard(@NonNull Article article) {
        int styleType = article.getStyle_type();
        return styleType == 20 || styleType == 27 || styleType == 28;
    }

    /**
     * The cast must match the flag: a true isClick with an ExposureEvent would throw
     * ClassCastException. statRedirectionClickOrExposure builds the event from the same flag, so
     * the two agree there.
     */
    private static void sendEvent(boolean isClick, AbstractElementEvent event) {
        if (isClick) {
            Seer.getTracker().click((ClickEvent) event);
        } else {
            Seer.getTracker().exposure((ExposureEvent) event);
        }
    }


    /**
     * Counts one load-more, which trackLoadingRate reports as loading_times.
     */
    public static void onLoadingMore() {
        loadingTimes++;
    }

    /**
     * Counts one request-more, which trackLoadingRate reports as request_times.
     */
    public static void onRequestMore() {
        requestTimes++;
    }

    /**
     * Business args are attached only when the article has an author. Without one, the click still
     * goes out with just its element and module.
     */
    public static void reportBottomStarClick(@NonNull Article article) {
        ClickEvent event = new ClickEvent();
        event.setElement("asterisk_mark_btn");
        event.setModule("asterisk_bottom_mdl");
        WeMediaAuthor author = ArticleHelper.getAuthor(article);
        if (author != null) {
            Map<String, String> temp = new HashMap<>();
            temp.put("media_id", author.wmId);
            temp.put("media_name", author.name);
            temp.put("reco_id", article.getRecoid());
            event.setBizArgs(temp);
        }
        Seer.getTracker().click(event);
    }

    /**
     * Same shape as the star click, but with the subscribe-confirm element. The event has no args
     * when no author is found.
     */
    public static void reportBottomSubscribeClick(@NonNull Article article) {
        ClickEvent event = new ClickEvent();
        event.setElement("subscribe_confirm_btn");
        event.setModule("asterisk_bottom_mdl");
        WeMediaAuthor author = ArticleHelper.getAuthor(article);
        if (author != null) {
            Map<String, String> temp = new HashMap<>();
            temp.put("media_id", author.wmId);
            temp.put("media_name", author.name);
            temp.put("reco_id", article.getRecoid());
            event.setBizArgs(temp);
        }
        Seer.getTracker().click(event);
    }

    /**
     * Both indexes must be below the size of the adapter's fixed list, or nothing is logged or
     * sent. The target card is cast to Article, so it must be an Article. A trace line with the
     * auto flag and both titles is written before the click is tracked.
     */
    public static void reportGestureOrAutoNextClick(int fromPos, int toPos, boolean isAuto,
                                                    ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow) {
        if (fromPos < abstractImmersiveWindow.getAdapter().getFixedList().size() &&
                toPos < abstractImmersiveWindow.getAdapter().getFixedList().size()) {
            AbstractCardData fromData = abstractImmersiveWindow.getAdapter().getItemByPosition(fromPos);
            AbstractCardData toData = abstractImmersiveWindow.getAdapter().getItemByPosition(toPos);
            // Both cards and their beans must be present, or the move is neither logged nor
            // tracked.
            if (fromData != null && toData != null && fromData.getBean() != null && toData.getBean() != null) {
                String fromItemTitle = fromData.getTitle();
                String toItemTitle = toData.getTitle();
                // The message joins three labelled parts (the auto flag, the current title and the
                // target title) for the Immersive trace log.
                String title = StringUtil.merge("是否为自动滑动:" + isAuto, ",当前:" + fromItemTitle, ",目标:" + toItemTitle);
                STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg(title).build());
                // The window-aware trackBtnClick keys action_scene on these same two element
                // names, so a renamed element would drop that key.
                String element = isAuto ? "video_auto_next_btn" : "video_gesture_next_btn";

                // The module is named after the target card's style, the module position is fixed
                // at "0", and the element position is the target index; for example, toPos 3 gives
                // "3". The source card's id goes in as from_content_id.
                trackBtnClick(String.format("card_%s", toData.getStyle_type()),
                        "0",
                        element,
                        String.valueOf(toPos),
                        fromData.getId(),
                        abstractImmersiveWindow, (Article) toData);
            }
        }
    }

    /**
     * Unlike the other author clicks, this one also marks non-audio articles with
     * play_access=watch. It dereferences article without a null check, so a null article is not
     * accepted.
     */
    public static void reportNickRightStarClick(Article article) {
        ClickEvent event = new ClickEvent();
        event.setElement("asterisk_mark_btn");
        event.setModule("page_content_topbar_mdl");
        WeMediaAuthor author = ArticleHelper.getAuthor(article);
        if (author != null) {
            Map<String, String> args = new HashMap<>();
            args.put("media_id", author.wmId);
            args.put("media_name", author.name);
            args.put("reco_id", article.getRecoid());
            if (!ArticleHelper.isAudioType(article)) {
                args.put("play_access", "watch");
            }
            event.setBizArgs(args);
        }
        Seer.getTracker().click(event);
    }

    /**
     * Star click from the right-side content module; args are attached only when an author is
     * found.
     */
    public static void reportPopWindowStarClick(Article article) {
        ClickEvent event = new ClickEvent();
        event.setElement("asterisk_mark_btn");
        event.setModule("asterisk_content_right_mdl");
        WeMediaAuthor author = ArticleHelper.getAuthor(article);
        if (author != null) {
            Map<String, String> temp = new HashMap<>();
            temp.put("media_id", author.wmId);
            temp.put("media_name", author.name);
            temp.put("reco_id", article.getRecoid());
            event.setBizArgs(temp);
        }
        Seer.getTracker().click(event);
    }

    /**
     * Ignore click in the bottom module; args are attached only when an author is found.
     */
    public static void reportReportIgnoreClick(Article article) {
        ClickEvent event = new ClickEvent();
        event.setElement("asterisk_ignore_btn");
        event.setModule("asterisk_bottom_mdl");
        WeMediaAuthor author = ArticleHelper.getAuthor(article);
        if (author != null) {
            Map<String, String> temp = new HashMap<>();
            temp.put("media_id", author.wmId);
            temp.put("media_name", author.name);
            temp.put("reco_id", article.getRecoid());
            event.setBizArgs(temp);
        }
        Seer.getTracker().click(event);
    }

    /**
     * Clarity and play scene are passed through as decimal strings, with no mapping of their
     * values.
     */
    public static void reportVideoClaritySelectClick(String contentId,
                                                     String contentType,
                                                     int clarity,
                                                     int playScene) {
        ClickEvent event = new ClickEvent();
        event.setElement("video_change_resolution_btn");
        event.setModule("video_play_tools_mdl");
        Map<String, String> args = new HashMap<>();
        args.put("content_id", contentId);
        args.put("content_type", contentType);
        args.put("clarity", String.valueOf(clarity));
        args.put("play_scene", String.valueOf(playScene));
        event.setBizArgs(args);
        Seer.getTracker().click(event);
    }

    /**
     * Builds a click or an exposure from the same flag and records the source article and the
     * related article under separate keys. If either article is null, the assertion helper is
     * called and no event is sent.
     */
    public static void statRedirectionClickOrExposure(Article article, Article redirectionData, boolean isClick, boolean isListen) {
        if(article != null && redirectionData != null){
            AbstractElementEvent event;
            if (isClick) {
                event = new ClickEvent();
            } else {
                event = new ExposureEvent();
            }
            Map<String, String> args = new HashMap<>();
            args.put("content_id", article.getId());
            args.put("content_type", String.valueOf(article.getItem_type()));
            args.put("reco_id", article.getRecoid());
            args.put("related_reco_id", redirectionData.getRecoid());
            args.put("related_id", redirectionData.getId());
            args.put("related_type", String.valueOf(redirectionData.getItem_type()));
            args.put("related_cid", String.valueOf(redirectionData.getChannelId()));
            // The guide style is taken from the source article, not from the redirection target.
            int guideType = RedirectionConfigUtils.getRedirectionStyle(article);
            args.put("guide_style", String.valueOf(guideType));
            if (isListen) {
                args.put("action_scene", "listen_immersive");
            }
            event.setModule("recommend_jump_mdl");
            event.setElement("recommend_more_btn");
            // A "module" or "element" entry in the article's local ext overrides the default
            // names. Both entries are removed as they are read, so an override applies to one
            // event only, and empty values are dropped too.
            Map<String, String> localExt = article.getLocalExt();
            if (!CollectionUtil.isEmpty(localExt)) {
                String module = localExt.remove("module");
                String element = localExt.remove("element");
                if (!StringUtil.isEmptyWithNull(module)) {
                    event.setModule(module);
                }
                if (!StringUtil.isEmptyWithNull(element)) {
                    event.setElement(element);
                }
            }
            // The module position is the redirection target's position; the element position is
            // always "0".
            event.setModulePosition(String.valueOf(redirectionData.getPosition()));
            event.setElementPosition(String.valueOf(0));
            event.setLogCategory(LogCategory.RealTime);
            event.setBizArgs(args);
            AbstractElementEvent finalEvent = event;
            // The event is fully built before it is handed to ThreadManager, so the send itself
            // runs later through sendEvent.
            ThreadManager.post(2, () -> sendEvent(isClick, finalEvent));
        }else {
            AssertUtil.fail("redirectionData is null");
        }
    }

    /**
     * Uses FeedsTracker's content args, while the title and episode clicks use buildContentArgs.
     * The element is video_cover_btn for video style types and "whole" for all others.
     */
    public static void trackBailingItemCoverClick(Article article) {
        if (article == null) return;
        ClickEvent event = new ClickEvent();
        event.setModule(String.format("card_%s", article.getStyle_type()));
        event.setElement(isVideoCard(article) ? "video_cover_btn" : "whole");
        event.setBizArgs(FeedsTracker.composeContentArgs(article, true));
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }

    /**
     * Title click on an immersive item, with content and set args from buildContentArgs.
     */
    public static void trackBailingItemTitleClick(Article article) {
        if (article == null) return;
        ClickEvent event = new ClickEvent();
        event.setModule(String.format("card_%s", article.getStyle_type()));
        event.setElement("video_title_btn");
        event.setBizArgs(buildContentArgs(article));
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }


    /**
     * Plain click that has only module, element and their positions, with no business args.
     */
    public static void trackBtnClick(String module, String modulePos, String element, String elementPos) {
        ClickEvent event = new ClickEvent();
        event.setModule(module);
        event.setModulePosition(modulePos);
        event.setElement(element);
        event.setElementPosition(elementPos);
        Seer.getTracker().click(event);

        new StringBuilder().append("trackSeekBarClick module = ").append(module).append(", modulePos = ").append(modulePos)
                .append(", element = ").append(element).append(", elementPos = ").append(elementPos);
    }

    /**
     * Episode pick from the episode list, sent with the element "whole" and buildContentArgs args.
     */
    public static void trackChoiceEpisodeItemClick(Article article) {
        if (article == null) return;
        ClickEvent event = new ClickEvent();
        event.setModule(String.format("card_%s", article.getStyle_type()));
        event.setElement("whole");
        event.setBizArgs(buildContentArgs(article));
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }


    /**
     * Swipe-right exit, recorded with only an element and no module or args.
     */
    public static void trackImmersiveSlidingExit() {
        ClickEvent event = new ClickEvent();
        event.setElement("video_swiperight_quit_btn");
        Seer.getTracker().click(event);
    }

    /**
     * A pull-down refresh of the immersive list; only the element is set.
     */
    public static void trackImmersiveRefresh() {
        ClickEvent event = new ClickEvent();
        event.setElement("refresh");
        Seer.getTracker().click(event);
    }

    /**
     * Reports both counters first to MediaTracker and then to the Seer monitor tracker, and zeros
     * them only after both reports. An error in the first report is passed to AssertUtil.fail so
     * the second report still runs. A throw from the second report would skip the reset, so the
     * counts would carry over into the next call.
     */
    public static void trackLoadingRate() {
        try {
            // Capacity 2 fits the two entries written next.
            HashMap<String, Double> propertyPair = new HashMap<>(2);
            propertyPair.put("loading_times", Double.valueOf(loadingTimes));
            propertyPair.put("request_times", Double.valueOf(requestTimes));
            MediaTracker.monitor("Page_Bailing_Immersive", "STBailingLoadingExperience", null, propertyPair);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }

        // The same counts as above go to the Seer monitor tracker through this proxy.
        LarkMonitorProxy proxy = LarkMonitorProxy.Builder.create()
                .setLoadingTimes(loadingTimes)
                .setRequestTimes(requestTimes)
                .build();
        Seer.getMonitorTracker().monitor(proxy);
        loadingTimes = 0;
        requestTimes = 0;
    }

    /**
     * Listen-entrance click on the list card toolbar, with content args built with the false flag.
     */
    public static void trackOpenListenClickBtn(Article article) {
        if (article == null) return;
        ClickEvent event = new ClickEvent();
        event.setModule("list_card_toolbar_mdl");
        event.setElement("play_listen_entrance_btn");
        event.setModulePosition("0");
        event.setElementPosition("0");
        event.setBizArgs(ArticleStatHelper.composeContentArgs(article, false));
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }

    /**
     * A null recoid passes through String.valueOf and is written as the text "null" rather than
     * left out.
     */
    public static void trackPayUnlockGoToSeeClick(Article article) {
        if (article == null) return;
        ClickEvent event = new ClickEvent();
        event.setElement("play_unlock_goto_btm");
        event.setModule("play_tools_mdl");
        Map<String, String> args = new HashMap<>();
        args.put("content_id", article.getId());
        args.put("content_title", article.getTitle());
        args.put("reco_id", String.valueOf(article.getRecoid()));
        args.put("ums_id", String.valueOf(article.getUmsId()));
        event.setBizArgs(args);
        Seer.getTracker().click(event);
    }

    /**
     * isWindow picks play_tools_mdl; otherwise the module is page_content_mdl. The args match
     * those of trackPayUnlockGoToSeeClick.
     */
    public static void trackPayUnlockPaidClick(Article article, boolean isWindow) {
        if (article == null) return;
        ClickEvent event = new ClickEvent();
        event.setElement("play_unlock_paid_btm");
        if (isWindow) {
            event.setModule("play_tools_mdl");
        } else {
            event.setModule("page_content_mdl");
        }
        Map<String, String> args = new HashMap<>();
        args.put("content_id", article.getId());
        args.put("content_title", article.getTitle());
        args.put("reco_id", String.valueOf(article.getRecoid()));
        args.put("ums_id", String.valueOf(article.getUmsId()));
        event.setBizArgs(args);
        Seer.getTracker().click(event);
    }


    /**
     * Maps three cycle modes to element names. Any other mode, or a null article or mode, returns
     * without sending.
     */
    public static void trackPlayModeClick(Article article, CycleMode model) {
        if (article == null || model == null) return;
        String type;
        if (model == CycleMode.SingleCycle) {
            type = "single_play_mode_btn";
        } else if (model == CycleMode.AllCycle) {
            type = "sequential_play_mode_btn";
        } else if (model == CycleMode.Random) {
            type = "random_play_mode_btn";
        } else {
            type = "";
        }
        if (TextUtils.isEmpty(type)) return;
        ClickEvent event = new ClickEvent();
        event.setModule("player_view_mdl");
        event.setElement(type);
        event.setBizArgs(ArticleStatHelper.composeContentArgs(article, true));
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }

    /**
     * Adds action_scene=listen_immersive to the buildContentArgs map, since this entrance is in
     * the listen bottom module.
     */
    public static void trackRecommendListBtnClick(Article article) {
        if (article == null) return;
        ClickEvent event = new ClickEvent();
        event.setModule("listen_immersive_bottom_mdl");
        event.setElement("voice_mini_entrance_btn");
        Map<String, String> args = buildContentArgs(article);
        args.put("action_scene", "listen_immersive");
        event.setBizArgs(args);
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }

    /**
     * Popup list item click; both positions are fixed at "0".
     */
    public static void trackRecommendListItemClick(Article article) {
        if (article == null) return;
        ClickEvent event = new ClickEvent();
        event.setModule("play_listen_popup");
        event.setModulePosition("0");
        event.setElementPosition("0");
        event.setElement("whole");
        event.setBizArgs(ArticleStatHelper.composeContentArgs(article, true));
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }


    /**
     * play_direction=horizontal separates this in-place replace from the vertical gesture-next
     * recorded by trackBtnClick, though both use the same element name.
     */
    public static void trackReplaceInPlaceClick(Article article, boolean isListen) {
        if (article == null) return;
        ClickEvent event = new ClickEvent();
        event.setModule(String.format("card_%s", article.getStyle_type()));
        event.setElement("video_gesture_next_btn");
        Map<String, String> args = buildContentArgs(article);
        args.put("play_direction", "horizontal");
        if (isListen) {
            args.put("action_scene", "listen_immersive");
        }
        event.setBizArgs(args);
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }

    /**
     * play_access comes from the caller and is written only for non-audio articles. isListen adds
     * the listen action scene.
     */
    public static void trackShowChoiceEpisodeClick(Article article, String play_access, boolean isListen) {
        if (article == null) return;
        ClickEvent event = new ClickEvent();
        event.setModule("player_tools_mdl");
        event.setElement("player_selectv_entrance_btn");
        Map<String, String> args = buildContentArgs(article);
        if (!ArticleHelper.isAudioType(article)) {
            args.put("play_access", play_access);
        }
        if (isListen) {
            args.put("action_scene", "listen_immersive");
        }
        event.setBizArgs(args);
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }

    /**
     * Sleep-timer close click, with content args built with the true flag.
     */
    public static void trackTimeCloseBtnClick(Article article) {
        if (article == null) return;
        ClickEvent event = new ClickEvent();
        event.setModule("play_control_tools_mdl");
        event.setElement("time_close_btn");
        event.setBizArgs(ArticleStatHelper.composeContentArgs(article, true));
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }

    /**
     * Maps the timer type to a label: 2 is customize, 3 is finish_this, 1 is close, and 0 is the
     * minute value plus "min", so a value of 15 gives "15min". Any other type leaves the label
     * empty and returns without sending.
     */
    public static void trackTimeCloseSetupBtnClick(TimerModel model) {
        if (model == null) return;
        String setupType = "";
        switch (model.getType()) {
            case 2:
                setupType = "customize";
                break;
            case 3:
                setupType = "finish_this";
                break;
            case 1:
                setupType = "close";
                break;
            case 0:
                setupType = model.getValue() + "min";
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(setupType)) return;
        ClickEvent event = new ClickEvent();
        event.setModule("play_control_tools_mdl");
        event.setElement("time_close_setup_btn");
        Map<String, String> args = new HashMap<>();
        args.put("time_setup", setupType);
        event.setBizArgs(args);
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }

    /**
     * isWindow drives three things: the composeContentArgs flag, play_access listen or watch for
     * non-audio targets, and action_scene=listen_immersive. The action scene is added only for the
     * gesture-next element. For example, a gesture next with isWindow true adds
     * play_direction=vertical and action_scene=listen_immersive.
     */
    public static void trackBtnClick(String module, String modulePos, String element,
                                     String elementPos, String contentId, boolean isWindow,
                                     Article eventData) {
        ClickEvent event = new ClickEvent();
        event.setModule(module);
        event.setModulePosition(modulePos);
        event.setElement(element);
        event.setElementPosition(elementPos);

        Map<String, String> temp = ArticleStatHelper.composeContentArgs(eventData, isWindow);
        if (!StringUtil.isEmptyWithNull(contentId)) {
            temp.put("from_content_id", contentId);
        }
        if (!ArticleHelper.isAudioType(eventData)) {
            temp.put("play_access", isWindow ? "listen" : "watch");
        }

        if (TextUtils.equals(element, "video_gesture_next_btn")) {
            temp.put("play_direction", "vertical");
            if (isWindow) {
                temp.put("action_scene", "listen_immersive");
            }
        }
        event.setBizArgs(temp);
        Seer.getTracker().click(event);

        new StringBuilder().append("trackSeekBarClick module = ").append(module).append(", modulePos = ").append(modulePos)
                .append(", element = ").append(element).append(", elementPos = ").append(elementPos);
    }

    /**
     * Checks only the target index against the fixed list and writes no trace line. Because the
     * window is passed as the last-but-one argument, the call resolves to the window-aware
     * trackBtnClick, not the boolean one.
     */
    public static void reportGestureOrAutoNextClick(AbstractCardData fromData, int pos,
                                                    boolean isAuto, STImmersiveWindow window) {
        if (fromData != null) {
            if (pos < window.getAdapter().getFixedList().size()) {
                AbstractCardData toData = window.getAdapter().getItemByPosition(pos);
                if (toData != null) {
                    String element = isAuto ? "video_auto_next_btn" : "video_gesture_next_btn";
                    trackBtnClick(String.format("card_%s", toData.getStyle_type()),
                            "0",
                            element,
                            String.valueOf(pos),
                            fromData.getId(),
                            window, (Article) toData);
                }
            }
        }
    }

    /**
     * Unlike the boolean overload, the action scene is set for both the auto-next and gesture-next
     * elements, while play_direction stays gesture-only. A page type of 6 is checked first, so a
     * live page gets live_immersive even in a listen window. toData must be an Article, because it
     * is passed straight to composeContentArgs and the audio check.
     */
    public static void trackBtnClick(String module, String modulePos, String element,
                                     String elementPos, String contentId,
                                     ImmersiveWindowContract.AbstractImmersiveWindow window, Article toData) {
        ClickEvent event = new ClickEvent();
        event.setModule(module);
        event.setModulePosition(modulePos);
        event.setElement(element);
        event.setElementPosition(elementPos);
        // Only the listen-video window class counts here. Other windows record "watch" and pass
        // false to composeContentArgs.
        boolean neverToVideo = window instanceof STImmersiveListenVideoWindow;

        Map<String, String> temp = ArticleStatHelper.composeContentArgs(toData, neverToVideo);
        if (!StringUtil.isEmptyWithNull(contentId)) {
            temp.put("from_content_id", contentId);
        }
        if (!ArticleHelper.isAudioType(toData)) {
            temp.put("play_access", neverToVideo ? "listen" : "watch");
        }

        if (TextUtils.equals(element, "video_gesture_next_btn")) {
            temp.put("play_direction", "vertical");
        }

        if (TextUtils.equals(element, "video_gesture_next_btn") || TextUtils.equals(element, "video_auto_next_btn")) {
            // 1. 如果是直播
            if (window.getPageType() == 6) {
                temp.put("action_scene", "live_immersive");
            } else if (neverToVideo) {
                // 2. 听视频窗口
                temp.put("action_scene", "listen_immersive");
            }
        }
        event.setBizArgs(temp);
        Seer.getTracker().click(event);

        new StringBuilder().append("trackSeekBarClick module = ").append(module).append(", modulePos = ").append(modulePos)
                .append(", element = ").append(element).append(", elementPos = ").append(elementPos);
    }
}
