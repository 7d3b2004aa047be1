/*
 * Shows one media author's page: a header with subscribe and recommend-toggle buttons, a hidden
 * recommendation strip under it, a content area below, and a title bar with back and search
 * buttons. setData parses the author from the bundle, sets the tracking page name and runs a
 * cached status query that refreshes the header and recommendations. The first push-in then runs a
 * remote query; on success it replaces the stored author and builds the content view, and on an
 * empty result it shows an error view with retry. Attach and detach add and remove a subscription
 * listener that keeps the header's follow and star state current. Expand and collapse slide the
 * content area by the strip's height and share the animating and recommendExpanded flags.
 */
package com.alibaba.android.uc.business.webmedia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.base.mvp.BaseFrameView;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.bizwidget.common.STCommonLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.STCommonNetErrorView;
import com.alibaba.android.uc.bizwidget.wemedia.WeMediaHorizonRecyclerViewContract;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.STStarSubscribePopupWindow;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.business.webmedia.base.WeMediaWindowContract;
import com.alibaba.android.uc.business.webmedia.base.WeMediaWindowPresenter;
import com.alibaba.android.uc.business.webmedia.detail.IWeMediaDetailView;
import com.alibaba.android.uc.business.webmedia.detail.WeMediaDetailPresenter;
import com.alibaba.android.uc.business.webmedia.detail.WeMediaDetailView;
import com.alibaba.android.uc.business.webmedia.viewfactory.STWeMediaViewFactory;
import com.alibaba.android.uc.business.webmedia.widget.WeMediaAuthorContentView;
import com.alibaba.android.uc.business.webmedia.widget.WeMediaAuthorHeaderView;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.mvp.STViewFactoryManager;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.JsonHelper;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Children are added in this order: header, recommendation strip, content area, title bar. Content
 * and strip both sit just below the header, and content is added later, so it covers the strip
 * until expandRecommend slides it down. The title bar is added last, so it draws above the header.
 */
public class WeMediaAuthorWindow extends WeMediaWindowContract.AbstractWeMediaWindow {
    private IconFontTextView searchButton;
    private LinearLayout recommendLayout;
    private TextView titleView;
    private WeMediaHorizonRecyclerViewContract.IWeMediaHorizonRecyclerView recommendView;
    private WeMediaAuthorHeaderView headerView;
    private STStarSubscribePopupWindow starPopup;

    private ImageView backButton;

    /**
     * Header height, saved so collapse can restore the content's top margin; expand adds the strip
     * height to it.
     */
    private int contentTopMargin;
    /**
     * Turns true only when the expand animation ends and false only when the collapse animation
     * ends, so it does not change while a slide is running.
     */
    private boolean recommendExpanded = false;
    /**
     * 标识推荐 view 展开或折叠动画是否正在执行
     */
    private boolean animating = false;

    /**
     * Replaced by setWeMediaAuthor and by a successful remote load, and read at click time by the
     * button handlers and the subscription listener.
     */
    private WeMediaAuthor author;
    private FrameLayout contentLayout;

    /**
     * Both views are created on first use and added centered inside contentLayout, then only shown
     * or hidden.
     */
    private View errorView;
    private View loadingView;

