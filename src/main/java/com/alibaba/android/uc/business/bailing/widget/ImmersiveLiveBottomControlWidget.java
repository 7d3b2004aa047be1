/*
 * Builds and drives the bottom overlay of an immersive live card. A vertical content column holds
 * a first row with the live status view and reco reason, then the author row, the two-line tagged
 * title and a hidden op mark view; a play-next widget sits over it at the bottom of the frame.
 * setArticle binds an article and rebuilds the reco reason, title, author row and live status, and
 * the title may be redrawn later when op mark icon captures report back. The live state is kept in
 * liveStatus and roomId, changed by setArticle, onStatusChanged, syncLiveStatus and
 * onLiveRoomOffline, and pushed to liveStatusView again whenever the widget becomes visible.
 * showPlayNextAnimation and hidePlayNextAnimation swap the content column and play-next widget,
 * and canDim combines that with the playing flag.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.text.TextUtils;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.DimLightAnimHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveRecoReasonHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTagUtils;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.business.feeds.channel.widget.live.LiveStatusView;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.framework.ui.widget.TagTextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.tag.OnTagClickListener;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 沉浸式【直播】底部
 *
 */
public class ImmersiveLiveBottomControlWidget extends FrameLayout implements OnStatusChangedListener, DimLightAnimHelper.OnCanDimChecker {

    /**
     * Checked at the top of most methods: when AndroidInstantRuntime.support accepts the method's
     * id, the call goes to ipChange.ipc$dispatch with this and the arguments, and the rest of the
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Article bound now; setArticle replaces it only for a different instance, the capture
     * listeners compare against it to drop late results, and the click handlers read its style
     * type for tracking.
     */
    protected Article mArticle;

    /**
     * Receives the title, author and topic events; while null the click handlers skip both
     * tracking and the event.
     */
    @Nullable
    protected IObserver mObserver;

    @Nullable
    private TagTextView titleView;

    @Nullable
    private ImmersiveAuthorInfoView authorInfoView;

    /**
     * Shown by showPlayNextAnimation and hidden by hidePlayNextAnimation; its visibility is also
     * one of the two inputs of canDim.
     */
    @Nullable
    private ImmersiveBottomPlayNextWidget playNextWidget;

    /**
     * Title handed to playNextWidget when it is shown; while it is null, showPlayNextAnimation
     * returns without doing anything.
     */
    @Nullable
    private String nextTitle;

    /**
     * Set by setPlayState and read only by canDim.
     */
    private boolean playing = false;

    @Nullable
    private IVideoProvider videoProvider;

    /**
     * Last accepted live state, -1 until onStatusChanged or updateLiveStatus accepts state 1 or
     * syncLiveStatus stores any value; onLiveRoomOffline puts it back to -1 for the matching room.
     * While it is 1, becoming visible re-syncs liveStatusView.
     */
    @LiveRoomStatus
    private int liveStatus = -1;

    @Nullable
    private LiveStatusView liveStatusView;

    /**
     * Room of the bound article or of the last accepted status update; sent with every syncStatus
     * call and matched against offline notices.
     */
    private String roomId;
    /**
     * 为推荐理由的 view
     */
    @Nullable
    private OpMarkDescView recoReasonView;

    /**
     * Kept GONE inside the content column; it is the view handed to the ImmersiveTagUtils capture
     * calls whose listeners return title icons for the article.
     */
    @Nullable
    private OpMarkDescView opMarkView;

    /**
     * 内容容器：标题等显示区域
     */
    @Nullable
    private LinearLayout contentLayout;

    /**
     * Stores the provider and observer, sets the side padding and builds the whole view tree right
     * away, so the child views exist before setArticle or any status callback can reach them.
     */
    public ImmersiveLiveBottomControlWidget(@NonNull Context context, @Nullable IVideoProvider videoProvider,
                                            @Nullable IObserver observer) {
        super(context);
        this.videoProvider = videoProvider;
        this.mObserver = observer;

        int paddingLR = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        setPadding(paddingLR, 0, paddingLR, 0);

        initViews();
    }

