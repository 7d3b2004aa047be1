/*
 * Drives a title bar view from numbered commands passed to processCommand, and reports taps to the
 * IObserver given at construction. Command 1007 stores the title and interaction settings.
 * Commands 1006 and 1009 load the first we-media author and decide whether the share/more button
 * shows. Command 1017 maps web scroll positions to header animation states and author widgets,
 * 1018 replaces the heights those thresholds start from, and 1020 forwards a voice state. Async
 * callbacks and the subscription listener write the author and follow fields, which the scroll
 * handler reads on each run. registerListener and unRegisterListener must be called as a pair.
 */
package com.alibaba.android.uc.service.web.view.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.book.BookUiHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoCallback;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.uc.service.voice.interfaces.VoiceState;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.alibaba.android.uc.service.web.util.WebTracker;
import com.alibaba.android.uc.service.web.view.ViewIdUtils;
import com.alibaba.android.uc.service.web.view.titlebar.voice.TitleVoiceView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.FontsOverride;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Desc: 通用标题栏控件
 */

public class TitleBar extends LinearLayout implements IProcessor, View.OnClickListener {


    private final String tag = TitleBar.class.getSimpleName();
    private final boolean forceShare = false;
    /**
     * Command 1018 can replace baseOffset and subscribeTopHeight. bgStartOffset and
     * widgetStartOffset are only initial values here, because every 1017 command recomputes them
     * from those two bases and the view height.
     */
    private int baseOffset = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_25);
    private int bgStartOffset = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
    private int subscribeTopHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60);
    private int widgetStartOffset = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48);
    /**
     * 是否存在自媒体作者信息
     */
    private boolean hasAuthor = true;
    /**
     * 文章详细信息是否已请求过
     */
    private AtomicBoolean requestPending = new AtomicBoolean(false);
    //标题互动内容类型
    private int interactionActionType = 1;

    /**
     * Receives events 4018 and 4019 from onClick; when it is null, taps on the author widgets do
     * nothing.
     */
    private IObserver eventObserver;
    /**
     * Looked up lazily by view id and then cached. It stays null if the layout has no matching
     * widget, and in that case author and animation updates are skipped.
     */
    private TitleBarWeMediaItemView weMediaView;
    /**
     * First author of the current article. The async author-info result fills this same object in
     * place, and both clicks and the scroll handler read it.
     */
    private WeMediaAuthor weMediaAuthor;
    /**
     * Written by the author-info result and by the subscription listener, and pushed to the widget
     * on every scroll command. onClick sends its negation as the requested state.
     */
    private boolean isFollowed;
    // 互动title的缩略图
    private String thumbnailUrl = "";
    /**
     * Desc: 监听订阅信息更改
     */
    private STSubscriptionChangedListener subscriptionListener = new STSubscriptionChangedListener() {
        @Override
        public void onChanged(List<STSubscriptionInfo> subscriptions) {
            // There is nothing to match until updateWeMediaAuthor has stored an author.
            if (weMediaAuthor == null) {
                return;
            }

            if (subscriptions == null || subscriptions.isEmpty()) {
                return;
            }

            // Matching uses the combined key of id and type, so the same id with another type does
            // not count. Entries with an empty id are skipped, and if several entries match, the
            // last one decides.
            String id = STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor.wmId, weMediaAuthor.wmType);

            //仅在当前作者发生变化时再进行处理
            for (int i = 0, size = subscriptions.size(); i < size; i++) {
                STSubscriptionInfo cur = subscriptions.get(i);
                if (cur != null) {
                    if (StringUtil.isNotEmpty(cur.wmId)) {
                        String changedId = STWeMediaDataUtils.getWeMediaUniqueKey(cur.wmId, cur.wmType);
                        if (StringUtil.equals(id, changedId)) {
                            isFollowed = cur.isFollowed;
                            if (weMediaView != null) {
                                weMediaView.setFollowState(isFollowed);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * 标题栏标题
     */
    private String titleText;
    // 是否启动互动
    private boolean interactionEnabled;

    public TitleBar(Context context, IObserver observer) {
        // Being clickable makes the bar consume touches, so they do not fall through to views
        // behind it.
        super(context);
        this.eventObserver = observer;
        setClickable(true);
    }

    /**
     * 请求文章详细信息
     *
     * @param itemId
     */
    private void requestArticleInfo(String itemId) {
        // getAndSet lets at most one request through for the life of this bar, because nothing in
        // this class clears the flag. An empty id neither requests nor sets the flag, so a later
        // command can still try.
        if (!TextUtils.isEmpty(itemId) && !requestPending.getAndSet(true)) {
            Services.get(IFeedDataService.class).getArticleInfoService().asyncGetRequestInfo(itemId,
                    new IArticleInfoCallback<ArticleItemWrapper>() {
                        // A failed request leaves the button as it is and keeps the flag set, so
                        // no retry happens.
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onCallback(ArticleItemWrapper wrapper) {
                            if (wrapper != null) {
                                ArticleItem item = wrapper.getItem();
                                boolean isShareEnable = isShareableItem(item);
                                WebTracker.info(TOCTrackerMsgBean.builder()
                                        .setInvokeInfo("TitleBar", "getArticleAndSet")
                                        .addInvokeArgs("shareEnable", String.valueOf(item.shareEnable))
                                        .addInvokeArgs("title", item.getTitle())
                                        .build()
                                );
                                // The button shows when the server flag is set or the item type is
                                // 65, 66 or 67. For example, shareEnable false with type 66 still
                                // shows it, while false with type 1 hides it.
                                setTopShareEnablity(item.shareEnable || isShareEnable);
                            }
                        }
                    });
        }
    }

    /**
     * True only for a non-null item whose type is 65, 66 or 67; a null item gives false.
     */
    private boolean isShareableItem(ArticleItem item) {
        if (item != null) {
            return item.item_type == 65 || item.item_type == 66 || item.item_type == 67;
        }

        return false;
    }

    /**
     * 更新标题栏订阅作者信息
     */
    private void updateWeMediaAuthor(EventParams params) {
        if (params != null) {
            WebSource source = params.get(EventParamsKey.WebSource, null);
            AbstractCardData cardData = WebSourceHelper.getSTCardDataFromWebSource(source);
            // Returns quietly unless the web source yields an Article whose bean has at least one
            // author; only the first author is used.
            if (!(cardData instanceof Article)) {
                return;
            }
            ArticleItem item = (ArticleItem) cardData.getBean();

            if (item == null) {
                return;
            }

            if (CollectionUtil.isEmpty(item.wmAuthors)) {
                return;
            }

            this.weMediaAuthor = item.wmAuthors.get(0);
            if (this.weMediaView == null) {
                this.weMediaView = getTitleWeMedia();
            }
            // The icon is set at once from local card data, before the remote author info arrives.
            if (this.weMediaView != null && weMediaAuthor.authorIcon != null) {
                this.weMediaView.setAuthorIcon(weMediaAuthor.authorIcon.authorIconUrl);
            }

            // The result only updates fields. The header widgets pick up hasAuthor and isFollowed
            // on the next 1017 scroll command; only the hide below takes effect immediately.
            WeMediaActionHelper.handleGetWeMediaAuthorInfoAction(weMediaAuthor, new UCFeedsInterface.ResultCallback() {
                @Override
                public void onResult(JSONObject data) {
                    if (data == null) {
                        return;
                    }

                    // isNull is true both for an absent key and for a JSON null, so either one
                    // hides the widget. INVISIBLE keeps its layout space, unlike GONE.
                    if (data.isNull("wm_author")) {
                        hasAuthor = false;
                        if (weMediaView != null) {
                            weMediaView.setVisibility(INVISIBLE);
                        }
                    } else {
                        JSONObject wm_author = data.optJSONObject("wm_author");
                        // parseFrom writes into the stored author object, so later clicks send the
                        // refreshed data.
                        weMediaAuthor.parseFrom(wm_author);
                        if (wm_author != null) {
                            hasAuthor = true;
                            isFollowed = wm_author.optBoolean("is_followed");
                        }
                    }
                }
            });
        }
    }

    private void refreshTitleBar(EventParams params) {
        // Does nothing when the layout has no more button, since share visibility is the only
        // result of this method.
        View more = this.getTitleMore();
        if (more != null && params != null) {
            WebSource source = params.get(EventParamsKey.WebSource, null);
            AbstractCardData itemData = WebSourceHelper.getSTCardDataFromWebSource(source, true);
            if (itemData != null) {
                String itemId = itemData.getId();
                // An Article whose id has at least two characters triggers the remote lookup. Any
                // other card sets the flag instead, so no request is ever made for this bar and
                // the button keeps its current visibility.
                if (itemData instanceof Article && !TextUtils.isEmpty(itemId) && itemId.length() > 1) {
                    if (!requestPending.get()) {
                        requestArticleInfo(itemId);
                    }
                } else {
                    requestPending.set(true);
                }
            } else {
                // When the first lookup gives no data, visibility is decided locally from the card
                // bean, with no network call.
                AbstractCardData articleData = WebSourceHelper.getSTCardDataFromWebSource(source);
                if (articleData instanceof Article) {
                    ArticleItem bean = ((Article) articleData).getBean();
                    // A null bean counts as not shareable in both checks.
                    boolean isShareEnable = bean != null && bean.shareEnable;
                    String title = articleData.getTitle();
                    boolean isShareableItem = isShareableItem(((Article) articleData).getBean());
                    WebTracker.info(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("TitleBar", "refreshTitleBar")
                            .addInvokeArgs("shareEnable", String.valueOf(isShareEnable))
                            .addInvokeArgs("title", title)
                            .build()
                    );
                    setTopShareEnablity(isShareEnable || isShareableItem);
                }
            }
        }
    }

    private void showVoiceState(VoiceState voiceState) {
        TitleVoiceView voiceView = getVoiceView();
        if (voiceView != null) {
            voiceView.showVoiceWithState(voiceState);
        }
    }

    @Nullable
    private View getTitleMore() {
        return findViewById(ViewIdUtils.TITLE_BAR_MORE);
    }

    @Nullable
    private TextView getTitleTextView() {
        // Every lookup also applies the bold typeface and the click listener again. The title
        // therefore becomes tappable only after a 1007 command has run while a title view is
        // present.
        View v = findViewById(ViewIdUtils.TITLE_BAR_TITLE);
        TextView title = null;
        if (v instanceof TextView) {
            title = (TextView) v;
            title.setTypeface(FontsOverride.getSysTypeface("DEFAULT_BOLD"));
        }
        if (title != null) {
            title.setOnClickListener(this);
        }
        return title;
    }

    @Nullable
    private TitleBarWeMediaItemView getTitleWeMedia() {
        View v = findViewById(ViewIdUtils.TITLE_BAR_WE_MEDIA);
        // Null when the id is missing from the layout or the view has another type.
        return v instanceof TitleBarWeMediaItemView ? (TitleBarWeMediaItemView) v : null;
    }

    @Nullable
    private TitleVoiceView getVoiceView() {
        View v = findViewById(ViewIdUtils.TITLE_BAR_VOICE);
        return v instanceof TitleVoiceView ? (TitleVoiceView) v : null;
    }


    /**
     * 设置标题栏分享/更多按钮的visibility
     *
     * @param visibility
     */

    private void setTopShareEnablity(boolean visibility) {
        View titleMore = this.getTitleMore();
        if (titleMore != null) {
            // GONE rather than INVISIBLE, so the hidden button gives up its space.
            titleMore.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    private void setWebContainerTitleWeMedia(EventParams params) {
        if (params != null) {
            // 默认初始值设为0
            int currentScrollY = params.get(EventParamsKey.CURRENT_SCROLL_Y, 0);
            int oldScrollY = params.get(EventParamsKey.OLD_SCROLL_Y, 0);
            boolean isWebViewScroll = params.get(EventParamsKey.IS_WEBVIEW_SCROLL, true);
            // A missing scale defaults to 4, and a zero scale is replaced by 4 as well, which
            // keeps height divided by screenScale finite.
            float screenScale = params.get(EventParamsKey.WEB_VIEW_SCALE, 4f);
            if (screenScale == 0) {
                screenScale = 4;
            }

            boolean fling = params.get(EventParamsKey.FLING, false);

            // Both thresholds move up by the bar height divided by the scale. For example,
            // baseOffset 75, subscribeTopHeight 180, height 120 and scale 4 give bgStartOffset 45
            // and widgetStartOffset 150.
            bgStartOffset = baseOffset - (int) ((float) getHeight() / screenScale);
            widgetStartOffset = subscribeTopHeight - (int) ((float) getHeight() / screenScale);

            if (weMediaView == null) {
                weMediaView = this.getTitleWeMedia();
            }
            if (weMediaView != null) {
                weMediaView.setParentView(TitleBar.this);
                // With those numbers: scrolling down from 40 to 60 gives BG_IN, down from 140 to
                // 160 gives WIDGET_IN, up from 120 to 100 gives WIDGET_OUT, and up from 50 to 30
                // gives BG_OUT. A position equal to a threshold, an unchanged position, or
                // scrolling up while still above 150 matches no branch and keeps the current
                // state.
                if (currentScrollY > bgStartOffset && currentScrollY < widgetStartOffset && currentScrollY > oldScrollY) {
                    weMediaView.switchAnimState(TitleBarAnimState.AnimState.ANIM_STATE_BG_IN);
                } else if (currentScrollY > widgetStartOffset && currentScrollY > oldScrollY) {
                    weMediaView.switchAnimState(TitleBarAnimState.AnimState.ANIM_STATE_WIDGET_IN);
                } else if (currentScrollY > bgStartOffset && currentScrollY < widgetStartOffset && currentScrollY < oldScrollY) {
                    weMediaView.switchAnimState(TitleBarAnimState.AnimState.ANIM_STATE_WIDGET_OUT);
                } else if (currentScrollY < bgStartOffset && currentScrollY < oldScrollY && oldScrollY > 0 && (fling || ((double) (oldScrollY - currentScrollY) < widgetStartOffset * 1.5))) {
                    weMediaView.switchAnimState(TitleBarAnimState.AnimState.ANIM_STATE_BG_OUT);
                }

                // Follow state and author widgets are applied again on every scroll command; this
                // is how results from the async author request reach the header.
                weMediaView.setFollowState(isFollowed);

                // Author widgets show only when an author was stored and the remote lookup has not
                // reported it missing. hasAuthor starts true, so the local author is shown before
                // that lookup answers.
                if (weMediaAuthor != null && hasAuthor) {
                    if (weMediaView.getRoundedWrapper() != null) {
                        weMediaView.getRoundedWrapper().setVisibility(VISIBLE);
                    }
                    if (weMediaView.getSubscribeBtn() != null) {
                        weMediaView.getSubscribeBtn().setVisibility(VISIBLE);
                        weMediaView.getSubscribeBtn().setEnabled(true);
                    }
                    if (!TextUtils.isEmpty(weMediaAuthor.name)) {
                        if (weMediaView.getAuthorName() != null) {
                            weMediaView.getAuthorName().setVisibility(VISIBLE);
                            weMediaView.getAuthorName().setText(weMediaAuthor.name);
                        }
                    }

                    if (weMediaAuthor.authorIcon != null) {
                        weMediaView.setAuthorIcon(weMediaAuthor.authorIcon.authorIconUrl);
                    }
                } else {
                    if (weMediaView.getRoundedWrapper() != null) {
                        weMediaView.getRoundedWrapper().setVisibility(GONE);
                    }
                    if (weMediaView.getSubscribeBtn() != null) {
                        weMediaView.getSubscribeBtn().setVisibility(GONE);
                        weMediaView.getSubscribeBtn().setEnabled(false);
                    }
                    if (weMediaView.getAuthorName() != null) {
                        weMediaView.getAuthorName().setVisibility(GONE);
                    }
                }
                // Listeners are set again on every call; onClick tells the three sources apart by
                // view id.
                weMediaView.setAuthorIconClickListener(this);
                weMediaView.setAuthorNameClickListener(this);
                weMediaView.setSubscribeBtnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Author icon and name send event 4019 with the stored author, which is null if no author
        // was loaded.
        if (id == ViewIdUtils.TITLE_BAR_WE_MEDIA_AUTHOR_ICON || id == ViewIdUtils.TITLE_BAR_WE_MEDIA_AUTHOR_NAME) {
            if (eventObserver != null) {
                EventParams param = EventParams.obtain();
                param.put(EventParamsKey.TITLE_BAR_WE_MEDIA_INFO, weMediaAuthor);
                eventObserver.handleEvent(4019, param, null);
                // The params are recycled as soon as handleEvent returns, so the observer has to
                // read them during the call.
                param.recycle();
            }
        } else if (id == ViewIdUtils.TITLE_BAR_WE_MEDIA_SUBSCRIBE) {
            if (eventObserver != null) {
                EventParams param = EventParams.obtain();
                param.put(EventParamsKey.TITLE_BAR_WE_MEDIA_INFO, weMediaAuthor);
                // Carries the requested state, which is the negation of isFollowed. isFollowed
                // itself changes only when the subscription listener or the author lookup reports
                // it.
                param.put(EventParamsKey.TITLE_BAR_WE_MEDIA_IS_FOLLOWED, !isFollowed);
                eventObserver.handleEvent(4018, param, null);
                param.recycle();
            }
        } else if (id == ViewIdUtils.TITLE_BAR_TITLE) {
            // Title taps do nothing unless the last 1007 command enabled interaction and set the
            // type to DialogType.
            if (!interactionEnabled) {
                return;
            }
            if (interactionActionType == InteractionType.DialogType) {
                BookUiHelper.showTitleDialog(titleText, thumbnailUrl);
            }
        }
    }

    @Override
    public boolean processCommand(int type, EventParams params, EventParams result) {
        // Returns false for every command.
        switch (type) {
            case 1007: {
                if (params != null) {
                    String title = params.get(EventParamsKey.Title, null);
                    interactionEnabled = params.get(EventParamsKey.USER_INTERACTION_ENABLE, false);
                    // A missing type becomes -1, which matches no handled type.
                    interactionActionType = params.get(EventParamsKey.INTERACTION_ACTION_TYPE, -1);
                    titleText = params.get(EventParamsKey.Title, "");
                    thumbnailUrl = params.get(EventParamsKey.THUMB_NAIL_URL, "");
                    TextView titleTextView = getTitleTextView();
                    if (titleTextView != null) {
                        // The shown title changes only when it is non-blank after zero-width
                        // spaces are removed. For example, a title made only of U+200B keeps the
                        // old text, while titleText, which the dialog uses, still takes the new
                        // value.
                        if (null != title && StringUtil.isNotEmptyWithTrim(title.replaceAll("\\u200b", ""))) {
                            titleTextView.setText(title);
                        }
                    }
                }
                break;
            }
            case 1006:
            case 1009: {
                new StringBuilder().append("Title processCommand id = ").append(type == 1006);
                // Both calls read the web source from the same params and do not depend on each
                // other's result.
                updateWeMediaAuthor(params);
                refreshTitleBar(params);
                break;
            }
            case 1017: {
                setWebContainerTitleWeMedia(params);
                break;
            }
            case 1020: {
                // The state is forwarded only if the layout has a voice view.
                showVoiceState((VoiceState) params.get(EventParamsKey.VoiceState));
                break;
            }
            case 1018: {
                if (params != null) {
                    String barHeightInString = params.get(EventParamsKey.TITLE_BAR_HEIGHT, null);
                    String subscribeHeightInString = params.get(EventParamsKey.SUBSCRIBE_BAR_TOP_HEIGHT, null);

                    // Heights arrive as strings. An empty value, "0" or non-integer text keeps the
                    // current one.
                    if (!TextUtils.isEmpty(barHeightInString) && !barHeightInString.equals("0")) {
                        try {
                            // The new value takes effect on the next 1017 command, when the start
                            // offsets are recomputed.
                            this.baseOffset = Integer.valueOf(barHeightInString);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    if (!TextUtils.isEmpty(subscribeHeightInString) && !subscribeHeightInString.equals("0")) {
                        try {
                            this.subscribeTopHeight = Integer.valueOf(subscribeHeightInString);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    public void registerListener() {
        // Starts follow-state updates from the subscription service. Pair each call with
        // unRegisterListener, because the listener refers back to this view.
        if (subscriptionListener != null) {
            Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(subscriptionListener);
        }
    }

    public void unRegisterListener() {
        if (subscriptionListener != null) {
            Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(subscriptionListener);
        }
    }
}