    /**
     * Only builds the view tree here; author data arrives later through setData or onNewBundle.
     */
    public WeMediaAuthorWindow(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void onNewBundle(Bundle myParam) {
        super.onNewBundle(myParam);

        setData(myParam);
    }

    @Override
    public void onWindowAttach() {
        registerListeners();
    }

    @Override
    public void onWindowDetach() {
        unregisterListeners();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onWindowFirstPushIn() {
        // The remote load uses the author stored by setData, so setData must run before the first
        // push-in.
        loadAuthor(author);
    }

    @Override
    public void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        // 状态 5 且应用在前台时关闭星标弹窗
        if (state == 5 && !AppLifeCycleMonitor.isBackground()) {
            // starPopup only holds the popup last created by showStarPopup, so it may be null if
            // no popup has been opened.
            PopupWindow popup = starPopup;
            if (popup != null && popup.isShowing()) {
                starPopup.dismiss();
            }
        }
    }

    @Override
    public void setData(Bundle args) {
        // The author comes as a JSON string under the "wm_author" key and is parsed into a new
        // WeMediaAuthor each time.
        JSONObject authorJsonObject = JsonHelper.createJSONObject(args.getString("wm_author"));
        WeMediaAuthor author = new WeMediaAuthor();
        author.parseFrom(authorJsonObject);
        setWeMediaAuthor(author);
    }

    /**
     * Steps run in this order: store the author, set the tracking page name, mark the name in the
     * header, then start the cached status query. The remote load in onWindowFirstPushIn later
     * reads the stored field.
     */
    public void setWeMediaAuthor(WeMediaAuthor author) {
        this.author = author;
        updateBizPage(author);

        if (headerView != null && author != null) {
            headerView.setAuthorNameMark(author);
        }

        queryAuthorStatus(author);
    }

    /***************************************************
     * private methods
     ***************************************************/

    private void initViews() {
        // Order matters: the header height found first is the top margin for both the strip and
        // the content area, and the title bar must be added last to draw on top.
        Context context = getContext();

        int headerHeight = initHeader(context);

        initRecommendView(headerHeight);

        initContentLayout(headerHeight, context);

        initTitleBar(context);
    }

    private int initHeader(Context context) {
        // One height is shared by the header itself and the top margins of the strip and the
        // content area.
        int headerHeight = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_height);

        // 初始化 header
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        headerView = new WeMediaAuthorHeaderView(context);
        // ThrottleClickListener calls onSafeClick for the subscribe button, which goes to
        // handleSubscribeClick.
        headerView.setSubscribeBtnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                handleSubscribeClick();
            }
        });
        headerView.setOnRecommendToggleBtnListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Tracking arguments are read from the author current at click time, so they
                // follow later author replacements.
                Map<String, String> args = new HashMap<>(3);
                args.put("media_id", author.wmId);
                args.put("media_name", author.name);
                args.put("media_type", String.valueOf(author.wmType));
                FeedsTracker.trackClick("homepage_top_mdl", "subscribe_pull_btn", args);
                toggleRecommend();
            }
        });
        headerView.setLayoutParams(layoutParams);
        addView(headerView);
        return headerHeight;
    }

    private void initRecommendView(int headerHeight) {
        // 初始化推荐内容的父 view，注意这里是 LinearLayout，
        // 这样，内部文字 view 和推荐 view 要上下展示的时候，不用手动设置 top margin 即可
        recommendLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams recommendLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The strip starts just below the header, at the same top as the content area. It stays
        // INVISIBLE rather than GONE, so it is still measured and laid out, and expandRecommend
        // can read its real height.
        recommendLayoutParams.topMargin = headerHeight;
        recommendLayout.setLayoutParams(recommendLayoutParams);
        recommendLayout.setOrientation(LinearLayout.VERTICAL);
        recommendLayout.setVisibility(View.INVISIBLE);
        recommendLayout.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        addView(recommendLayout);

        // 初始化推荐文稿的文字提示
        titleView = new TextView(getContext());
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The hint text gets equal top and left margins from the same dimension resource.
        textViewParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        textViewParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        titleView.setLayoutParams(textViewParams);
        titleView.setText(R.string.st_feeds_list_wemedia_header_recommend_text);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        recommendLayout.addView(titleView);

        // 初始化推荐 view
        recommendView = STViewFactoryManager.getInstance().get(STWeMediaViewFactory.class)
                                            .create(getContext(), WeMediaHorizonRecyclerViewContract.IWeMediaHorizonRecyclerView.class);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        recommendView.getView().setLayoutParams(contentParams);
        recommendLayout.addView(recommendView.getView());
    }

    private void initContentLayout(int headerHeight, Context context) {
        contentLayout = new FrameLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        // contentTopMargin records this same header height, so later margin changes can be
        // measured from it.
        layoutParams.topMargin = headerHeight;
        contentTopMargin = headerHeight;
        addView(contentLayout, layoutParams);
    }

    private void initTitleBar(Context context) {
        // The container is as tall as the title dimension and sits at the top, over the header
        // area, because it is added after the header.
        FrameLayout titleBarContainer = new FrameLayout(context);
        int titleHeight = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_title_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        params.gravity = Gravity.TOP;
        titleBarContainer.setLayoutParams(params);
        addView(titleBarContainer);

        // back
        backButton = new ImageView(context);
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_web_container_back, backButton);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        int backWidth = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_my_subscribe_back_btn_size);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(backWidth, backWidth);
        backParams.gravity = Gravity.CENTER_VERTICAL;
        int leftPadding = ResHelper.getDimenInt(R.dimen.web_container_titlebar_back_left_padding);
        // Only left padding is set, moving the icon right inside its square box of size backWidth.
        backButton.setPadding(leftPadding, 0, 0, 0);
        titleBarContainer.addView(backButton, backParams);
        backButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // mCallBacks comes from the base window and may be null; then the back button does
                // nothing.
                if (mCallBacks != null) {
                    mCallBacks.onBackPressed();
                }
            }
        });

        // 搜索按钮
        searchButton = new IconFontTextView(getContext());
        // The button starts GONE; updateSearchButton shows it only once a rendered author has
        // enabled search info with a URL.
        searchButton.setVisibility(View.GONE);
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        searchButton.setMaxLines(1);
        searchButton.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        searchButton.setText(ResHelper.getString(R.string.icon_Y_search));
        FrameLayout.LayoutParams searchParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        searchParams.rightMargin = ResHelper.dpToPxI(16);
        titleBarContainer.addView(searchButton, searchParams);
        searchButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // This is the same condition updateSearchButton uses, so a click does nothing
                // unless search is enabled and a URL exists.
                if (author.searchInfo != null && author.searchInfo.enable && author.searchInfo.url != null) {
                    ClickEvent event = new ClickEvent();
                    event.setLogCategory(LogCategory.Normal);
                    event.setModule("toolbar_top_mdl");
                    event.setElement("search_box_btn");
                    // media_id is added to the event only when wmId is non-empty; otherwise the
                    // click event has no business arguments.
                    if (!StringUtil.isEmptyWithNull(author.wmId)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("media_id", author.wmId);
                        event.setBizArgs(map);
                    }
                    Seer.getTracker().click(event);
                    Uri uri = null;
                    // A parse exception is swallowed and leaves uri null, so nothing opens,
                    // although the click was already tracked.
                    try {
                        uri = Uri.parse(author.searchInfo.url);
                    } catch (Exception ignore) {}
                    if (uri != null) {
                        String scheme = uri.getScheme();
                        // URLs with the "dtxuexi" scheme go through STPageNavigation. Any other
                        // scheme, or none, opens in the common web view with the URL under the
                        // "url" key.
                        if (scheme != null && StringUtil.equals(scheme, "dtxuexi")) {
                            STPageNavigation.navigate(author.searchInfo.url, getContext());
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", author.searchInfo.url);
                            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(getContext(), bundle);
                        }
                    }
                }
            }
        });
    }

    /**
     * Matches updates to the shown author by the unique key built from wmId and wmType, and pushes
     * matching changes into the header.
     */
    private final STSubscriptionChangedListener subscriptionListener = new STSubscriptionChangedListener() {
        @Override
        public void onChanged(List<STSubscriptionInfo> infoList) {
            if (infoList == null || infoList.isEmpty()) {
                return;
            }
            // The author's key is built once per callback and compared with each entry's key.
            String authorKey = STWeMediaDataUtils.getWeMediaUniqueKey(author.wmId, author.wmType);
            for (int i = 0, n = infoList.size(); i < n; i++) {
                STSubscriptionInfo info = infoList.get(i);
                // Null entries and entries without a wmId are skipped, because no key can be
                // matched for them.
                if (info == null || !StringUtil.isNotEmpty(info.wmId)) {
                    continue;
                }

                String infoKey = STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType);

                if (StringUtil.equals(authorKey, infoKey)) {
                    // Subscription status changed
                    author.isFollowed = info.isFollowed;
                    // Unfollowing also clears the star when starring is allowed. For example, a
                    // followed, starred author gets an entry with isFollowed false, so both flags
                    // become false before the header redraws.
                    if (author.allowStar && !info.isFollowed) {
                        author.isStar = false;
                    }

                    // The header redraws once per matching entry, so duplicate entries for the
                    // same author redraw it more than once.
                    headerView.setWeMediaAuthor(author);
                }
            }
        }

        @Override
        public void onStarChanged(List<STSubscriptionInfo> infoList) {
            if (infoList == null || infoList.isEmpty()) {
                return;
            }
            String authorKey = STWeMediaDataUtils.getWeMediaUniqueKey(author.wmId, author.wmType);
            for (int i = 0, n = infoList.size(); i < n; i++) {
                STSubscriptionInfo info = infoList.get(i);
                if (info == null || !StringUtil.isNotEmpty(info.wmId)) {
                    continue;
                }

                String infoKey = STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType);

                if (StringUtil.equals(authorKey, infoKey)) {
                    // Star status changed
                    if (author.allowStar) {
                        author.isStar = info.isStar;

                        headerView.setWeMediaAuthor(author);
                    }
                }
            }
        }
    };

    private void registerListeners() {
        // The recommendation view is attached before the data service starts sending subscription
        // changes to this window.
        recommendView.attach();
        ISTWeMediaDataService dataService = Services.get(ISTWeMediaDataService.class);
        dataService.registerSubscriptionChangedListener(subscriptionListener);
    }

    private void unregisterListeners() {
        // Undoes registerListeners, then also unbinds the recommendation view from the data it was
        // bound to.
        recommendView.detach();
        ISTWeMediaDataService dataService = Services.get(ISTWeMediaDataService.class);
        dataService.unRegisterSubscriptionChangedListener(subscriptionListener);
        recommendView.unbind();
    }

    /**
     * Runs after a successful remote load and reads the author field set just before. If the
     * author has sub-channels, a detail view with its presenter is added; otherwise a plain
     * content view is added. The loading and error views stay in contentLayout as hidden children.
     */
    private void renderAuthor() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        if (author != null) {
            headerView.setWeMediaAuthor(author);
            bindRecommend(author);
            updateSearchButton(author);
            if (author.channelInfo != null && author.channelInfo.subChannels != null && author.channelInfo.subChannels.size() > 0) {
                BaseFrameView<IWeMediaDetailView, WeMediaDetailPresenter> weMediaDetailView = new WeMediaDetailView(getContext());
                WeMediaDetailPresenter presenter = weMediaDetailView.getPresenter();
                contentLayout.addView(weMediaDetailView, layoutParams);
                // The presenter gets the author after its view has been added to contentLayout.
                presenter.setWeMediaAuthor(author);
            } else {
                WeMediaAuthorContentView weMediaAuthorContentView = new WeMediaAuthorContentView(getContext(), author);
                weMediaAuthorContentView.setLayoutParams(layoutParams);
                weMediaAuthorContentView.setWeMediaAuthor(author);
                // The tracking page name is set again from the loaded author, which may differ
                // from the one parsed out of the bundle.
                updateBizPage(author);
                contentLayout.addView(weMediaAuthorContentView);
            }
        }
    }

    private void updateBizPage(WeMediaAuthor author) {
        // Authors with sub-channels keep whatever page name is already set; no new name is set
        // here.
        if (author.channelInfo != null && author.channelInfo.subChannels != null && author.channelInfo.subChannels.size() > 0) {
            // 有频道的父页面，不走打点逻辑
            return;
        }

        // An author with wmType 1 gets a page name built from "qgh_", its wmId and "_list". Any
        // other type uses the "gg_" prefix with the same parts.
        if (author.wmType == 1) {
            setBizPage(StringUtils.getAppendString("qgh_", author.wmId, "_list"));
        } else {
            setBizPage(StringUtils.getAppendString("gg_", author.wmId, "_list"));
        }
    }

    private void updateSearchButton(WeMediaAuthor author) {
        // Visibility follows the same three-part check the search click handler uses.
        if (author.searchInfo != null && author.searchInfo.enable && author.searchInfo.url != null) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }

    private void bindRecommend(WeMediaAuthor author) {
        // The recommendation title is replaced only when the article has a non-empty title;
        // otherwise the earlier text, at first the default string resource, stays.
        recommendView.bind(author.articleItem, author.subWeMediaAuthorList);
        if (author.articleItem != null && !TextUtils.isEmpty(author.articleItem.title)) {
            titleView.setText(author.articleItem.title);
        }
    }

    /**
     * Cached query started from setWeMediaAuthor. Its result updates only the header and the
     * recommendations and does not replace the stored author field. The key is computed before the
     * request so the callback matches the author it was asked for.
     */
    private void queryAuthorStatus(WeMediaAuthor author) {
        String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(author);
        List<STSubscriptionInfo> infoList = STWeMediaDataUtils.convertToSubscriptionInfoList(author);

        Services.get(ISTWeMediaDataService.class).queryWeMediaStatus(infoList,
                new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                    @Override
                    public void onDataCallback(Map<String, WeMediaAuthor> mediaMap) {
                        if (mediaMap == null || mediaMap.isEmpty()) {
                            return;
                        }
                        WeMediaAuthor resultAuthor = mediaMap.get(uniqueKey);
                        if (resultAuthor == null) {
                            return;
                        }

                        String resultAuthorUniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(resultAuthor);
                        // The entry found under the key must also produce that same key itself;
                        // otherwise the result is dropped.
                        if (!StringUtil.equals(uniqueKey, resultAuthorUniqueKey)) {
                            return;
                        }

                        headerView.setWeMediaAuthor(resultAuthor);
                        bindRecommend(resultAuthor);
                    }
                }, STWeMediaQueryType.CACHE);
    }

    /**
     * Remote query started on first push-in and on error retry. The loading view is shown first
     * and hidden on every callback. Only an empty or null map shows the error view; a missing or
     * mismatched entry just leaves the content area empty.
     */
    private void loadAuthor(WeMediaAuthor author) {
        showLoadingView();

        String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(
            author);
        List<STSubscriptionInfo> infoList = STWeMediaDataUtils.convertToSubscriptionInfoList(author);

        Services.get(ISTWeMediaDataService.class).queryWeMediaStatus(infoList,
            new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                @Override
                public void onDataCallback(Map<String, WeMediaAuthor> mediaMap) {
                    hideLoadingView();
                    if (mediaMap == null || mediaMap.isEmpty()) {
                        showErrorView();
                        return;
                    }
                    WeMediaAuthor resultAuthor = mediaMap.get(uniqueKey);
                    if (resultAuthor == null) {
                        return;
                    }

                    String resultAuthorUniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(resultAuthor);
                    if (!StringUtil.equals(uniqueKey, resultAuthorUniqueKey)) {
                        return;
                    }
                    // The field is replaced before renderAuthor, because renderAuthor and later
                    // clicks read this.author.
                    WeMediaAuthorWindow.this.author = resultAuthor;

                    renderAuthor();
                }
            }, STWeMediaQueryType.REMOTE);
    }

    /**
     * The button is resolved as follows: if starring is not allowed, it toggles the subscription;
     * if starring is allowed and the author is not followed, it subscribes; if starring is allowed
     * and the author is followed, it opens the star popup.
     */
    private void handleSubscribeClick() {
        if (author == null) {
            return;
        }

        if (!author.allowStar) {
            toggleSubscribe();
        } else if (!author.isFollowed) {
            toggleSubscribe();
        } else {
            showStarPopup();
        }
    }

    private void toggleSubscribe() {
        // When offline, a long toast is shown and nothing is sent.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), Toast.LENGTH_LONG);
        } else {
            // The request asks for the opposite of the current follow state. author.isFollowed
            // itself is left unchanged here and is updated by subscriptionListener when the
            // service reports the change.
            STSubscriptionInfo authorData = STWeMediaDataUtils.convertToSubscriptionInfo(author);
            authorData.isFollowed = !author.isFollowed;
            List<STSubscriptionInfo> infoList = new ArrayList<>();
            infoList.add(authorData);

            Map<String, String> args = new HashMap<>(3);
            args.put("media_id", authorData.wmId);
            args.put("media_name", authorData.wmName);
            args.put("media_type", String.valueOf(authorData.wmType));

            ISTWeMediaDataService service = Services.get(ISTWeMediaDataService.class);
            // No callback is passed, so the window only learns the result through the subscription
            // listener.
            service.changeSubscription(infoList, null);
            FeedsTracker.trackClick("homepage_top_mdl", (authorData.isFollowed ? "subscribe_confirm_btn" : "subscribe_cancel_btn"), args);
            // True when sub authors exist. Otherwise it depends on the article's sub_items; for
            // example, with no sub authors and an article with two sub_items, it is true.
            boolean hasSubItems = CollectionUtil.isEmpty(author.subWeMediaAuthorList)
                    ? (author.articleItem != null && !CollectionUtil.isEmpty(author.articleItem.sub_items))
                    : true;
            // The strip opens automatically only after a subscribe, never after an unsubscribe.
            if (authorData.isFollowed && hasSubItems) {
                expandRecommend();
            }
        }
    }

    private void showStarPopup() {
        if (author == null) {
            return;
        }

        // A new popup is created on each request; the field keeps the latest so
        // onWindowStateChange can dismiss it.
        starPopup = new STStarSubscribePopupWindow();
        starPopup.bindData(author);
        starPopup.showAtBottom();
    }

    private void expandRecommend() {
        // Ignored while a slide is running or when the strip is already open, so repeated taps
        // cannot start overlapping animations.
        if (animating || recommendExpanded) {
            return;
        }

        animating = true;
        // The header toggle button shows the expanded state at the start of the slide, not at its
        // end.
        headerView.setRecommendToggleBtnState(true, false);
        recommendLayout.setVisibility(View.VISIBLE);
        // The strip was INVISIBLE but already laid out, so this is its real height. If it is 0,
        // the slide moves nothing.
        final int recommendHeight = recommendLayout.getHeight();
        // Moves the content area vertically from 0 to the strip height; with a 240px strip, the
        // content slides down 240px over 300ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, recommendHeight
        );
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation leaves the view's real position unchanged, so it is cleared and
                // the end position is kept through the top margin. For example, a 300px header and
                // a 240px strip give a 540px margin.
                contentLayout.clearAnimation();

                recommendExpanded = true;

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.topMargin = contentTopMargin + recommendHeight;
                contentLayout.setLayoutParams(layoutParams);

                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentLayout.startAnimation(translateAnimation);

        // Track
        StatisticUtil.recordClickNoPage("subscribe_pull_btn");
    }

    /**
     * Mirror of expandRecommend, with the same guards and shared flags; the strip is hidden only
     * after the content has slid back over it.
     */
    private void collapseRecommend() {
        if (animating || !recommendExpanded) {
            return;
        }

        animating = true;

        headerView.setRecommendToggleBtnState(false, false);

        int recommendHeight = recommendLayout.getHeight();
        // The content is lengthened by the strip height before it slides up, so no empty band
        // appears at its bottom edge. For example, 1000px of content with a 240px strip becomes
        // 1240px tall during the slide.
        growContentHeight(recommendHeight);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -recommendHeight
        );
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentLayout.clearAnimation();

                recommendExpanded = false;

                // INVISIBLE rather than GONE keeps the strip measured, so the next expand reads
                // the correct height.
                recommendLayout.setVisibility(View.INVISIBLE);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                // Restores MATCH_PARENT height, undoing growContentHeight, and sets the margin
                // back to the header height alone.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.topMargin = contentTopMargin;
                contentLayout.setLayoutParams(layoutParams);

                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.startAnimation(translateAnimation);
    }

    private void toggleRecommend() {
        // Both directions refuse to start while a slide is running, so a tap during a slide is
        // dropped.
        if (animating) {
            return;
        }

        if (recommendExpanded) {
            collapseRecommend();
        } else {
            expandRecommend();
        }
    }

    private void showLoadingView() {
        if (loadingView == null) {
            loadingView = new STCommonLoadingLayout(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            contentLayout.addView(loadingView, params);
        }

        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showErrorView() {
        if (errorView == null) {
            errorView = new STCommonNetErrorView(getContext());
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorView();
                    loadAuthor(author);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            contentLayout.addView(errorView, params);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces MATCH_PARENT with a fixed height equal to the current height plus the strip height.
     * The collapse end handler restores MATCH_PARENT.
     */
    private void growContentHeight(int recommendHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.height = contentLayout.getHeight() + recommendHeight;
        contentLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The back button's touch area is rebuilt only when layout changed: its bounds are grown
        // by 10dp on every side (30px at a 3x density) and set as this view's touch delegate.
        if (changed) {
            // 给 backButton 放大手势区域
            int extraTouchDp = 10;
            int extraTouchPx = ResHelper.dpToPxI(extraTouchDp);
            Rect backRect = new Rect();
            backRect.set(backButton.getLeft(), backButton.getTop(), backButton.getRight(), backButton.getBottom());
            backRect.inset(-extraTouchPx, -extraTouchPx);
            setTouchDelegate(new TouchDelegate(backRect, backButton));
        }
    }

    @Navi(uri = "window/wemedia_author_window")
    public static class STNavigationFactory implements ISTNavigationFactory {
        @Override
        public INaviView create(Context context) {
            WeMediaWindowContract.AbstractWeMediaWindow weMediaAuthorWindow = new WeMediaAuthorWindow(context);
            STActivityContext stActivityContext = STAppContext.instance().getActivityContextSafe(context);
            WeMediaWindowContract.IWeMediaWindowPresenter weMediaWindowPresenter = new WeMediaWindowPresenter(
                stActivityContext);
            // The presenter and the window are linked in both directions before the window is
            // returned.
            weMediaWindowPresenter.bindView(weMediaAuthorWindow);
            weMediaAuthorWindow.setPresenter(weMediaWindowPresenter);
            return weMediaAuthorWindow;
        }
    }
}
