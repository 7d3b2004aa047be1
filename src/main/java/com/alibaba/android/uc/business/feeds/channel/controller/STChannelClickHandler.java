/*
 * Routes feed UI commands that arrive through processCommand to private handlers. These cover
 * channel events, item and hyperlink clicks, tag clicks, voice play and add-to-playlist, likes,
 * the share panel, read marking, error-dialog links and player-core urls. Most click paths end in
 * openCardUrl, which builds a Bundle from the card, attaches a navigation bridge, then tries the
 * schema jump handler, then in-app navigation for two app schemas, then a web window. Outgoing
 * results go back to the observer as numeric events, using pooled EventParams that are recycled
 * right after each send. For commands 22 and 47 a daily visa popup can take over the click and run
 * the original action later from its listener.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.base.navi.schema.STSchemaJumpModelHandler;
import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareConfig;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareTargetHelper;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.bizwidget.common.PromptDialog;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.util.VideoSpeedUtil;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.book.HyperlinkParamsExtractor;
import com.alibaba.android.uc.business.book.dialog.DailyVisaPopup;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.data.ItemClickData;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.business.feeds.model.network.idl.action.FeedUserAction;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedArticleResponse;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.service.useraction.UserActionApi;
import com.alibaba.android.uc.service.video.util.SpeedStatUtil;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.uc.service.voice.IVoiceReaderService;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.service.voice.interfaces.VoiceState;
import com.alibaba.android.uc.service.voice.tracker.VoiceReaderData;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayType;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DailyQuote;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.feeds.model.api.bean.dataitem.HyperLink;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.seer.PlayRateTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 曝光点击相关点击事件处理
 *
 */

public class STChannelClickHandler implements IHandler {

    /**
     * Static hook checked at the top of every method: when AndroidInstantRuntime reports support
     * for the method's string key, the arguments are forwarded to $ipChange.ipc$dispatch and its
     * result is returned instead of running the body below.
     */
    private static transient IpChange $ipChange;
    /**
     * Name of the query parameter that handleErrorDialogLink reads to get the text for the prompt
     * dialog.
     */
    public static final String ERROR_DIALOG_MESSAGE = "message";
    /**
     * A hyperlink whose Uri path equals this value exactly opens a prompt dialog instead of
     * navigating.
     */
    public static final String PAGE_ERROR_DIALOG = "/page/error_dialog";
    /**
     * Used for navigation, for the web window config and as the source of the Activity that hosts
     * the share panel.
     */
    private final Context context;
    /**
     * Gets every outgoing event. sendArticlePositionEvent, sendChannelEvent, handleDailyCard and
     * sendArticleEvents call it with no null check, while the helpers that take an observer
     * parameter return early on null.
     */
    private final IObserver observer;
    /**
     * Supplies the channel type that markItemRead checks before persisting read status; when it is
     * null, read status is only set in memory.
     */
    private STChannelCallback callback;

    /**
     * Only stores the collaborators; no work happens until processCommand is called.
     */
    public STChannelClickHandler(Context context, STChannelCallback callback, IObserver observer) {
        this.context = context;
        this.observer = observer;
        this.callback = callback;
    }

    /**
     * Sends event 1311 with channel id, article id and position so the list can drop that card. It
     * follows a negative-feedback report from the list source. The params come from
     * EventParams.obtain and are recycled as soon as the synchronous handleEvent call returns.
     */
    private void sendArticlePositionEvent(long channelId, String id, int position) {
        if (AndroidInstantRuntime.support($ipChange, "81179")) {
            $ipChange.ipc$dispatch("81179", new Object[]{this, new Long(channelId), id, new Integer(position)});
            return;
        }
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.ChannelId, channelId);
        eventParams.put(EventParamsKey.ArticleId, id);
        eventParams.put(EventParamsKey.Position, position);