    /**
     * Shows the author row only when ArticleHelper finds an author; otherwise the row is GONE and
     * takes no space, so the title sits directly under the first row.
     */
    private void updateAuthorInfo(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69559")) {
            ipChange.ipc$dispatch("69559", new Object[]{this, article});
            return;
        }
        if (authorInfoView == null) {
            return;
        }
        WeMediaAuthor weMediaAuthor = ArticleHelper.getAuthor(article);
        if (weMediaAuthor != null) {
            authorInfoView.setVisibility(VISIBLE);
            authorInfoView.setWeMediaAuthInfo(weMediaAuthor);
        } else {
            authorInfoView.setVisibility(GONE);
        }
    }

    /**
     * Maps the article's raw live status and start time through LiveRoomStatusAdapter and records
     * the room id whenever a live room exists. Only state 1 makes the view visible, and it is
     * stored and synced only if it differs from the stored state. Example: stored -1 and adapted 1
     * give a visible view, liveStatus 1 and one syncStatus; calling again with 1 only sets
     * visibility; a later adapted value other than 1 changes nothing except roomId.
     */
    private void updateLiveStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69562")) {
            ipChange.ipc$dispatch("69562", new Object[]{this});
            return;
        }
        // A null article, bean or live room leaves roomId, liveStatus and the view exactly as they
        // were.
        if (mArticle != null && mArticle.getBean() != null && mArticle.getBean().liveRoom != null) {
            ArticleItem item = mArticle.getBean();
            int realState = LiveRoomStatusAdapter.adapt(item.liveRoom.getLiveStatus(), item.liveRoom.getStartTime());
            roomId = item.liveRoom.getRoomId();
            if (realState == 1) {
                liveStatusView.setVisibility(View.VISIBLE);
            }
            if (realState != liveStatus) {
                if (realState == 1) {
                    liveStatus = realState;
                    liveStatusView.syncStatus(roomId, realState);
                }
            }
        }
    }

    /**
     * Multi-icon path: applyTitle receives the whole icon list with isMulti true; with neither a
     * title nor tag items the title text is cleared instead.
     */
    private void updateTitleWithIcons(Article article, List<TagTextView.LeftIcon> leftIcons) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69565")) {
            ipChange.ipc$dispatch("69565", new Object[]{this, article, leftIcons});
            return;
        }
        if (StringUtil.isNotEmpty(article.getTitle()) || !CollectionUtil.isEmpty(article.getBean().tagItems)) {
            applyTitle(article, leftIcons, true);
        } else {
            titleView.setTextWithoutTag("");
        }
    }

    /**
     * Chooses how the title is built. The multi-label switch wins first; next, an op mark that is
     * present and enabled is captured into an icon when canCapture allows, otherwise the title is
     * drawn with no icon at all; in every remaining case a VR live article gets the VR icon and
     * any other article none.
     */
    private void updateTitleTags(@NonNull Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69567")) {
            ipChange.ipc$dispatch("69567", new Object[]{this, article});
            return;
        }
        if (article == null || article.getBean() == null) {
            return;
        }
        //multi
        if (ImmersiveAguaSwitcher.titleSupportMultipleLabel()) {
            updateMultiOpMarkTitle(article);
            return;
        }
        boolean enableOpMark = ImmersiveAguaSwitcher.getImmersiveTitleTagEnableOpMark();
        boolean hasOpMark = ImmersiveTagUtils.hasOpMark(article);
        if (hasOpMark && enableOpMark) {
            if (ImmersiveTagUtils.canCapture(article)) {
                captureOpMarkAndUpdate(article);
            } else {
                updateTitleWithIcon(article, null);
            }
            return;
        }

        TagTextView.LeftIcon icon = null;
        // 白日梦标题左边要加个 prefix
        if (VideoUtil.isVrLiveType(article)) {
            icon = new TagTextView.LeftIcon()
                    .setIconRes(R.drawable.icon_vr_tag)
                    .setType(1)
                    .setWidth(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24))
                    .setHeight(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        }
        updateTitleWithIcon(article, icon);
    }

    /**
     * Builds the author row; a click first needs a network connection, showing a toast otherwise,
     * then tracks and sends event 30003, exactly like a title click.
     */
    private ImmersiveAuthorInfoView createAuthorInfoView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69570")) {
            return (ImmersiveAuthorInfoView) ipChange.ipc$dispatch("69570", new Object[]{this});
        }
        ImmersiveAuthorInfoView authorInfoView = new ImmersiveAuthorInfoView(getContext());
        authorInfoView.setOnAuthorInfoClickListener(new ImmersiveAuthorInfoView.OnAuthorInfoClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onAuthorInfoClick() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69521")) {
                    ipChange.ipc$dispatch("69521", new Object[]{this});
                    return;
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network),
                            Toast.LENGTH_SHORT);
                    return;
                }
                if (mObserver != null) {
                    // Reads the style type of mArticle, so a click with an observer set relies on
                    // an article having been bound first.
                    BailingTracker.trackBtnClick(String.format("card_%s", mArticle.getStyle_type()), "0", "video_title_btn", "0");
                    mObserver.handleEvent(30003, null, null);
                }
            }
        });
        return authorInfoView;
    }

    /**
     * The title allows at most two lines and caps the text scale at 1.4; the 10 px passed to
     * setLineSpacing is extra spacing added to each line, with a multiplier of 1.
     */
    private TagTextView createTitleView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69572")) {
            return (TagTextView) ipChange.ipc$dispatch("69572", new Object[]{this});
        }
        TagTextView titleView = new TagTextView(getContext());
        titleView.setEnableChangeFontSize(true);
        titleView.setMaxFontScaleLimit(1.4f);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));

        titleView.setMaxLines(2);
        titleView.setLineSpacing(10.0f, 1.0f);
        titleView.setExpandHint(null);

        // The typeface is applied to the tags only when TypeFaceUtil returns one, leaving the tag
        // font unchanged otherwise.
        Typeface typeface = TypeFaceUtil.createFZTEYS(getContext());
        if (typeface != null) {
            titleView.setTagTypeface(typeface);
        }
        // Same network check, tracking and event as the author row click.
        titleView.setOnClickListener(new ThrottleClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69527")) {
                    ipChange.ipc$dispatch("69527", new Object[]{this, v});
                    return;
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network),
                            Toast.LENGTH_SHORT);
                    return;
                }
                if (mObserver != null) {
                    BailingTracker.trackBtnClick(String.format("card_%s", mArticle.getStyle_type()), "0", "video_title_btn", "0");
                    mObserver.handleEvent(30003, null, null);
                }
            }
        });
        return titleView;
    }

    /**
     * Builds the tree in display order: the content column gets the first row, author row and
     * title, and is placed at the bottom of the frame. playNextWidget is added after it with the
     * same bottom gravity, so the two overlap and the play-next widget draws on top. The hidden op
     * mark view is appended last to the column.
     */
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69582")) {
            ipChange.ipc$dispatch("69582", new Object[]{this});
            return;
        }
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams containerParams;

        LinearLayout firstLayout = new LinearLayout(getContext());
        firstLayout.setGravity(Gravity.CENTER_VERTICAL);
        containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        contentLayout.addView(firstLayout, containerParams);

        addLiveStatusView(firstLayout);

        // The reco reason is given the live status height so both items of the first row match in
        // height.
        recoReasonView = ImmersiveRecoReasonHelper.createRecoReasonView(getContext(),
                ResHelper.getDimenInt(R.dimen.st_live_status_height),
                new Rect(ResHelper.dpToPxI(4), 0, 0, 0));
        firstLayout.addView(recoReasonView);

        addAuthorInfoView(contentLayout);

        addTitleView(contentLayout);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(contentLayout, params);

        addPlayNextWidget();

        // GONE means this view takes no space in the column; it is used by the capture helpers and
        // by reset.
        opMarkView = new OpMarkDescView(getContext());
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(opMarkView, p);
        opMarkView.setVisibility(GONE);
    }

    private void addAuthorInfoView(LinearLayout containerLayout) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69585")) {
            ipChange.ipc$dispatch("69585", new Object[]{this, containerLayout});
            return;
        }
        authorInfoView = createAuthorInfoView();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        containerLayout.addView(authorInfoView, params);
    }

    /**
     * Starts GONE, so the content column is what shows first and canDim can report true once
     * playing.
     */
    private void addPlayNextWidget() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69587")) {
            ipChange.ipc$dispatch("69587", new Object[]{this});
            return;
        }
        playNextWidget = new ImmersiveBottomPlayNextWidget(getContext());
        playNextWidget.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(playNextWidget, params);
    }

    /**
     * Fixed height st_live_status_height with a width that wraps content; its background colour is
     * built from alpha_20 and the white colour resource.
     */
    private void addLiveStatusView(LinearLayout containerLayout) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69589")) {
            ipChange.ipc$dispatch("69589", new Object[]{this, containerLayout});
            return;
        }
        liveStatusView = new LiveStatusView(getContext());
        liveStatusView.setBackBgDrawableColor(ResHelper.getColor(R.integer.alpha_20, R.color.common_default_white_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.st_live_status_height));
        containerLayout.addView(liveStatusView, params);
    }

    private void addTitleView(LinearLayout containerLayout) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69591")) {
            ipChange.ipc$dispatch("69591", new Object[]{this, containerLayout});
            return;
        }
        titleView = createTitleView();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        containerLayout.addView(titleView, params);
    }

    /**
     * Requests a list of op mark icons through ImmersiveTagUtils; the listener builds the title
     * through updateTitleWithIcons unless the widget has moved to another article.
     */
    private void updateMultiOpMarkTitle(Article mArticle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69598")) {
            ipChange.ipc$dispatch("69598", new Object[]{this, mArticle});
            return;
        }
        ImmersiveTagUtils.postCaptureOpMarkList(opMarkView, mArticle, new ImmersiveTagUtils.CaptureMultiListener() {

            private static transient IpChange $ipChange;

            @Override
            public void captureIconList(Article article, List<TagTextView.LeftIcon> leftIcons) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69542")) {
                    ipChange.ipc$dispatch("69542", new Object[]{this, article, leftIcons});
                    return;
                }
                // Compares the article this request was made for with the one bound now; a
                // mismatch means setArticle has bound another article since, and drawing would put
                // the old article's icons on the new title.
                if (mArticle != ImmersiveLiveBottomControlWidget.this.mArticle) {
                    return;
                }
                updateTitleWithIcons(article, leftIcons);
            }
        });
    }

    /**
     * Single-icon form of the same capture, with the same stale-article check, ending in
     * updateTitleWithIcon.
     */
    private void captureOpMarkAndUpdate(Article mArticle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69602")) {
            ipChange.ipc$dispatch("69602", new Object[]{this, mArticle});
            return;
        }
        ImmersiveTagUtils.postCaptureOpMark(opMarkView, mArticle, new ImmersiveTagUtils.CaptureListener() {

            private static transient IpChange $ipChange;

            @Override
            public void capture(Article article, TagTextView.LeftIcon leftIcon) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69536")) {
                    ipChange.ipc$dispatch("69536", new Object[]{this, article, leftIcon});
                    return;
                }
                if (mArticle != ImmersiveLiveBottomControlWidget.this.mArticle) {
                    return;
                }
                updateTitleWithIcon(article, leftIcon);
            }
        });
    }

    /**
     * The icon may be null (no VR prefix, or capture not allowed); it is still wrapped into a
     * one-entry list, and applyTitle with isMulti false takes entry 0 as the icon, null included.
     */
    private void updateTitleWithIcon(Article mArticle, TagTextView.LeftIcon icon) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69613")) {
            ipChange.ipc$dispatch("69613", new Object[]{this, mArticle, icon});
            return;
        }
        if (StringUtil.isNotEmpty(mArticle.getTitle()) || !CollectionUtil.isEmpty(mArticle.getBean().tagItems)) {
            List<TagTextView.LeftIcon> iconList = new ArrayList<>();
            iconList.add(icon);
            applyTitle(mArticle, iconList, false);
        } else {
            titleView.setTextWithoutTag("");
        }
    }

    /**
     * With topic support off or no type 2 tag items, only the title and icons are set. Otherwise
     * the title and every topic text are joined into one string, each topic becomes a TagInfo at
     * its own offset, and a tag click listener replaces the previous one.
     */
    private void applyTitle(@NonNull Article mArticle, List<TagTextView.LeftIcon> iconList, boolean isMulti) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69617")) {
            ipChange.ipc$dispatch("69617", new Object[]{this, mArticle, iconList, Boolean.valueOf(isMulti)});
            return;
        }

        if (!STFeedsConfigHelper.instance().needSupportTopic()) {
            if (isMulti) {
                titleView.setTextAndIconWithoutTag(mArticle.getTitle(), iconList);
            } else {
                titleView.setTextWithoutTag(CollectionUtil.isEmpty(iconList) ? null : iconList.get(0), mArticle.getTitle());
            }
            return;
        }

        List<ArticleItem> topicItems = mArticle.getBean().getTagItemsWithType(2);
        if (CollectionUtil.isEmpty(topicItems)) {
            if (isMulti) {
                titleView.setTextAndIconWithoutTag(mArticle.getTitle(), iconList);
            } else {
                titleView.setTextWithoutTag(CollectionUtil.isEmpty(iconList) ? null : iconList.get(0), mArticle.getTitle());
            }
            return;
        }

        // Each tag's start is the builder length before its own text is added. For a title "Hi"
        // and two topics whose texts are 4 chars long, the starts are 3 and 8. The built string is
        // "Hi " plus the first text plus a space plus the second text, 12 chars in all.
        StringBuilder titleBuilder = new StringBuilder();
        // A title is followed by one space before the first tag; without a title the first tag
        // starts at offset 0.
        if (StringUtil.isNotEmpty(mArticle.getTitle())) {
            titleBuilder.append(mArticle.getTitle()).append(" ");
        }
        List<TagInfo> tagInfoList = new ArrayList<>(topicItems.size());
        for (int i = 0, size = topicItems.size(); i < size; i++) {
            ArticleItem topic = topicItems.get(i);
            // The tag URL comes from the first jump info, so each topic item needs at least one
            // jump info or get(0) throws.
            TagInfo tagInfo = TagInfo.builder()
                    .setId(topic.id)
                    .setText(TopicUtils.buildTopicTitle(topic.getTitle()))
                    .setStart(titleBuilder.length())
                    .setUrl(topic.jumpInfos.get(0).getUrl())
                    .build();
            tagInfoList.add(tagInfo);
            // Every topic's text is appended after its start is taken.
            // The separator space is added only between topics.
            titleBuilder.append(tagInfo.getText());
            if (i < size - 1) {
                titleBuilder.append(" ");
            }
        }

        //update title
        if (isMulti) {
            titleView.setTextAndIconWithTags(iconList, titleBuilder.toString(), tagInfoList);
        } else {
            titleView.setTextWithTags(
                    CollectionUtil.isEmpty(iconList) ? null : iconList.get(0),
                    titleBuilder.toString(),
                    tagInfoList);
        }

        //update listener
        titleView.setOnTagClickListener(new OnTagClickListener() {

            private static transient IpChange $ipChange;

            // Sends event 30006 when an observer exists, then sends event 50 carrying the article
            // bound at tap time and the tapped tag, recycling the params afterwards.
            @Override
            public void onTagClick(@NonNull TagInfo tagInfo) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69533")) {
                    ipChange.ipc$dispatch("69533", new Object[]{this, tagInfo});
                    return;
                }
                if (mObserver != null) {
                    mObserver.handleEvent(30006, null, null);
                }

                EventParams.obtain()
                        .put(EventParamsKey.CardData, ImmersiveLiveBottomControlWidget.this.mArticle)
                        .put(EventParamsKey.TagInfo, tagInfo)
                        .send(50, mObserver)
                        .recycle();
            }
        });
    }

    /**
     * True only while playing and while the play-next widget is missing or GONE. Example: playing
     * with the widget GONE gives true; playing with the widget VISIBLE, or not playing at all,
     * gives false.
     */
    @Override
    public boolean canDim() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69569")) {
            return ((Boolean) ipChange.ipc$dispatch("69569", new Object[]{this})).booleanValue();
        }
        return (playNextWidget == null || playNextWidget.getVisibility() == View.GONE) && playing;
    }

    /**
     * 获取当前全部可见的 topic(标签)
     * @return 可见标签
     */
    public List<TagInfo> getExposeTags() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69574")) {
            return (List) ipChange.ipc$dispatch("69574", new Object[]{this});
        }
        // Returns null rather than an empty list when the title view was never built.
        if (titleView == null) {
            return null;
        }
        return titleView.getShownTags();
    }

    /**
     * 停止“下一个”标题的动效
     */
    public void hidePlayNextAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69576")) {
            ipChange.ipc$dispatch("69576", new Object[]{this});
            return;
        }
        if (playNextWidget == null) {
            return;
        }

        // From a shown state only: the content column becomes visible again, a zero-duration
        // animator jumps translationY to the 15 dimen offset where showPlayNextAnimation starts,
        // and the widget is set GONE. An already GONE widget leaves everything unchanged.
        if (playNextWidget.getVisibility() != View.GONE) {
            contentLayout.setVisibility(View.VISIBLE);
            ObjectAnimator ani = ObjectAnimator.ofFloat(playNextWidget, "translationY",
                    0f, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_15));
            ani.setDuration(0);
            ani.setInterpolator(new LinearInterpolator());
            ani.start();
            playNextWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Same mapping as updateLiveStatus, but roomId is taken from the status only when the state is
     * accepted; a state other than 1, or 1 again, changes nothing. This path never changes the
     * view's visibility.
     */
    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean liveRoomStatusBean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69594")) {
            ipChange.ipc$dispatch("69594", new Object[]{this, liveRoomStatusBean});
            return;
        }
        int realState = LiveRoomStatusAdapter.adapt(liveRoomStatusBean.liveStatus, liveRoomStatusBean.startTime);
        if (realState != liveStatus) {
            if (realState == 1) {
                liveStatus = realState;
                roomId = liveRoomStatusBean.roomId;
                liveStatusView.syncStatus(roomId, realState);
            }
        }
    }

    @Override
    public void onLiveRoomOffline(@NonNull LiveRoomStatusBean statusBean) {
        // The stored live state is dropped when its room goes offline, so becoming visible again
        // no longer re-syncs the view as live.
        if (statusBean.isLiveRoomOffline() && TextUtils.equals(roomId, statusBean.roomId)) {
            liveStatus = -1;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69595")) {
            ipChange.ipc$dispatch("69595", new Object[]{this, changedView, Integer.valueOf(visibility)});
            return;
        }
        super.onVisibilityChanged(changedView, visibility);
        // This callback also runs when an ancestor changes visibility; on VISIBLE with a stored
        // state 1, the view is synced again with the stored room id.
        if (visibility == View.VISIBLE) {
            if (liveStatus == 1) {
                liveStatusView.syncStatus(roomId, liveStatus);
            }
        }
    }

    /**
     * 重置：停止“下一个”标题的动效并移除回调
     */
    public void reset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69604")) {
            ipChange.ipc$dispatch("69604", new Object[]{this});
            return;
        }
        // Hiding play-next first brings the content column back, so a reused widget starts with
        // its content showing.
        hidePlayNextAnimation();
        if (opMarkView != null) {
            opMarkView.removeCallbacks(null);
        }
    }

    public void setArticle(Article mArticle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69607")) {
            ipChange.ipc$dispatch("69607", new Object[]{this, mArticle});
            return;
        }
        // Rebinding the same instance returns early, so it neither rebuilds the title nor starts
        // another capture.
        if (mArticle == this.mArticle) {
            return;
        }
        this.mArticle = mArticle;
        // The reco reason is bound even for a null article; title and author update only for a
        // non-null one, and updateLiveStatus runs last and checks for null itself.
        ImmersiveRecoReasonHelper.bindRecoReason(mArticle, recoReasonView, 2);
        if (mArticle != null) {
            updateTitleTags(mArticle);
            updateAuthorInfo(mArticle);
        }
        updateLiveStatus();
    }

    /**
     * 设置下一个标题
     *
     * @param nextTitle 下一个标题
     */
    public void setNextTitle(String nextTitle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69609")) {
            ipChange.ipc$dispatch("69609", new Object[]{this, nextTitle});
            return;
        }
        this.nextTitle = nextTitle;
    }

    public void setPlayState(boolean isPlaying) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69610")) {
            ipChange.ipc$dispatch("69610", new Object[]{this, Boolean.valueOf(isPlaying)});
            return;
        }
        playing = isPlaying;
    }

    /**
     * 外部控制“下一个”标题的显示
     */
    public void showPlayNextAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69623")) {
            ipChange.ipc$dispatch("69623", new Object[]{this});
            return;
        }
        if (nextTitle == null) {
            return;
        }

        if (playNextWidget == null) {
            return;
        }
        // Only from GONE: the column turns INVISIBLE, which unlike GONE keeps its space in the
        // frame; the widget gets the title and slides from 15 dimen below its place to 0 over 400
        // ms, linearly. A call while it is already shown does nothing.
        if (playNextWidget.getVisibility() == View.GONE) {
            // 为了确保比较正确的进行计算，需要在当前状态中的渲染
            contentLayout.setVisibility(View.INVISIBLE);
            playNextWidget.setTitle(nextTitle);
            playNextWidget.setVisibility(View.VISIBLE);

            ObjectAnimator ani = ObjectAnimator.ofFloat(playNextWidget, "translationY",
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_15), 0f);
            ani.setDuration(400);
            ani.setInterpolator(new LinearInterpolator());
            ani.start();
        }
    }

    /**
     * 同步直播状态
     */
    public void syncLiveStatus(@LiveRoomStatus int liveStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69624")) {
            ipChange.ipc$dispatch("69624", new Object[]{this, Integer.valueOf(liveStatus)});
            return;
        }
        // Stores any state, not just 1, and pushes it with the current roomId; after a value other
        // than 1, a later onStatusChanged with adapted state 1 counts as a change and is accepted
        // again.
        this.liveStatus = liveStatus;
        liveStatusView.syncStatus(roomId, liveStatus);
    }

}
