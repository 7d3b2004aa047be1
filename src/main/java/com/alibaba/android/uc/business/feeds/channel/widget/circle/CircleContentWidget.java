/*
 * Builds and binds the content area of a circle feed card: a header row (avatar, title lines,
 * official mark, follow button) above an expandable, tag-aware body text. The constructor builds
 * every child view once through initViews, and bind(Article) then fills them for each article.
 * Author display data goes through bindAuthorInfo. For one author type, bind first asks the
 * subscription service's cache before bindSubscribeButton wires the follow toggle. Tag clicks go
 * to the observer given at construction, the subscribe wrapper attached while binding is detached
 * when the view leaves the window, and theme changes rebuild the button backgrounds while keeping
 * the button's current status.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.circle.portal.SchoolCircleTracker;
import com.alibaba.android.uc.business.circle.widget.SchoolCircleActionBtn;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.WeMediaCardDataHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.framework.ui.widget.TagTextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.config.SwitcherConfig;
import com.calteno.open.commonui.tag.OnTagClickListener;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ImageBean;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.innermodel.circle.ShowInfo;
import com.calteno.open.feeds.model.innermodel.circle.UGCAuthorInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习圈内容区域
 */
public class CircleContentWidget extends ThemeLinearLayout {
    /**
     * Body text of the card. It carries the shared tag view id, and getContentView hands it out;
     * updateContentBottomMargin changes its bottom margin.
     */
    private TagTextView contentText;

    private LinearLayout headerLayout;
    private AvatarImageView avatarView;
    private TextView schoolNameView;
    private TextView officeMarkView;
    private TextView schoolSecondNameView;
    /**
     * Follow button at the right end of the header. It starts hidden; bindSubscribeButton shows
     * it, and bind hides it again when the article's first author does not qualify, so a rebound
     * view does not keep a button from an earlier article.
     */
    private SchoolCircleActionBtn actionBtn;

    /**
     * Created in initHeaderView. It is attached to the button in bindSubscribeButton and detached
     * in onDetachedFromWindow.
     */
    private CircleSubscribeBtnWrapper subscribeBtnWrapper;

    /**
     * Receives tag click events from the body text; set once in the constructor.
     */
    private final IObserver observer;