        observer.handleEvent(1311, eventParams, null);
        eventParams.recycle();
    }

    /**
     * Forwards a single channel id to the observer as event 37.
     */
    private void sendChannelEvent(long channelId) {
        if (AndroidInstantRuntime.support($ipChange, "81180")) {
            $ipChange.ipc$dispatch("81180", new Object[]{this, new Long(channelId)});
            return;
        }
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.ChannelId, channelId);
        observer.handleEvent(37, eventParams, null);
        eventParams.recycle();
    }

    /**
     * Casts the ChannelId entry to Long and unboxes it for sendChannelEvent; command 10 ends up
     * here.
     */
    private void handleChannelEvent(EventParams eventParams) {
        if (AndroidInstantRuntime.support($ipChange, "81181")) {
            $ipChange.ipc$dispatch("81181", new Object[]{this, eventParams});
            return;
        }
        sendChannelEvent((Long) eventParams.get(EventParamsKey.ChannelId));
    }

    /**
     * Builds and shows the share panel for one article, then acts on the entry the user picks in
     * the callback. Returns silently when params or the article are missing, and asserts then
     * returns when no share url can be derived. Speed defaults to 1, the outer channel id to "-1",
     * the quality title to "" and the voice flag to false when the caller omits them.
     */
    private void handleShareEvent(EventParams eventParams) {
        if (AndroidInstantRuntime.support($ipChange, "81183")) {
            $ipChange.ipc$dispatch("81183", new Object[]{this, eventParams});
            return;
        }
        if (eventParams == null) {
            return;
        }
        final Article article = (Article) eventParams.get(EventParamsKey.ArticleKey);
        float newSpeed = eventParams.get(EventParamsKey.IMMERSIVE_CURRENT_SPEED, 1f);
        // Example: the default "-1" parses to -1, so the dislike path later falls back to
        // article.getChannelId(); a value of "205" parses to 205 and is used instead.
        final long channelIdFromOuter = NumberUtil.toLong(eventParams.get(EventParamsKey.CHANNEL_ID_FROM_OUTER, "-1"));
        String qualityTitle = eventParams.get(EventParamsKey.IMMERSIVE_CURRENT_QUALITY_TITLE, "");
        boolean isEventFromVoice = eventParams.get(EventParamsKey.IMMERSIVE_EVENT_FROM_LISTEN_VIDEO, false);
        if (article == null) {
            return;
        }
        // Final copies are needed because the anonymous OnShareCallback captures these values.
        final boolean fromVoice = isEventFromVoice;
        final String source = (String) eventParams.get(EventParamsKey.ShareSource);
        //沉浸式来源为"lark", otherwise is "list".
        final boolean isLarkSource = "lark".equals(source);
        final STShareAndFavoriteHelper.STShareIconDescTuple info = STShareAndFavoriteHelper.getShareInfoFromArticle(article);
        final String shareUrl = STShareAndFavoriteHelper.getShareUrlV2(article);
        // Without a share link there is nothing to share, so the panel is never shown in this
        // case.
        if (StringUtil.isEmptyWithNull(shareUrl)) {
            AssertUtil.fail("share url empty!");
            return;
        }
        //入口可使用，数据可使用
        Boolean isShowComplain = (Boolean) eventParams.get(EventParamsKey.SHOW_COMPLAIN);
        ComplaintInfo complaintInfo = null;
        if (isShowComplain != null && isShowComplain && ComplaintManager.isSupport(article)) {
            complaintInfo = ComplaintInfo.newNormal()
                    .setItemId(article.getId())
                    .setItemType(article.getItem_type());
        }

        // The module name "list_card_toolbar_mdl" is reused by the trackers and the web share stat
        // in the callback, so all of these reports carry the same module.
        ShareEntity shareEntity = new ShareEntity.Builder()
                .setUrl(shareUrl)
                .setTitle(STShareAndFavoriteHelper.getShareTitle(article))
                .setDesc(info.shareDesc)
                .setIconUrl(info.shareIcon)
                .setResourceId(article.getId())
                .setModule("list_card_toolbar_mdl")
                .setComplaintInfo(complaintInfo)
                .build();
        final Bundle extra = new Bundle();

        // Example: newSpeed 1f shows the default unit title, while 1.5f formats
        // st_speed_unit_title with 1.5. The comparison is an exact float equality.
        String speedTitle = newSpeed == 1f ?
                ResHelper.getString(R.string.st_speed_default_unit_title)
                : ResHelper.getString(R.string.st_speed_unit_title, newSpeed);
        extra.putString("share_unit_title", speedTitle);
        extra.putString("share_unit_quality", qualityTitle);
        // A caller-supplied UNINTERESTED_ENTER_SHOW wins; otherwise the article's own
        // negative-feedback flag decides whether the dislike entry shows.
        extra.putBoolean("loss_interested_enter_show",
                eventParams.get(EventParamsKey.UNINTERESTED_ENTER_SHOW, article.getNegativeFeedback()));
        // For the immersive source each player entry can be hidden by its ImmersiveAguaSwitcher
        // check, in which case its key is left out. Where it is kept, a caller value in
        // eventParams overrides the computed default.
        if (isLarkSource){
            if (!ImmersiveAguaSwitcher.hiddenSharePanelSpeed()){
                Boolean isSpeedEnable = eventParams.get(EventParamsKey.SPEED_ENTER_SHOW, VideoSpeedUtil.getSpeedEnable(article));
                // A paid article that cannot be previewed gets false here regardless of the caller
                // value or VideoSpeedUtil.
                extra.putBoolean("speed_enter_show", (PaidHelper.needPay(article) && !PaidHelper.canTrySee(article)) ? false : isSpeedEnable);
            }
            // The quality entry is only configured when the article's bean yields a Video;
            // otherwise the key is absent.
            Video video = VideoUtil.getVideoByArticle(article.getBean());
            if (video != null) {
                if (!ImmersiveAguaSwitcher.hiddenSharePanelClarity()) {
                    List<?> qualities = VideoSourceUtils.transferFromClearQualities(video.qualities);
                    // The default is true only when the converted quality list has at least one
                    // entry; paid articles without preview get false, as with speed.
                    Boolean isQualityEnable = eventParams.get(EventParamsKey.QUALITY_ENTER_SHOW, !CollectionUtil.isEmpty(qualities));
                    extra.putBoolean("quality_enter_show", (PaidHelper.needPay(article) && !PaidHelper.canTrySee(article)) ? false : isQualityEnable);
                }
            }
            if (!ImmersiveAguaSwitcher.hiddenSharePanelPlaySetting()) {
                extra.putBoolean("video_setting_enter_show", eventParams.get(EventParamsKey.VIDEO_SETTING_ENTER_SHOW, true));
            }
            if (!ImmersiveAguaSwitcher.hiddenSharePanelPlayCast()){
                // By default casting is hidden for VR, VR live and live types, and any paid
                // article gets false whatever the caller passes.
                Boolean isMultiscreenEnable = eventParams.get(EventParamsKey.MULTISCREEN_ENTER_SHOW, !(VideoUtil.isVrType(article) || VideoUtil.isVrLiveType(article) || VideoUtil.isLiveType(article)));
                extra.putBoolean("multiscreen_enter_show", PaidHelper.isPaid(article) ? false : isMultiscreenEnable);
            }
            if (!ImmersiveAguaSwitcher.hiddenSharePanelClearScreen()) {
                extra.putBoolean("clean_screen", eventParams.get(EventParamsKey.CLEAN_SCREEN_ENTER_SHOW, true));
            }
            // Paid articles also set hide_all_share_type, on top of the per-entry switches above.
            if (PaidHelper.isPaid(article)) {
                extra.putBoolean("hide_all_share_type", true);
            }
        }
        // The extra bundle is how the entry switches and the speed and quality titles reach the
        // share panel.
        ShareConfig shareConfig = new ShareConfig.Builder()
                .setExtra(extra)
                .setOnlyShare(true)
                .setSource(source)
                .build();

        // Resolves an Activity from the stored context through STAppContext, because the panel
        // needs one to show.
        Activity act = STAppContext.instance().getActivityContextSafe(context).getActivity();
        ShareUtil.showShareView(
                act,
                shareEntity,
                shareConfig,
                new OnShareCallback() {
                    @Override
                    public void onCallback(String shareTarget, ShareEntity shareEntity) {
                        if (AndroidInstantRuntime.support($ipChange, "81147")) {
                            $ipChange.ipc$dispatch("81147", new Object[]{this, shareTarget, shareEntity});
                            return;
                        }
                        // The dislike entry only acts with a network connection: it shows the
                        // configured toast, reports negative feedback and asks the observer to
                        // drop the card. Offline it only shows the no-network toast.
                        if (shareTarget.equals("loss_interested")) {
                            if (NetworkUtil.isNetworkConnected()) {
                                ToastManager.getInstance().showToast(STFeedsConfigHelper.instance().getVideoDislikeToastMessage(), Toast.LENGTH_SHORT);
                                // The outer channel id wins only when it is positive, so 0 and the
                                // default -1 both keep the article's channel.
                                long channelId = article.getChannelId();
                                if (channelIdFromOuter > 0) {
                                    channelId = channelIdFromOuter;
                                }
                                if(source.equals("lark")){
                                    // The immersive source builds actions with the value 2 and
                                    // fires events 1312 and 1341. The list source below uses 0 and
                                    // fires 1311 with the article's own channel and position.
                                    List<FeedUserAction> list = UserActionApi.generateListUserAction(article, (int) channelId, 2, 0);
                                    reportNegativeFeedback(list, new HashMap<>());
                                    sendArticleEvents(article);
                                } else if (source.equals("list")){ //如果是卡片列表页秒刷的，则发送卡片事件，本地删除。
                                    List<FeedUserAction> list = UserActionApi.generateListUserAction(article, (int) channelId, 0, 0);
                                    // 上报给内容服务 负反馈事件
                                    reportNegativeFeedback(list, new HashMap<>());
                                    // 然后删除本地事件
                                    sendArticlePositionEvent(article.getChannelId(), article.getId(), article.getPosition());
                                }

                                // Only the two known sources are traced, matching the two branches
                                // above.
                                if (source.equals("lark") || source.equals("list")) {
                                    STFeedsTraceUtils.info("ChannelClickHandler", TOCTrackerMsgBean.builder()
                                            .setInvokeInfo("shareCallback")
                                            .addInvokeArgs("source", source)
                                            .addInvokeArgs("cid", String.valueOf(article.getChannelId()))
                                            .addInvokeArgs("itemId", article.getId())
                                            .build());
                                }
                            } else {
                                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                            }
                        } else if (shareTarget.equals("speed")) {
                            VideoSpeedUtil.handleShareSpeedClick(article, observer, newSpeed);
                            SpeedStatUtil.trackShareRateBtnClick(
                                    "page_top_toolbar_mdl",
                                    PlayRateTrack.PlayRateInfo.PLAY_SPEED_SELECT_BTN.getElement(),
                                    article,
                                    false);
                            return;
                        } else if (shareTarget.equals("quality")) {
                            // Asks the observer for the quality dialog; the tracker call carries
                            // an empty arg map.
                            sendQualityDialogEvent(article, observer);
                            FeedsTracker.trackClick("list_card_toolbar_mdl", "play_quality_select_btn", new HashMap<String, String>());
                        } else if (shareTarget.equals("video_setting")) {
                            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("dingtalk://qr.dingtalk.com/video_settings.html");
                            FeedsTracker.trackClick("list_card_toolbar_mdl", "play_setting_entrance_btn", new HashMap<String, String>());
                        } else if (shareTarget.equals("multiscreen")) {
                            sendMultiscreenEvent(article, observer);
                            FeedsTracker.trackClick("list_card_toolbar_mdl", "play_multiscreen_btn", new HashMap<String, String>());
                        } else if (shareTarget.equals("clean_screen")) {
                            // Unlike the other entries, clean screen tracks with content args
                            // composed from the article.
                            sendCleanScreenEvent(article, observer);
                            Map<String, String> spmArgs = FeedsTracker.composeContentArgs(article, false);
                            FeedsTracker.trackClick("list_card_toolbar_mdl", "play_clear_screen_btn", spmArgs);
                        }

                        // extMap stays null unless the share came from the listen-video immersive
                        // scene, which adds action_scene.
                        Map<String, String> extMap = null;
                        if (fromVoice) {
                            extMap = new HashMap<String, String>();
                            extMap.put("action_scene", "listen_immersive");
                        }
                        // Reports the share with the mapped target, the source-tagged article url,
                        // the plain share url and the article's list position.
                        ClientEventStat.getInstance().getWebStatHelper()
                                .onWebShare(
                                        "list_card_toolbar_mdl",
                                        STShareAndFavoriteHelper.getUrlWithSource(article, source),
                                        shareUrl,
                                        article,
                                        ShareTargetHelper.getShareTarget(shareTarget),
                                        article.getPosition(),
                                        shareEntity.getResourceType(),
                                        shareEntity.isCustomIcon(),
                                        shareEntity.isCustomDesc(),
                                        true, extMap);
                    }
                },
                observer
        );
    }

    /**
     * Sends event 30026 with the article and CLICK_FROM_PORTRAIT set to true. It does nothing when
     * the observer is null; the parameter shadows the field, and the share callback passes the
     * field.
     */
    private void sendMultiscreenEvent(Article article, IObserver observer) {
        if (AndroidInstantRuntime.support($ipChange, "81186")) {
            $ipChange.ipc$dispatch("81186", new Object[]{this, article, observer});
            return;
        }
        if (observer == null) {
            return;
        }
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.ArticleKey, article);
        //标记从什么样的入口点击多屏播放
        params.put(EventParamsKey.CLICK_FROM_PORTRAIT, true);
        observer.handleEvent(30026, params, null);
        params.recycle();
    }

    /**
     * Sends event 30030 asking the dialog manager to show dialog type 4 for this article; it is a
     * no-op without an observer.
     */
    private void sendQualityDialogEvent(Article article, IObserver observer) {
        if (AndroidInstantRuntime.support($ipChange, "81187")) {
            $ipChange.ipc$dispatch("81187", new Object[]{this, article, observer});
            return;
        }
        if (observer == null) {
            return;
        }
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.ArticleKey, article);
        params.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 4);
        observer.handleEvent(30030, params, null);
        params.recycle();
    }

    /**
     * Opens the tag's url with no title, core id 0 and no parent, then tracks the tag click. A
     * missing card or tag returns before either step. mustNotEmpty asserts, but the open still
     * runs afterwards.
     */
    private void handleTagClick(EventParams params) {
        if (AndroidInstantRuntime.support($ipChange, "81188")) {
            $ipChange.ipc$dispatch("81188", new Object[]{this, params});
            return;
        }
        AbstractCardData cardData = (AbstractCardData) params.get(EventParamsKey.CardData);
        TagInfo tagInfo = (TagInfo) params.get(EventParamsKey.TagInfo);
        if (cardData == null) {
            return;
        }
        if (tagInfo == null) {
            return;
        }
        String url = tagInfo.getUrl();
        AssertUtil.mustNotEmpty(url);
        openCardUrl(url, null, 0, cardData, null);
        FeedsTracker.trackTagClickEvent(cardData, tagInfo);
    }

    /**
     * A daily card (item type 38) is handed to the observer by handleDailyCard and marked read,
     * and nothing is opened. Any other card is marked read first; then only an Article is opened
     * and tracked. Null data makes markItemRead return and skips the rest.
     */
    private void handleItemClick(ItemClickData data, boolean needChangeCardStatus) {
        if (AndroidInstantRuntime.support($ipChange, "81189")) {
            $ipChange.ipc$dispatch("81189", new Object[]{this, data, new Boolean(needChangeCardStatus)});
            return;
        }
        if (data != null) {
            if (handleDailyCard(data.cardData)) {
                markItemRead(data, needChangeCardStatus);
                return;
            }
        }
        markItemRead(data, needChangeCardStatus);
        if (data != null) {
            if (data.cardData instanceof Article) {
                handleArticleClick(data.channelId, (Article) data.cardData, data.parent, data.channelItem, data.pos, data.url);
                FeedsTracker.trackCardClickEvent(data.cardData);
            }
        }
    }

    /**
     * Wrapper used as the deferred action the daily visa popup runs after the user taps it.
     */
    private void handleItemClickWithStatus(ItemClickData data, boolean needChangeCardStatus) {
        if (AndroidInstantRuntime.support($ipChange, "81190")) {
            $ipChange.ipc$dispatch("81190", new Object[]{this, data, new Boolean(needChangeCardStatus)});
            return;
        }
        handleItemClick(data, needChangeCardStatus);
    }

    /**
     * Deferred action for hyperlink clicks behind the visa popup; tryShowDailyVisa has already
     * prepared the extractor by the time this runs.
     */
    private void handleHyperlinkAfterVisa(HyperlinkParamsExtractor extractor) {
        if (AndroidInstantRuntime.support($ipChange, "81192")) {
            $ipChange.ipc$dispatch("81192", new Object[]{this, extractor});
            return;
        }
        openHyperlink(extractor);
    }

    /**
     * The view argument is ignored; a null action makes the popup listener do nothing here.
     */
    private static void runIfNotNull(Runnable clickAction, @SuppressWarnings("unused") View v) {
        if (AndroidInstantRuntime.support($ipChange, "81193")) {
            $ipChange.ipc$dispatch("81193", new Object[]{clickAction, v});
            return;
        }
        if (clickAction != null) {
            clickAction.run();
        }
    }

    /**
     * Tracking happens before navigation: position -1 tracks a card click with the element, and
     * any other position tracks an item click at that position. For Article cards the immersive
     * data sync is registered before openCardUrl, so it exists before the jump starts.
     */
    private void openHyperlink(HyperlinkParamsExtractor extractor) {
        if (AndroidInstantRuntime.support($ipChange, "81195")) {
            $ipChange.ipc$dispatch("81195", new Object[]{this, extractor});
            return;
        }
        if (extractor.isNeedClickTrack()) {
            if (extractor.getPos() == -1) {//Click link card
                FeedsTracker.trackCardClickEvent(extractor.getCardData(), extractor.getElement());
            } else {
                FeedsTracker.trackItemClick(extractor.getCardData(), extractor.getElement(), extractor.getPos());
            }
        }
        if (extractor.getCardData() instanceof Article) {
            ImmersiveJumpHelper.checkAndRegisterImmersiveDataSync(extractor.getUrl(),
                (Article) extractor.getCardData(), observer);
        }
        openCardUrl(extractor.getUrl(), "", 0, extractor.getCardData(), extractor.getParentData());
    }

    /**
     * Builds the bundle and bridge before any branch, so every navigation path gets the card
     * fields. STSchemaJumpModelHandler is tried first and ends the call when it returns true.
     * Otherwise the two app schemas go through STPageNavigation, and any other url opens a web
     * window with source "list" and pop-window back behaviour. The card must be non-null because
     * buildCardBundle dereferences it.
     */
    private void openCardUrl(String url, @Nullable String title, int coreId, AbstractCardData data, @Nullable AbstractCardData parent) {
        if (AndroidInstantRuntime.support($ipChange, "81197")) {
            $ipChange.ipc$dispatch("81197", new Object[]{this, url, title, new Integer(coreId), data, parent});
            return;
        }
        Bundle bundle = buildCardBundle(data);
        // Tag, hyperlink and article clicks pass 0; handlePlayerCoreUrl passes the id from the
        // event.
        bundle.putInt("player_core_id", coreId);
        configImmersiveBridge(bundle, data);
        if (STSchemaJumpModelHandler.processJumpModel(context, url, null, bundle)) {
            return;
        }
        String schema = URLUtil.getSchemaFromUrl(url);
        if (TextUtils.equals(schema, "dingtalk") || TextUtils.equals(schema, "dtxuexi")) {
            STPageNavigation.navigate(url, context, bundle);
        } else {
            // The style-28 title click is only tracked on the web-window path; schema jumps and
            // in-app navigation skip it.
            trackBailingTitle(data);
            //otherwise handled as url
            STWebHandler.WebConfig config = new STWebHandler.WebConfig();
            config.context = context;
            config.url = url;
            config.title = title;
            config.cardData = data;
            config.parent = parent;
            config.shouldShowAnimation = true;
            config.source = "list";
            config.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
            STWebHandler.openInfoFlowWebWindow(config);
        }
    }

    /**
     * Returns before logging when the action list is null or empty, or when the immersive config
     * disables negative-feedback reporting. The response and any exception only reach the trace
     * log.
     */
    private void reportNegativeFeedback(List<FeedUserAction> actions, Map<String, String> params) {
        if (AndroidInstantRuntime.support($ipChange, "81203")) {
            $ipChange.ipc$dispatch("81203", new Object[]{this, actions, params});
            return;
        }
        if (CollectionUtil.isEmpty(actions)) {
            return;
        }
        //close enableReportNegativeFeedBack
        if (!ImmersiveAguaSwitcher.getImmersiveConfig().enableReportNegativeFeedBack) {
            return;
        }
        STFeedsTraceUtils.info("STChannelClickHandler", TOCTrackerMsgBean.builder()
                .setBizType("Immersive")
                .setInvokeInfo("reportNegativeFeedBack")
                .setMsg("负反馈流程开始")
                .build());
        UserActionApi.reportUserAction(actions, params, new ApiEventListener<FeedArticleResponse>() {
            @Override
            public void onException(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "81153")) {
                    $ipChange.ipc$dispatch("81153", new Object[]{this, code, reason});
                    return;
                }
                STFeedsTraceUtils.error("STChannelClickHandler", TOCTrackerMsgBean.builder()
                        .setBizType("Immersive")
                        .setInvokeInfo("reportNegativeFeedBack", "onException")
                        .setCode(code)
                        .setMsg(reason)
                        .build());
            }

            @Override
            public void onDataReceived(FeedArticleResponse data) {
                if (AndroidInstantRuntime.support($ipChange, "81151")) {
                    $ipChange.ipc$dispatch("81151", new Object[]{this, data});
                    return;
                }
                // Logs status -1 when the response is null, otherwise the server status.
                STFeedsTraceUtils.info("STChannelClickHandler", TOCTrackerMsgBean.builder()
                        .setBizType("Immersive")
                        .setInvokeInfo("reportNegativeFeedBack", "onDataReceived")
                        .setMsg("status= " + (data == null ? "-1" : data.status))
                        .build());
            }
        });
    }

    /**
     * Uses the context passed in from the event params, not the handler's own field.
     */
    private void showErrorDialog(Context context, String message) {
        if (AndroidInstantRuntime.support($ipChange, "81209")) {
            $ipChange.ipc$dispatch("81209", new Object[]{this, context, message});
            return;
        }
        PromptDialog dialog = new PromptDialog(context);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * PLAYING tracks the pause element; any other state, null included, tracks the play element.
     */
    private void trackVoiceClick(VoiceState state, AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "81211")) {
            $ipChange.ipc$dispatch("81211", new Object[]{this, state, data});
            return;
        }
        if (state == VoiceState.PLAYING) {
            FeedsTracker.trackCardClickEvent(data, "voice_pause_detail_btn");
        } else {
            FeedsTracker.trackCardClickEvent(data, "voice_play_detail_btn");
        }
    }

    /**
     * Sets read status on an Article card and on any parent, and refreshes the card view only when
     * asked and a card view exists. Read status is persisted only when the callback's channel type
     * has needDbCache. The parent id is saved separately only when it differs from the card id, so
     * a parent that shares the card's id is written once.
     */
    private void markItemRead(ItemClickData data, boolean needChangeCardStatus) {
        if (AndroidInstantRuntime.support($ipChange, "81213")) {
            $ipChange.ipc$dispatch("81213", new Object[]{this, data, new Boolean(needChangeCardStatus)});
            return;
        }
        if (data == null) {
            return;
        }

        if (data.cardData == null) {
            return;
        }

        if (data.cardData instanceof Article) {
            data.cardData.setReadStatus(true);
        }

        if (data.parent != null) {
            data.parent.setReadStatus(true);
        }

        if (needChangeCardStatus && data.card != null) {
            data.card.changeCardStatus();
        }

        if (callback != null && callback.getChannelType() != null && callback.getChannelType().needDbCache) {
            Services.get(IFeedsDataService.class)
                    .saveReadStatus(callback.getChannelType(), data.cardData.getId(), 1);
            // 处理主客卡保存
            if (data.parent != null && !TextUtils.equals(data.parent.getId(), data.cardData.getId())) {
                Services.get(IFeedsDataService.class)
                        .saveReadStatus(callback.getChannelType(), data.parent.getId(), 1);
            }
        }
    }

    /**
     * Action 112 plays the voice article and 113 adds it to the playlist; any other value just
     * builds the item. Click tracking runs before the data checks, so it is recorded even when
     * voice data turns out to be incomplete. Only 112 checks the network.
     */
    private void handleVoiceAction(int action, VoiceState state, VoiceReaderData voiceData, long parentChannelId, long channelId, AbstractCardData cardData) {
        if (AndroidInstantRuntime.support($ipChange, "81216")) {
            $ipChange.ipc$dispatch("81216", new Object[]{this, new Integer(action), state, voiceData, new Long(parentChannelId), new Long(channelId), cardData});
            return;
        }
        if (action == 112) {
            trackVoiceClick(state, cardData);
            if (!NetworkUtil.isNetworkConnected()) {
                AudioTracker.reportAudioFireEyeLogsByFixBug("ClickVoiceButton voiceServicePerformClick no net");
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                return;
            }
        } else if (action == 113) {
            FeedsTracker.trackCardClickEvent(cardData, "voice_add_detail_btn");
        }
        // Playback needs voice data, a file list and an article url; any of them missing ends the
        // call quietly.
        if (voiceData == null) {
            return;
        }
        if (voiceData.voiceFileInfoList == null) {
            return;
        }
        if (TextUtils.isEmpty(voiceData.url)) {
            return;
        }
        // The channel ids are written into voiceData first, because the stat item below copies
        // them from there.
        voiceData.parentChannelId = parentChannelId;
        voiceData.channelId = channelId;
        //播放列表
        IVoiceReaderService voiceService = Services.get(IVoiceReaderService.class);
        // One file info is chosen from voiceData by language; when none matches, the case is
        // logged and nothing is played.
        VoiceReaderData.VoiceFileInfo targetVoiceInfo = VoiceLangTypeHelper.getInstance().getTargetVoiceFileInfo(voiceData);
        if (targetVoiceInfo == null) {
            AudioTracker.reportAudioFireEyeLogsByFixBug("STChannelClickHandler 调用voiceServicePerformClick 获取到的targetVoiceInfo 为空");
            return;
        }
        PlayItem playItem = new PlayItem();
        playItem.name = voiceData.title;
        playItem.business = Business.ARTICLE;
        playItem.url = targetVoiceInfo.url;
        playItem.duration = targetVoiceInfo.duration;
        playItem.playType = PlayType.REPLAY;
        playItem.itemId = voiceData.id;
        // cardData is dereferenced here, so both voice commands need a card in their params.
        playItem.itemType = cardData.getItem_type();
        playItem.articleUrl = voiceData.url;
        playItem.urlAuth = true;
        playItem.origin = voiceData.origin;
        playItem.mLangTypeList = VoiceLangTypeHelper.getInstance().convertToLangType(voiceData);
        playItem.mCurrentLangType = targetVoiceInfo.langType;
        playItem.umsId = targetVoiceInfo.umsId;
        playItem.speedEnable = targetVoiceInfo.playRateEnable;
        WebSource webSource = WebSource.build(voiceData.url, voiceData.title);
        // The web source is stored under the voice id before play or addToPlayList is called.
        voiceService.setData(voiceData.id, "web_source", webSource);

        // The stat item is only built when the web source has a non-empty url.
        if (!TextUtils.isEmpty(webSource.getUrl())) {
            STClientEventItem stClientEventItem = new STClientEventItem();
            stClientEventItem.setEventTime(System.currentTimeMillis());
            stClientEventItem.setRecoId(voiceData.recoid);
            stClientEventItem.setChId(voiceData.channelId);
            stClientEventItem.setParentChannelId(voiceData.parentChannelId);
            stClientEventItem.setArticleId(voiceData.id);
            stClientEventItem.setItemType(voiceData.itemType);
            stClientEventItem.setArticleUrl(voiceData.url);
            stClientEventItem.setUmsType("voice");
            //添加扩展数据
            String exOptionalInfoJsonString = MyLightUtils.getExtOptionalInfoJsonString(cardData);
            stClientEventItem.setExtOptionalInfo(exOptionalInfoJsonString);

            voiceService.setData(voiceData.id, "stat_item", stClientEventItem);
            // Aggregated parent ids are set only for play; add-to-playlist leaves them unset.
            if (action == 112) {
                stClientEventItem.setParentItemId(cardData.getAggregatedId());
                stClientEventItem.setParentItemType(cardData.getAggregatedType());
            }

        }

        AudioTracker.reportAudioFireEyeLogsByFixBug("STChannelClickHandler 调用voiceServicePerformClick,当前操作id是：" + action);
        if (action == 112) {
            voiceService.play(voiceData.id, playItem, "other", false);
        } else if (action == 113) {
            voiceService.addToPlayList(voiceData.id, playItem, "other");
        }

    }

    /**
     * Attaches a navigation bridge carrying the card to the bundle under "immersive_window". When
     * the switch allows it, the bridge is removed from this same bundle after 10 * 1000 = 10000
     * ms, posted through ThreadManager type 2. A null card skips both steps.
     */
    private void configImmersiveBridge(final Bundle bundle, AbstractCardData cardData) {
        if (AndroidInstantRuntime.support($ipChange, "81157")) {
            $ipChange.ipc$dispatch("81157", new Object[]{this, bundle, cardData});
            return;
        }
        if (cardData == null) {
            return;
        }
        STSchemaBridgeHelper.configBridge(
            bundle, NavigationBridge.newBuilder().setData(cardData).build(), "immersive_window");
        if (!ImmersiveAguaSwitcher.enableAutoClearBundleDataCache()) {
            return;
        }
        ThreadManager.postDelayed(2, new Runnable() {

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "81155")) {
                    $ipChange.ipc$dispatch("81155", new Object[]{this});
                    return;
                }
                //auto remove cache
                STSchemaBridgeHelper.removeBridge(bundle);
            }
        }, 10 * 1000);
    }

    /**
     * Delegates to ItemClickData.buildFromParams.
     */
    private ItemClickData buildItemClickData(EventParams params) {
        if (AndroidInstantRuntime.support($ipChange, "81158")) {
            return (ItemClickData) $ipChange.ipc$dispatch("81158", new Object[]{this, params});
        }
        return ItemClickData.buildFromParams(params);
    }

    /**
     * Extracts and then prepares the extractor, so daily-card handling and channel ids apply
     * before the validity check in handleHyperlinkParams.
     */
    private HyperlinkParamsExtractor buildHyperlinkExtractor(EventParams params) {
        if (AndroidInstantRuntime.support($ipChange, "81160")) {
            return (HyperlinkParamsExtractor) $ipChange.ipc$dispatch("81160", new Object[]{this, params});
        }
        return prepareHyperlinkExtractor(HyperlinkParamsExtractor.extract(params));
    }

    /**
     * An invalid extractor comes back unchanged. For a daily card the observer is notified and the
     * url is cleared to "", so any later open gets an empty url. Otherwise channel and parent
     * channel ids other than -1 are copied onto the card, where buildCardBundle later reads them.
     */
    private HyperlinkParamsExtractor prepareHyperlinkExtractor(HyperlinkParamsExtractor extractor) {
        if (!extractor.isValid()) {
            return extractor;
        }
        AbstractCardData data = extractor.getCardData();
        if (handleDailyCard(data)) {
            extractor.setUrl("");
            return extractor;
        }
        if (extractor.getChannelId() != -1) {
            data.setChannelId(extractor.getChannelId());
        }
        if (extractor.getParentChannelId() != -1) {
            data.setParentChannelId(extractor.getParentChannelId());
        }
        return extractor;
    }

    /**
     * Item type 38 fires event 49 with the card and returns true so callers skip normal opening;
     * null or any other type returns false.
     */
    private boolean handleDailyCard(AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "81161")) {
            return ((Boolean) $ipChange.ipc$dispatch("81161", new Object[]{this, data})).booleanValue();
        }
        if (data != null && data.getItem_type() == 38) {
            EventParams params = EventParams.obtain()
                    .put(EventParamsKey.ArticleKey, data);
            observer.handleEvent(49, params, null);
            params.recycle();
            return true;
        }
        return false;
    }


    /**
     * Keys read by the target page. data.getBean() must be non-null because its dataSource field
     * is read. Source ids, channel ids and reco id are all stored as strings.
     */
    private Bundle buildCardBundle(AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "81162")) {
            return (Bundle) $ipChange.ipc$dispatch("81162", new Object[]{this, data});
        }
        Bundle bundle = new Bundle();
        DataSource dataSource = data.getBean().dataSource;
        if (dataSource != null) {
            bundle.putString("source_id", String.valueOf(dataSource.getSourceId()));
            bundle.putString("source_type", String.valueOf(dataSource.getSourceType()));
        }
        bundle.putString("cid", String.valueOf(data.getChannelId()));
        bundle.putString("parent_cid", String.valueOf(data.getParentChannelId()));
        bundle.putString("reco_id", String.valueOf(data.getRecoid()));
        String optionalInfo = MyLightUtils.getExtOptionalInfoJsonString(data);
        bundle.putString("ext_optional_info", optionalInfo);
        bundle.putString("st_biz_feeds_ext_info", MyLightUtils.getStBizFeedsExtInfoJsonString(data));
        if (data instanceof Article) {
            Article article = (Article) data;
            // Floating-button and entry flags are put only when ArticleUtil returns a non-null
            // value.
            if (ArticleUtil.getClickFloatingBtnShowFloating(article) != null) {
                //只允许点击悬浮按钮时候，当Activity销毁时候是否显示悬浮按钮
                bundle.putString("only_click_floating_btn_show_floating_when_activity_destroy", ArticleUtil.getClickFloatingBtnShowFloating(article));
            }
            if (ArticleUtil.getIsFormBailing(article) != null) {
                //从白领甄选进入沉浸式
                bundle.putString("bailing_enter_immersive", ArticleUtil.getIsFormBailing(article));
            }
        }
        // If serialization throws, it asserts and stores a null "article" entry instead of
        // aborting the navigation.
        String articleJsonStr = null;
        try {
            articleJsonStr = data.serializeTo().toString();
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        bundle.putString("article", articleJsonStr);
        return bundle;
    }

    /**
     * A channel id of -1 or a ChannelItem id of -1 keeps the article's existing values. An empty
     * url falls back to the article url, and the same chosen url is used for both the sync
     * registration and the open.
     */
    private void handleArticleClick(long channelId, Article data, AbstractCardData parent, ChannelItem item, int pos, String url) {
        if (AndroidInstantRuntime.support($ipChange, "81164")) {
            $ipChange.ipc$dispatch("81164", new Object[]{this, new Long(channelId), data, parent, item, new Integer(pos), url});
            return;
        }
        if (data == null) {
            return;
        }
        if (channelId != -1) {
            data.setChannelId(channelId);
        }
        if (item != null && item.id != -1) {
            data.setParentChannelId(item.id);
        }
        ImmersiveJumpHelper.checkAndRegisterImmersiveDataSync(TextUtils.isEmpty(url) ?
                        data.getUrl() : url,
                data, observer);
        openCardUrl(
                TextUtils.isEmpty(url) ? data.getUrl() : url,
                data.getTitle(),
                0,
                data,
                parent
        );
    }

    /**
     * Only beans with style_type 28 trigger the title-click tracker; a null bean is skipped.
     */
    private void trackBailingTitle(AbstractCardData articlCardData) {
        if (AndroidInstantRuntime.support($ipChange, "81167")) {
            $ipChange.ipc$dispatch("81167", new Object[]{this, articlCardData});
            return;
        }
        final AbstractItem articleItem = articlCardData.getBean();
        if (articleItem != null && articleItem.style_type == 28) {
            BailingTracker.trackBailingItemTitleClick((Article) articlCardData);
        }
    }


    /**
     * Returns true only when the Uri path equals PAGE_ERROR_DIALOG exactly; the message may be
     * null when the query parameter is absent. Command 1047 returns this value directly.
     */
    private boolean handleErrorDialogLink(EventParams params) {
        if (AndroidInstantRuntime.support($ipChange, "81168")) {
            return ((Boolean) $ipChange.ipc$dispatch("81168", new Object[]{this, params})).booleanValue();
        }
        HyperLink link = (HyperLink) params.get(EventParamsKey.Hyperlink);
        Context ctx = (Context) params.get(EventParamsKey.Context);
        Uri uri = Uri.parse(link.getUrl());
        if (TextUtils.equals(uri.getPath(), PAGE_ERROR_DIALOG)) {
            showErrorDialog(ctx, uri.getQueryParameter(ERROR_DIALOG_MESSAGE));
            return true;
        }
        return false;
    }

    /**
     * The popup shows only for a FragmentActivity context and an article with a bean whose
     * dailyQuote has opened == 1 and whose status is 0. Returning true tells callers the popup
     * owns the click; the click action runs later from its listener.
     */
    public static boolean showDailyVisaPopup(Context context, Article article, Runnable clickAction) {
        if (AndroidInstantRuntime.support($ipChange, "81205")) {
            return ((Boolean) $ipChange.ipc$dispatch("81205", new Object[]{context, article, clickAction})).booleanValue();
        }
        if (!(context instanceof FragmentActivity) || article == null || article.getBean() == null) {
            return false;
        }
        ArticleItem articleItem = article.getBean();
        DailyQuote dailyQuote = articleItem.dailyQuote;
        if (dailyQuote == null || dailyQuote.getOpened() != 1 || articleItem.status != 0) {
            return false;
        }
        DailyVisaPopup.showDailyVisaPopup((FragmentActivity) context, articleItem, dailyQuote)
                .setListener(v -> runIfNotNull(clickAction, v));
        return true;
    }

    /**
     * Sends event 1334 with the article; it is a no-op without an observer.
     */
    private void sendCleanScreenEvent(Article article, IObserver observer) {
        if (AndroidInstantRuntime.support($ipChange, "81170")) {
            $ipChange.ipc$dispatch("81170", new Object[]{this, article, observer});
            return;
        }
        if (observer == null) {
            return;
        }
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.ArticleKey, article);
        observer.handleEvent(1334, params, null);
        params.recycle();
    }

    /**
     * An extractor that is invalid after preparation is dropped without tracking or navigation.
     */
    private void handleHyperlinkParams(EventParams params) {
        if (AndroidInstantRuntime.support($ipChange, "81172")) {
            $ipChange.ipc$dispatch("81172", new Object[]{this, params});
            return;
        }
        HyperlinkParamsExtractor extractor = buildHyperlinkExtractor(params);
        if (!extractor.isValid()) {
            return;
        }
        openHyperlink(extractor);
    }

    /**
     * NeedChangeCardStatus defaults to true, so the card view is refreshed unless the caller opts
     * out.
     */
    private void handleItemClickParams(EventParams params) {
        if (AndroidInstantRuntime.support($ipChange, "81173")) {
            $ipChange.ipc$dispatch("81173", new Object[]{this, params});
            return;
        }
        if (params == null) {
            return;
        }
        handleItemClick(buildItemClickData(params), params.get(EventParamsKey.NeedChangeCardStatus, true));
    }

    /**
     * Returns true when the visa popup took over the click. For 22 the item data and status flag
     * are captured now and run on tap. For 47 an invalid extractor breaks out and may still show a
     * popup with no action. A valid one is prepared only after the popup is shown, which is still
     * before the user can tap it. Non-Article cards and other commands never get an action.
     */
    private boolean tryShowDailyVisa(Context context, int cmd, EventParams params) {
        if (AndroidInstantRuntime.support($ipChange, "81174")) {
            return ((Boolean) $ipChange.ipc$dispatch("81174", new Object[]{this, context, new Integer(cmd), params})).booleanValue();
        }
        AbstractCardData cardData = (AbstractCardData) params.get(EventParamsKey.CardData);

        if (!(cardData instanceof Article)) {
            return false;
        }
        Runnable clickAction = null;
        switch (cmd) {
            case 22:
                ItemClickData data = buildItemClickData(params);
                boolean needChangeStatus = params.get(EventParamsKey.NeedChangeCardStatus, true);
                clickAction = () -> handleItemClickWithStatus(data, needChangeStatus);
                break;
            case 47:
                HyperlinkParamsExtractor extractor = HyperlinkParamsExtractor.extract(params);
                if (!extractor.isValid()) {
                    break;
                }
                clickAction = () -> handleHyperlinkAfterVisa(extractor);
                if (showDailyVisaPopup(context, (Article) cardData, clickAction)) {
                    prepareHyperlinkExtractor(extractor);
                    return true;
                }
                return false;
        }
        return showDailyVisaPopup(context, (Article) cardData, clickAction);
    }

    /**
     * The core id is unboxed from the params, and the card's own url is asserted non-empty before
     * it opens with that core id.
     */
    private void handlePlayerCoreUrl(EventParams params) {
        if (AndroidInstantRuntime.support($ipChange, "81175")) {
            $ipChange.ipc$dispatch("81175", new Object[]{this, params});
            return;
        }
        AbstractCardData cardData = (AbstractCardData) params.get(EventParamsKey.CardData);
        int coreId = (Integer) params.get(EventParamsKey.PLAYER_CORE_ID);
        if (cardData == null) {
            return;
        }
        String url = cardData.getUrl();
        AssertUtil.mustNotEmpty(url);
        openCardUrl(url, null, coreId, cardData, null);
    }

    /**
     * Keeps the last type-1 link seen before the first type-2 link, and stops at that type-2 link.
     * Both are required. Example: [1a, 2b, 1c] gives 1a and 2b; [2b, 1c] stops with no type-1 link
     * and opens nothing.
     */
    private void openThirdPartyLinks(EventParams params) {
        if(AndroidInstantRuntime.support($ipChange, "81176")) {
            $ipChange.ipc$dispatch("81176", new Object[]{this, params});
            return;
        }
        AbstractCardData data = (Article) params.get(EventParamsKey.ArticleKey);

        if (data == null || data.getBean() == null || ((ArticleItem) data.getBean()).hyperlinks == null) {
            return;
        }
        List<HyperLink> hyperlinks = ((ArticleItem) data.getBean()).hyperlinks;

        HyperLink androidLink = null;
        HyperLink iOSLink = null;
        for (HyperLink link : hyperlinks) {
            if (link.getType() == 1) {
                androidLink = link;
            }
            if (link.getType() == 2) {
                iOSLink = link;
                break;
            }
        }
        if (androidLink != null && iOSLink != null) {
            String androidUri = androidLink.getUrl();
            String iosUri = iOSLink.getUrl();
            String itemId = data.getId();
            STOpenThirdPartyUriHelper.openThirdParty(this.context, androidUri, iosUri, itemId);
        }
    }

    /**
     * Events 1312 and 1341 share one params object carrying channel, id, position, seed flag and
     * the real-time request flag, which is recycled only after both sends.
     */
    private void sendArticleEvents(Article article){
        if (AndroidInstantRuntime.support($ipChange, "81177")) {
            $ipChange.ipc$dispatch("81177", new Object[]{this, article});
            return;
        }
        EventParams params = EventParams.obtain()
                .put(EventParamsKey.ChannelId, article.getChannelId())
                .put(EventParamsKey.ArticleId, article.getId())
                .put(EventParamsKey.Position, article.getPosition())
                .put(EventParamsKey.SEED_ARTICLE_FLAG, article.isSeed())
                .put(EventParamsKey.ENABLE_NEGATIVE_FEED_BACK_REAL_TIME_REQ, article.getEnableNegativeFeedBackTriggerRealTime());
        observer.handleEvent(1312, params, null);
        observer.handleEvent(1341, params, null);
        params.recycle();
    }

    /**
     * Most commands return true once handled. 47 and 49 return false even after acting, 1047
     * returns whether an error dialog was shown, and unknown commands return false. Example:
     * command 22 with a daily-visa article shows the popup and returns true, deferring the item
     * click.
     */
    @Override
    public boolean processCommand(int cmd, EventParams params, EventParams result) {
        if (AndroidInstantRuntime.support($ipChange, "81200")) {
            return ((Boolean) $ipChange.ipc$dispatch("81200", new Object[]{this, new Integer(cmd), params, result})).booleanValue();
        }
        switch (cmd) {
            case 10:
                handleChannelEvent(params);
                return true;
            case 22:
                // The visa popup takes precedence; the normal item click runs only when no popup
                // was shown.
                if (tryShowDailyVisa(context, cmd, params)) {
                    return true;
                }
                handleItemClickParams(params);
                return true;
            case 47:
                if (tryShowDailyVisa(context, cmd, params)) {
                    return true;
                }
                handleHyperlinkParams(params);
                return false;
            case 49:
                openThirdPartyLinks(params);
                return false;
            case 50:
                handleTagClick(params);
                return true;
            case 112: {
                VoiceState state = (VoiceState) params.get(EventParamsKey.VoiceState);
                VoiceReaderData voiceData = (VoiceReaderData) params.get(EventParamsKey.Arg1);
                AbstractCardData cardData = (AbstractCardData) params.get(EventParamsKey.CardData);
                ChannelItem channelItem = (ChannelItem) params.get(EventParamsKey.ChannelItem);
                // A missing ChannelItem gives parent id -1, and a missing ChannelId gives -1,
                // matching the "keep existing" value used elsewhere.
                long parentId = channelItem != null ? channelItem.id : -1;
                Long channelId = (Long) params.get(EventParamsKey.ChannelId);
                handleVoiceAction(cmd, state, voiceData, parentId, channelId != null ? channelId : -1, cardData);
                return true;
            }
            case 113:
                VoiceReaderData voiceData = (VoiceReaderData) params.get(EventParamsKey.Arg1);
                ChannelItem channelItem = (ChannelItem) params.get(EventParamsKey.ChannelItem);
                AbstractCardData cardData = (AbstractCardData) params.get(EventParamsKey.CardData);
                long parentId = channelItem != null ? channelItem.id : -1;
                Long channelId = (Long) params.get(EventParamsKey.ChannelId);
                // The voice state is passed as null, so no play or pause tracking happens for
                // add-to-playlist.
                handleVoiceAction(cmd, null, voiceData, parentId, channelId != null ? channelId : -1, cardData);
                return true;
            case 1200:
                // Null params are treated as handled without liking.
                if (params == null) {
                    return true;
                }
                STLikeUtil.doArticleLike(
                        "from_list",
                        (Article) params.get(EventParamsKey.ArticleKey),
                        "", "list",
                        (Boolean) params.get(EventParamsKey.DoLikeKey),
                        (ArticleLikeActionCallback) params.get(EventParamsKey.RequestCallbackKey)
                );
                return true;
            case 1201:
                // Offline, only the no-network toast is shown and the share panel never opens.
                if (NetworkUtil.isNetworkConnected()) {
                    handleShareEvent(params);
                } else {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                }
                return true;
            case 1320:
                // Marks the item read without opening it.
                ItemClickData data = ItemClickData.buildFromParams(params);
                boolean needChangeCardStatus = params.get(EventParamsKey.NeedChangeCardStatus, true);
                markItemRead(data, needChangeCardStatus);
                return true;
            case 1047:
                return handleErrorDialogLink(params);
            // Opens the card's own url with the player core id from the params.
            case 1321:
                handlePlayerCoreUrl(params);
                return true;
        }

        return false;
    }
}