    /**
     * All child views exist as soon as construction ends, so bind may be called at any point
     * afterwards.
     */
    public CircleContentWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        initViews(context);
    }

    private void initContentView(Context context) {
        contentText = new TagTextView(context);
        // The shared id from AbsWithTagCircleCard lets card code locate this body view by id.
        contentText.setId(AbsWithTagCircleCard.TAG_VIEW_ID);
        contentText.setEnableChangeFontSize(true);
        contentText.setTagTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        // The size is passed in pixels converted from 16dp, unlike the header titles, which are
        // set in sp units.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(16));
        contentText.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        contentText.setTagTextColor(ResHelper.getColor(R.color.common_default_gold_color));
        contentText.setTagPressedTextColor(ResHelper.getColor(R.color.common_default_gold_color));
        contentText.setExpandTextColor(ResHelper.getColor(R.color.common_default_gold_color));
        contentText.setExpandPressedTextColor(ResHelper.getColor(R.color.common_default_gold_color));
        contentText.setExpandHint(CircleUtil.getContentExpandHint());
        contentText.setExpandTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        // The expand hint is shown, but clicking it does nothing on its own.
        contentText.setExpandClickable(false);
        // Adds no extra spacing and sets a line-height multiplier of 1.3.
        contentText.setLineSpacing(0, 1.3F);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The default 8dp gap below the body; updateContentBottomMargin can replace it later.
        params.bottomMargin = ResHelper.dpToPxI(8);
        addView(contentText, params);
    }

    /**
     * Lays out the header as a horizontal row: a 40dp avatar, an info column that fills the
     * remaining width, and the follow button at the end. The subscribe wrapper is created here as
     * well.
     */
    private void initHeaderView(Context context) {
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerParams.topMargin = ResHelper.dpToPxI(16);
        headerParams.bottomMargin = ResHelper.dpToPxI(12);
        addView(headerLayout, headerParams);

        avatarView = new AvatarImageView(context);
        avatarView.setTextSize(12);
        LayoutParams avatarParams = new LayoutParams(ResHelper.dpToPxI(40),
                ResHelper.dpToPxI(40));
        headerLayout.addView(avatarView, avatarParams);

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        // A width of 0 with weight 1 makes the info column take all space left over after the
        // avatar and the button, so the button stays pinned at the row's end.
        LayoutParams infoParams = new LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.weight = 1;
        infoParams.leftMargin = ResHelper.dpToPxI(8);
        headerLayout.addView(infoLayout, infoParams);

        LinearLayout schoolLayout = new LinearLayout(context);
        schoolLayout.setGravity(Gravity.CENTER_VERTICAL);
        schoolLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams schoolLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLayout.addView(schoolLayout, schoolLayoutParams);

        schoolNameView = new TextView(context);
        schoolNameView.setId(R.id.circle_item_school_name);
        schoolNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        schoolNameView.setIncludeFontPadding(false);
        schoolNameView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        schoolNameView.setMaxLines(1);
        schoolNameView.setEllipsize(TextUtils.TruncateAt.END);
        schoolNameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        LinearLayout.LayoutParams schoolNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The weight lets the title share its row with the official mark that follows it.
        schoolNameParams.weight = 1;
        schoolLayout.addView(schoolNameView, schoolNameParams);

        officeMarkView = new TextView(context);
        // Hidden until CircleUtil.inflateOfficeMark decides whether to show it for the bound
        // author.
        officeMarkView.setVisibility(View.GONE);
        officeMarkView.setGravity(Gravity.CENTER_VERTICAL);
        officeMarkView.setIncludeFontPadding(false);
        officeMarkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        officeMarkView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        officeMarkView.setTextColor(ResHelper.getColor(R.color.skin_circle_header_mark_text_color));
        int officeMarkViewPaddingHor = ResHelper.dpToPxI(4);
        officeMarkView.setPadding(officeMarkViewPaddingHor, 0, officeMarkViewPaddingHor, 0);
        // A fixed 16dp height with 4dp side padding keeps the mark a small pill next to the title.
        LinearLayout.LayoutParams officeMarkViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(16));
        officeMarkViewLayoutParams.leftMargin = ResHelper.dpToPxI(6);
        schoolLayout.addView(officeMarkView, officeMarkViewLayoutParams);

        schoolSecondNameView = new TextView(context);
        schoolSecondNameView.setId(R.id.circle_item_school_second_name);
        schoolSecondNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        schoolSecondNameView.setTextColor(ResHelper.getColor(R.color.skin_text_circle_secondary_name));
        schoolSecondNameView.setMaxLines(1);
        schoolSecondNameView.setEllipsize(TextUtils.TruncateAt.END);
        schoolSecondNameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams schoolNameSecondParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLayout.addView(schoolSecondNameView, schoolNameSecondParams);

        // Two texts and two backgrounds cover the button's two states. onThemeChanged rebuilds the
        // same backgrounds so the skin color is picked up again.
        actionBtn = new SchoolCircleActionBtn(context)
            .setText(ResHelper.getString(R.string.st_feeds_wemedia_subscribe_btn_follow),
                ResHelper.getString(R.string.st_feeds_wemedia_subscribe_btn_followed))
            .setTextSize(ResHelper.dpToPxI(12))
            .setTextColor(R.color.common_default_white_color, R.color.common_default_gray50_color)
            .setBgDrawable(
                DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3), SkinColorUtils.getColor(getContext(), R.color.skin_document_subscription)),
                DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3), ResHelper.getColor(R.color.common_default_gray10_color)));
        actionBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams actionButtonLayoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48),
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_22));
        actionButtonLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.common_dimen_16);
        actionBtn.setVisibility(View.GONE);
        headerLayout.addView(actionBtn, actionButtonLayoutParams);

        //初始化订阅按钮数据工具
        subscribeBtnWrapper = new CircleSubscribeBtnWrapper();
    }

    /**
     * A null author or null showInfo clears the header and makes the avatar unclickable. Otherwise
     * the code chooses the avatar source from useMediaId, fills the title lines and the official
     * mark, and sets up an avatar click target if one can be found.
     */
    private void bindAuthorInfo(UGCAuthorInfo authorInfo) {
        if (authorInfo == null || authorInfo.showInfo == null) {
            clearViews();
            avatarView.setOnClickListener(null);
            avatarView.setClickable(false);
            return;
        }
        final ShowInfo showInfo = authorInfo.showInfo;
        // The media branch loads a named avatar and clears the avatar id to NO_ID. The logo branch
        // sets the avatar id to circle_item_school_avatar, so only logo avatars can be found by
        // that id.
        if (showInfo.useMediaId) {
            loadAvatar(showInfo.userName, showInfo.mediaId);
            avatarView.setId(View.NO_ID);
        } else {
            loadSchoolLogo(showInfo.iconUrl);
            avatarView.setId(R.id.circle_item_school_avatar);
        }

        final boolean hasMainTitle = StringUtil.isNotEmpty(showInfo.mainTitle);
        final boolean hasSubTitle = StringUtil.isNotEmpty(showInfo.subtitle);
        // When both titles are present, the main title goes on the first line and the subtitle on
        // the second. When only one is present, it goes on the first line and the second line is
        // hidden; for example, an empty mainTitle with subtitle "X" shows "X". When neither is
        // present, both texts are blanked.
        if (hasMainTitle && hasSubTitle) {
            schoolNameView.setText(showInfo.mainTitle);
            schoolSecondNameView.setVisibility(View.VISIBLE);
            schoolSecondNameView.setText(showInfo.subtitle);
        } else if (hasMainTitle || hasSubTitle) {
            schoolNameView.setText(hasMainTitle ? showInfo.mainTitle : showInfo.subtitle);
            schoolSecondNameView.setVisibility(View.GONE);
        } else {
            schoolNameView.setText("");
            schoolSecondNameView.setText("");
        }

        //官方标识
        CircleUtil.inflateOfficeMark(officeMarkView, showInfo.opMark);

        // The click target comes from one of two branches. The media branch builds a profile link
        // from userMediaId; the logo branch takes iconJumpUrl as given. The two conditions test
        // opposite values of useMediaId, so at most one of them sets the value.
        String iconJumpUrl = null;
        if (showInfo.useMediaId && StringUtil.isNotEmpty(showInfo.userMediaId)) {
            iconJumpUrl = String.format("dtxuexi://appclient/page/profile?profile=%s&source=circle", showInfo.userMediaId);
        }
        if (!showInfo.useMediaId && StringUtil.isNotEmpty(showInfo.iconJumpUrl)) {
            iconJumpUrl = showInfo.iconJumpUrl;
        }

        if (StringUtil.isNotEmpty(iconJumpUrl)) {
            // Copied into a final local so the anonymous listener can capture it.
            final String mediaUrl = iconJumpUrl;
            avatarView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    STPageNavigation.navigate(mediaUrl, v.getContext());
                    // Only logo-branch navigation is recorded by trackCircleEntry.
                    if (!showInfo.useMediaId) {
                        trackCircleEntry(mediaUrl);
                    }
                }
            });
        } else {
            // Passing a null listener does not undo the clickable flag that an earlier
            // setOnClickListener turned on, so clickable is reset explicitly.
            avatarView.setOnClickListener(null);
            avatarView.setClickable(false);
        }
    }

    /**
     * The header is added before the body, so in this vertical layout it sits above the text.
     */
    private void initViews(Context context) {
        setOrientation(VERTICAL);
        initHeaderView(context);
        initContentView(context);
    }

    /**
     * A null logo or an empty url shows the bundled school_logo drawable. Otherwise the image is
     * loaded with that same drawable as both the placeholder and the error image.
     */
    private void loadSchoolLogo(ImageBean logo) {
        if (logo == null || StringUtil.isEmpty(logo.url)) {
            avatarView.setImageResource(R.drawable.school_logo);
            return;
        }

        KnifeRequest.Builder builder = ImageKnife.with(getContext())
                .url(logo.url).transform(1);
        builder.placeholder(R.drawable.school_logo).errorholder(R.drawable.school_logo).into(avatarView);
    }

    /**
     * Sets the image size first, then passes the name and media id to the avatar view, which
     * resolves the picture itself.
     */
    private void loadAvatar(String name, String mediaId) {
        avatarView.setTFSImageSize(16);
        avatarView.setAvatar(name, mediaId);
    }

    /**
     * Blanks the image and both titles. Passing null to inflateOfficeMark resets the mark.
     */
    private void clearViews() {
        avatarView.setImageDrawable(null);
        schoolNameView.setText("");
        schoolSecondNameView.setText("");
        CircleUtil.inflateOfficeMark(officeMarkView, null);
    }

    /**
     * Shows the button, sets its status from author.isFollowed, and attaches a click handler
     * through the wrapper. Each click asks the service to flip the subscription.
     */
    private void bindSubscribeButton(final WeMediaAuthor author) {
        actionBtn.setVisibility(View.VISIBLE);
        // 2: followed, 1: not followed
        actionBtn.setStatus(author.isFollowed ? 2 : 1);
        subscribeBtnWrapper.attach(author, actionBtn, new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // When offline, a toast is shown and no request is made.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network),
                            Toast.LENGTH_SHORT);
                    return;
                }
                // The request carries the opposite of the current state. For example, if
                // author.isFollowed is true, info.isFollowed becomes false and an unsubscribe is
                // requested. The tracking element below is picked from that new value.
                STSubscriptionInfo info = STWeMediaDataUtils.convertToSubscriptionInfo(author);
                info.isFollowed = !author.isFollowed;
                List<STSubscriptionInfo> infoList = new ArrayList<>();
                infoList.add(info);
                //订阅则调用上层订阅接口
                Services.get(ISTWeMediaDataService.class).changeSubscription(infoList, null);

                //spm 埋点
                SchoolCircleTracker.trackClick("page_content_topbar_mdl",
                                info.isFollowed ? "subscribe_confirm_btn" : "subscribe_cancel_btn",
                                author);
            }
        });
    }

    /**
     * Reports a click on the circle entry, with the target url as the only business argument.
     */
    private void trackCircleEntry(@NonNull String pageUrl) {
        Map<String, String> bizArgs = new HashMap<>(2);
        bizArgs.put("page_url", pageUrl);

        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("circle_list_content_mdl")
                .setElement("circle_into_home_btn")
                .setBizArgs(bizArgs);

        Seer.getTracker().click(clickEvent);
    }

    /**
     * Rebinds every part of the view for one article. It clears the avatar, sets the line limit
     * and header, then the body text, then decides on the follow button.
     */
    public void bind(final Article article) {
        // When the image loader is in Glide mode, any request tied to avatarView is cleared before
        // the new author's image is set.
        if (SwitcherConfig.isGlide()) {
            ImageKnife.getLoader().clear(avatarView);
        }
        ArticleItem articleItem = article.getBean();

        // The line limit is applied before the text is set, so the expand hint is computed against
        // it.
        contentText.setMaxLines(CircleUtil.getContentMaxLine(articleItem));
        bindAuthorInfo(articleItem.ugcAuthorInfo);

        // Empty content hides the body and leaves its tag listener unchanged.
        if (TextUtils.isEmpty(articleItem.content)) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            // When topic support is on, topic links found in the content are rendered as clickable
            // tags; otherwise the plain text is shown.
            if (STFeedsConfigHelper.instance().needSupportTopic()) {
                contentText.setTextWithTags(articleItem.content,
                    TopicUtils.getTopicLinks(articleItem.content, article.getBean()));
            } else {
                contentText.setTextWithoutTag(articleItem.content);
            }

            contentText.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onTagClick(@NonNull TagInfo tagInfo) {
                    // Sends event 50 to the observer with the article and the clicked tag, then
                    // recycles the parameter object.
                    EventParams.obtain()
                            .put(EventParamsKey.CardData, article)
                            .put(EventParamsKey.TagInfo, tagInfo)
                            .send(50, observer)
                            .recycle();
                }
            });
        }

        // Only the first author in wmInfos is used; an empty or missing list gives null.
        WeMediaAuthor wmInfo = CollectionUtil.isEmpty(articleItem.wmInfos) ? null : articleItem.wmInfos.get(0);
        // Syncing runs before the cache query below, so the cache can already hold this article's
        // author when the query reads it.
        WeMediaCardDataHelper.syncWeMediasToServiceCache(wmInfo);

        // Only authors with wmType 4 get a follow button; every other case, including a null
        // author, hides it.
        if (wmInfo != null && wmInfo.wmType == 4) {
            final WeMediaAuthor finalWMInfo = wmInfo;
            STSubscriptionInfo subscriptionInfo = STWeMediaDataUtils.convertToSubscriptionInfo(wmInfo);
            List<STSubscriptionInfo> infoList = new ArrayList<>();
            infoList.add(subscriptionInfo);

            // The status is read from the cache only. An empty result map or a missing entry under
            // getWeMediaUniqueKey(wmId, wmType) falls back to the author data that came with the
            // article.
            Services.get(ISTWeMediaDataService.class).queryWeMediaStatus(infoList, new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                @Override
                public void onDataCallback(Map<String, WeMediaAuthor> authorMap) {
                    if (CollectionUtil.isEmpty(authorMap)) {
                        //使用内容中的数据绑定按钮
                        bindSubscribeButton(finalWMInfo);
                        return;
                    }
                    WeMediaAuthor newAuthor = authorMap.get(STWeMediaDataUtils.getWeMediaUniqueKey(finalWMInfo.wmId, finalWMInfo.wmType));
                    if (newAuthor == null) {
                        //使用内容中的数据绑定按钮
                        bindSubscribeButton(finalWMInfo);
                        return;
                    }

                    bindSubscribeButton(newAuthor);
                }
            }, STWeMediaQueryType.CACHE);
        } else {
            // Hides a button that may be left over from an earlier bind.
            actionBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the body text view, the same view that carries the shared tag id.
     */
    public View getContentView() {
        return contentText;
    }

    /**
     * Releases the wrapper's hold on the button when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        subscribeBtnWrapper.detach();
    }

    /**
     * Rebuilds both button backgrounds so the skin color is read again. setStatus(getStatus())
     * then reapplies the current state, so the button shows the new drawables without changing
     * whether it reads as followed.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        actionBtn.setBgDrawable(
                DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3), SkinColorUtils.getColor(getContext(), R.color.skin_document_subscription)),
                DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3), ResHelper.getColor(R.color.common_default_gray10_color))
        ).setStatus(actionBtn.getStatus());
    }

    /**
     * Calls setLayoutParams only when the margin actually changes. For example, setting 8dp while
     * it is already 8dp does nothing. Null layout params are skipped.
     */
    public void updateContentBottomMargin(int newBottomMargin) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) contentText.getLayoutParams();
        if (marginLayoutParams != null) {
            if (marginLayoutParams.bottomMargin != newBottomMargin) {
                marginLayoutParams.bottomMargin = newBottomMargin;
                contentText.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * true sets a 20dp top gap and false restores the initial 16dp. The layout params object is
     * changed in place.
     */
    public void updateHeadTopMargin(boolean needTopMargin){
        ((MarginLayoutParams)headerLayout.getLayoutParams()).topMargin = needTopMargin ? ResHelper.dpToPxI(20) :ResHelper.dpToPxI(16);
    }
}
