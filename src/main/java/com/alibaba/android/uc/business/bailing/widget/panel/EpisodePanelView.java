/*
 * Shows a panel of episode tabs above an episode list and keeps it in step with playback. Making
 * the view visible clears it and calls requestArticle, which fetches the parent article by
 * sourceId; bindArticleItem then fills the title, subtitle and tabs and picks a tab from
 * subsetIndex. Each tab load goes through loadSubsetTab, and onSubsetLoaded fills
 * EpisodeRecycleView, dropping replies for a tab that is no longer selected. subsetTabs,
 * selectedTabIndex, subsetIndex and selectedArticleId are shared by these steps and by onNewPlay.
 * One alert view is moved between tipsLayout and panelList to show loading and error states.
 * setEpisodeData has to run before the view is shown.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.bailing.listener.IEpisodeParentDataChangeListener;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveAlertViewProxy;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.service.IMediaStateChangeListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.SubsetTab;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.video.bean.VideoEpisode;
import com.calteno.open.video.controller.view.panel.PanelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PlayerEventDispatcher;

/**
 * Registered with IMediaControlService while attached, but only when the style factory returns
 * true from focusMediaDataChange. Play state, position and release events go straight to the
 * episode list, while onNewPlay can switch the selected tab.
 */
public class EpisodePanelView extends FrameLayout implements IMediaStateChangeListener {

    /**
     * Built on first use by getAlertViewProxy. The same instance is re-parented into whichever
     * container the next state change targets.
     */
    private ImmersiveAlertViewProxy alertView;
    private FrameLayout tipsLayout;

    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView subtitleView;
    private View contentDivider;

    private LinearLayout contentLayout;
    private HorizontalScrollView scrollView;
    private RadioGroup episodeGroup;
    /**
     * Serves both as an index into subsetTabs and as a child position in episodeGroup, which
     * buildTabs keeps aligned. bindArticleItem can set it to -1, and retryLoad then falls back to
     * a full article request.
     */
    private int selectedTabIndex = 0;

    private FrameLayout panelList;
    private EpisodeRecycleView<VideoEpisode> episodeList;

    /**
     * Taken from the bound item in setEpisodePanelData and reset to null by clearContent. It stays
     * null until an article reply arrives.
     */
    private List<SubsetTab> subsetTabs;
    private String sourceId;
    private String selectedArticleId;
    /**
     * Episode position matched against the tab ranges [start, start + num). -1 means no position
     * is known. Set by setEpisodeData and updated by onNewPlay.
     */
    private int subsetIndex;

    private IEpisodePanelDismissListener dismissListener;
    private IEpisodeParentDataChangeListener parentDataListener;
    private ArticleItemWrapper currentItem;
    /**
     * Set only by bindSingleArticle. It makes adjustTitleWeight keep the subtitle hidden, and
     * clearContent resets it.
     */
    private boolean singleEpisodeMode;
    /**
     * Replaced through setPanelStyleFactory. Most methods assert it is non-null before using it.
     */
    private PanelStyleFactory<VideoEpisode> styleFactory = EpisodePanelStyleHelper.createDefaultFactory();

    private boolean compactLayout;
    private Article article;
    /**
     * When true, loadSubsetTab adds a scene_type parameter to each tab request.
     */
    private boolean listenVideoScene;

    public EpisodePanelView(@NonNull Context context) {
        this(context, false);
    }

    public EpisodePanelView(@NonNull Context context, boolean compactLayout) {
        this(context, null, compactLayout, false);
    }

    /**
     * The fields are stored before initViews because initViews reads compactLayout. The article is
     * only used when a bound item with no matching tab has item_type 202.
     */
    public EpisodePanelView(@NonNull Context context, Article article, boolean compactLayout,
                            boolean mListenVideoScene) {
        super(context);
        this.compactLayout = compactLayout;
        this.article = article;
        this.listenVideoScene = mListenVideoScene;
        initViews();
    }

    // alertState: 0 shows loading, 1 hides the alert view, anything else shows the error view
    private void updateAlertState(ViewGroup parentView, int alertState) {

        switch (alertState) {
            case 0:
                showLoadingView(parentView);
                break;
            case 1:
                hideErrorView(parentView);
                break;
            default:
                showErrorView(parentView);
                break;
        }
    }

    private void unregisterMediaListener() {
        AssertUtil.mustNotNull(styleFactory, "panelStyleFactory must not be null ");
        if (styleFactory.focusMediaDataChange()) {
            IMediaControlService service = Services.get(IMediaControlService.class);
            service.unRegisterMediaStateChangeListener(this);
        }
    }

    /**
     * Moves the shared alert into parentView when it sits elsewhere. There are three looks. A
     * non-compact panel in any container other than tipsLayout shows a refresh icon with retry
     * text. A compact panel shows the default error. A non-compact panel in tipsLayout shows the
     * dark error image.
     */
    private void showErrorView(ViewGroup parentView) {
        ImmersiveAlertViewProxy alertViewProxy = getAlertViewProxy();

        if (alertViewProxy.getParent() != parentView) {
            ViewUtils.removeViewFromParent(alertViewProxy);
            parentView.addView(alertViewProxy);
        }

        if (!compactLayout && parentView != tipsLayout) {
            alertViewProxy.showErrorTextWithCompoundDrawables(R.drawable.icon_c_24_refresh,
                    R.string.st_feeds_wemedia_loading_error_tips_retry);
        } else {
            if (compactLayout) {
                alertViewProxy.showError();
            } else {
                alertViewProxy.showError(R.drawable.st_feeds_dark_error_page_img,
                        R.string.st_feeds_wemedia_loading_error_tips_retry);
            }
        }

        // Clicking the error view always retries through retryLoad, which decides between a full
        // article request and a reload of the current tab.
        alertViewProxy.setOnErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    private void showLoadingView(ViewGroup parentView) {
        ImmersiveAlertViewProxy alertViewProxy = getAlertViewProxy();

        if (alertViewProxy.getParent() != parentView) {
            ViewUtils.removeViewFromParent(alertViewProxy);
            parentView.addView(alertViewProxy);
        }
        alertViewProxy.showLoading();
    }

    /**
     * Forwarded unchanged to PlayerEventDispatcher together with this panel.
     */
    @Override
    public void onRealPlayPositionListener(long pos, long duration) {
        PlayerEventDispatcher.onRealPlayPositionListener(this, pos, duration);
    }

    /**
     * Paired with unregisterMediaListener; both are gated by the same factory flag so registration
     * and removal match.
     */
    private void registerMediaListener() {
        AssertUtil.mustNotNull(styleFactory, "panelStyleFactory must not be null ");
        if (styleFactory.focusMediaDataChange()) {
            IMediaControlService service = Services.get(IMediaControlService.class);
            service.registerMediaStateChangeListener(this);
        }
    }

    @NonNull
    private RadioButton createTabButton(@NonNull SubsetTab tab, int index) {

        AssertUtil.mustNotNull(styleFactory, "mPanelStyleFactory is null");

        RadioButton tabButton = new RadioButton(getContext());
        tabButton.setText(tab.getContent());
        // remove button drawable
        tabButton.setButtonDrawable(null);
        tabButton.setTag(tab);
        tabButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        tabButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        tabButton.setBackground(ResHelper.getDrawable(styleFactory.getEpisodeGroupRadioBgDrawable()));
        tabButton.setTextColor(ResHelper.getColorStateList(styleFactory.getEpisodeGroupRadioButtonColorStateList()));

        final int padding = ResHelper.getDimenInt(R.dimen.common_dimen_10);
        tabButton.setPadding(padding, 0, padding, 0);

        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.dp28));
        tabParams.leftMargin = index == 0 ? (compactLayout ? ResHelper.getDimenInt(R.dimen.dp18) : 0)
                : ResHelper.getDimenInt(R.dimen.common_dimen_12);
        tabParams.gravity = Gravity.CENTER;
        tabButton.setGravity(Gravity.CENTER);
        tabButton.setMinWidth(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60));
        tabButton.setLayoutParams(tabParams);
        return tabButton;
    }

    /**
     * Must run before selectedTabIndex is overwritten, because it un-bolds the child at the old
     * index. When the old index is -1, getChildAt returns null and setTabBold ignores it.
     */
    private void updateTabTypeface(int newIndex) {
        setTabBold(episodeGroup.getChildAt(selectedTabIndex), false);
        setTabBold(episodeGroup.getChildAt(newIndex), true);
    }

    /**
     * Returns the position of selectedArticleId in a loaded page, or -1 when the page is empty or
     * lacks it. episodeList.setData receives this as the highlighted position.
     */
    private int findArticleIndex(List<ArticleItem> data) {
        if (CollectionUtil.isEmpty(data)) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            ArticleItem item = data.get(i);
            if (item != null && item.id.equals(selectedArticleId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Requests one tab's page, keyed by the context's hash code as requestArticle is. The tab's
     * range is sent as subset_start and subset_num. Tabs stay disabled from the request until its
     * callback re-enables them, so no other tab can be picked mid-load. With no service, nothing
     * is sent and the loading state stays.
     */
    private void loadSubsetTab(SubsetTab tab) {
        IEpisodeRequestDataService service = ServiceHub.getService(IEpisodeRequestDataService.class);
        final Map<String, String> params = new HashMap<>();
        params.put("subset_start", String.valueOf(tab.getStart()));
        params.put("subset_num", String.valueOf(tab.getNum()));
        if (listenVideoScene) {
            params.put("scene_type", String.valueOf(STFeedSceneType.LISTEN_VIDEO_IMMERSIVE.type));
        }
        if (service == null) {
            return;
        }
        setTabsEnabled(false);

        service.requestSubsetTab(String.valueOf(getContext().hashCode())
                , sourceId, params, new DataCallback<List<ArticleItem>>() {
                    @Override
                    public void onDataCallback(List<ArticleItem> data) {
                        setTabsEnabled(true);
                        onSubsetLoaded(data);
                    }
                });
    }

    /**
     * Creates the alert once, sized to fill its parent, with retry wired to error clicks.
     */
    private ImmersiveAlertViewProxy getAlertViewProxy() {
        if (alertView != null) {
            return alertView;
        }

        alertView = new ImmersiveAlertViewProxy(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alertView.setLayoutParams(params);
        alertView.setOnErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        return alertView;
    }

    /**
     * Assumes every child of episodeGroup is a RadioButton; buildTabs adds only RadioButtons,
     * placeholders included.
     */
    private void setTabsEnabled(boolean enabled) {
        if (episodeGroup == null) {
            return;
        }
        for (int i = 0; i < episodeGroup.getChildCount(); i++) {
            RadioButton tabButton = (RadioButton) episodeGroup.getChildAt(i);
            tabButton.setEnabled(enabled);
        }
    }

    /**
     * Ignores indices past the end of subsetTabs. Otherwise it bolds the new tab, records it and
     * starts the load.
     */
    private void selectTab(int index) {

        if (subsetTabs == null || subsetTabs.size() <= index) {
            return;
        }
        updateTabTypeface(index);
        selectedTabIndex = index;
        loadEpisodesForTab(subsetTabs.get(index));
    }

    /**
     * Fills the panel from a fetched article. With no matching tab, an item_type 202 item falls
     * back to a single-episode list built from the constructor's article; any other type shows the
     * error in tipsLayout. Otherwise the parent is told about the item, the matching button is
     * checked and scrolled to, and that tab's episodes are loaded.
     */
    private void bindArticleItem(ArticleItemWrapper item) {
        this.currentItem = item;
        final int index = findSubsetIndex(item);
        selectedTabIndex = index;
        setEpisodePanelData(item);

        if (index == -1) {
            if (((AbstractItem) item.getItem()).item_type == 202) {
                bindSingleArticle(article);
            } else {
                updateAlertState(tipsLayout, 2);
            }
            return;
        }
        syncEpisodeParentData(item);
        setGroupChecked(index);
        updateAlertState(tipsLayout, 1);
        if (!CollectionUtil.isEmpty(subsetTabs) && index < subsetTabs.size()) {
            loadEpisodesForTab(subsetTabs.get(index));
        }
    }


    /**
     * Reads the tabs from the given item rather than the field. It returns the first tab whose end
     * (start + num) is past subsetIndex. Example: tabs {0,30} and {30,30} with subsetIndex 45 give
     * tab 0's end 30, which is not past 45, then tab 1's end 60, so 1. Positions beyond the last
     * tab's end give -1.
     */
    private int findSubsetIndex(@NonNull ArticleItemWrapper item) {
        if (item.getItem() == null) {
            return -1;
        }
        List<SubsetTab> subsetTabs = item.getItem().subsetTabs;
        if (subsetTabs == null || subsetTabs.size() == 0 ) {
            return -1;
        }
        if (subsetIndex == -1) {
            return -1;
        }
        for (int i = 0; i < subsetTabs.size(); i++) {
            SubsetTab tab = subsetTabs.get(i);
            if (tab.getStart() + tab.getNum() > subsetIndex) {
                return i;
            }
        }
        return -1;
    }

    // 计算文本宽度
    private int measureTextWidth(String text, float fontSize) {
        if (text == null || text.isEmpty()) {
            return 0;
        } else {
            Paint paint = new Paint();
            paint.setTextSize(fontSize);
            return (int) paint.measureText(text);
        }

    }

    /**
     * A single tab is loaded directly by selectTab(0) and the group is hidden, so no buttons are
     * built. With several tabs, every tab gets exactly one child, real or hidden. List padding
     * then comes from the factory for the item's grid or list style, with item spacing of 12dp
     * when compact and 10dp otherwise.
     */
    private void buildTabs(ArticleItemWrapper wrapperItem) {
        if (CollectionUtil.isEmpty(subsetTabs)) {
            return;
        }
        if (subsetTabs.size() == 1) {
            selectTab(0);
            episodeGroup.setVisibility(GONE);
        } else {
            for (int i = 0; i < subsetTabs.size(); i++) {
                SubsetTab tab = subsetTabs.get(i);
                // Tabs with no label, a negative start or a zero count get a hidden placeholder
                // button, so child positions keep matching subsetTabs indices.
                if (tab == null || TextUtils.isEmpty(tab.getContent())
                        || tab.getStart() < 0 || tab.getNum() == 0 ) {
                    RadioButton placeholder = new RadioButton(getContext());
                    placeholder.setVisibility(GONE);
                    episodeGroup.addView(placeholder);
                    continue;
                }
                episodeGroup.addView(createTabButton(tab, i));
            }
        }

        boolean useGridStyle = ArticleHelper.useGridStyle(wrapperItem.getItem());

        if (panelList != null) {
            AssertUtil.mustNotNull(styleFactory, "panelStyleFactory must not be null ");
            panelList.setPadding(styleFactory.getListPaddingLeft(useGridStyle, compactLayout)
                    , styleFactory.getListPaddingTop(useGridStyle, compactLayout)
                    , styleFactory.getListPaddingRight(useGridStyle, compactLayout)
                    , styleFactory.getListPaddingBottom(useGridStyle, compactLayout)
            );
        }
        episodeList.setItemUseGridStyle(useGridStyle
                , ResHelper.dpToPxI(compactLayout ? 12 : 10));
    }

    /**
     * Wires the inflated layout. The checked-change listener maps buttons back to tabs, the
     * episode list is created in code and placed in panelList, and applyStyle runs last so factory
     * colors win over the layout defaults.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.immersive_episode_pannel, this);

        final int padding = ResHelper.getDimenInt(R.dimen.dp18);

        tipsLayout = findViewById(R.id.tips_layout);

        titleLayout = findViewById(R.id.dialog_title);
        titleLayout.setPadding(padding, 0, padding, 0);

        contentLayout = findViewById(R.id.content_layout);
        panelList = findViewById(R.id.common_panel_list);
        panelList.setPadding(padding, compactLayout ? 0 : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8)
                , padding, 0);
        titleView = findViewById(R.id.immersive_dialog_title);
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));

        subtitleView = findViewById(R.id.immersive_dialog_subtitle);
        subtitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        scrollView = findViewById(R.id.horizontal_scroll_view);
        scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

        contentDivider = findViewById(R.id.content_divider);

        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!compactLayout) {
            scrollParams.leftMargin = padding;
        }
        scrollView.setLayoutParams(scrollParams);

        episodeGroup = findViewById(R.id.episode_group);
        episodeGroup.setPadding(0, ResHelper.getDimenInt(R.dimen.dp12)
                , ResHelper.getDimenInt(R.dimen.dp12), ResHelper.getDimenInt(R.dimen.dp12));

        // RadioGroup reports a view id, so the loop turns it back into a child position. Thanks to
        // the placeholders in buildTabs, that position is also the index into subsetTabs. An index
        // outside the list shows the error in panelList.
        episodeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = -1;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if (view instanceof RadioButton && view.getId() == checkedId) {
                        index = i;
                        break;
                    }
                }

                if (index > -1 && index < subsetTabs.size()) {
                    selectTab(index);
                } else {
                    updateAlertState(panelList, 2);
                }
            }
        });

        episodeList = new EpisodeRecycleView<>(getContext());
        episodeList.setNestedScrollingEnabled(false);

        // Runs right after the list is built. It registers only when the list already exposes a
        // non-null adapter at that point.
        registerAdapterObserver();

        // List top padding is 12dp when compact and 8dp otherwise.
        int panelTopMargin = compactLayout ? ResHelper.getDimenInt(R.dimen.dp12)
                : ResHelper.getDimenInt(R.dimen.dp8);
        episodeList.setPadding(0, panelTopMargin, 0, 0);
        panelList.addView(episodeList, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        applyStyle();
    }

    /**
     * Called from initViews and again from setPanelStyleFactory, so it also re-colors tab buttons
     * that already exist. Each view is null-checked because the method can run before or after
     * views are set.
     */
    private void applyStyle() {
        AssertUtil.mustNotNull(styleFactory, "PanelStyleFactory is null");

        if (titleLayout != null) {
            ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
            params.height = ResHelper.getDimenInt(styleFactory.getTitleHeight());
            titleLayout.setLayoutParams(params);
        }
        if (titleView != null) {
            titleView.setTextColor(ResHelper.getColor(styleFactory.getEpisodeTitleColor()));
        }

        if (subtitleView != null) {
            subtitleView.setTextColor(ResHelper.getColor(styleFactory.getEpisodeSubTitleColor()));

        }
        if (contentDivider != null) {
            contentDivider.setVisibility(styleFactory.showEpisodeContentDivider() ? VISIBLE : GONE);
        }

        if (episodeGroup != null && episodeGroup.getChildCount() > 0) {
            int count = episodeGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = episodeGroup.getChildAt(i);
                if (v instanceof RadioButton) {
                    v.setBackground(ResHelper.getDrawable(styleFactory.getEpisodeGroupRadioBgDrawable()));
                    ((RadioButton) v).setTextColor(ResHelper
                            .getColorStateList(styleFactory.getEpisodeGroupRadioButtonColorStateList()));
                }
            }
        }
        if(contentLayout != null) {
            contentLayout.setPadding(0,0
                    ,0,styleFactory.getEpisodeContentPaddingBottomValue());
        }
    }

    /**
     * Whenever items are inserted into the adapter, the alert is removed from whichever container
     * holds it. This clears loading and error states as soon as data lands.
     */
    private void registerAdapterObserver() {

        if (episodeList == null || episodeList.mAdapter == null) {
            return;
        }
        episodeList.mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (itemCount > 0) {
                    ViewUtils.removeViewFromParent(getAlertViewProxy());
                }
            }
        });
    }

    /**
     * With no tabs known or no tab selected, the whole article is fetched again. Otherwise only
     * the selected tab's page is reloaded.
     */
    private void retryLoad() {
        if (CollectionUtil.isEmpty(subsetTabs) || selectedTabIndex < 0) {
            requestArticle();
        } else {
            loadEpisodesForTab(subsetTabs.get(selectedTabIndex));
        }
    }

    /**
     * Shows loading in tipsLayout before fetching the article for sourceId. A null reply shows the
     * error there. With no service, the loading state is left as is.
     */
    private void requestArticle() {
        updateAlertState(tipsLayout, 0);
        IEpisodeRequestDataService service = ServiceHub.getService(IEpisodeRequestDataService.class);
        if (service == null) {
            return;
        }
        service.requestArticle(String.valueOf(getContext().hashCode())
                , sourceId, true, new DataCallback<ArticleItemWrapper>() {
                    @Override
                    public void onDataCallback(ArticleItemWrapper item) {
                        if (item != null) {
                            bindArticleItem(item);
                        } else {
                            updateAlertState(tipsLayout, 2);
                        }
                    }
                });
    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its space. onSubsetLoaded makes it
     * visible again once matching data arrives.
     */
    private void loadEpisodesForTab(SubsetTab tab) {
        updateAlertState(tipsLayout, 0);
        if (episodeList == null) {
            return;
        }
        episodeList.setVisibility(INVISIBLE);
        loadSubsetTab(tab);
    }

    /**
     * A compact panel uses the article title when present. Otherwise the title is a fixed string
     * chosen by whether item_type is 204. Title and subtitle are hidden here and shown again by
     * the delayed task in adjustTitleWeight.
     */
    private void setEpisodePanelData(ArticleItemWrapper item) {
        if (item == null || item.getItem() == null) {
            return;
        }
        if (episodeList == null || titleView == null || subtitleView == null) {
            return;
        }
        contentLayout.setVisibility(VISIBLE);
        final ArticleItem info = item.getItem();

        if (compactLayout) {
            if (!TextUtils.isEmpty(info.title)) {
                titleView.setText(info.getTitle());
            }
        } else {
            int resId = info.item_type == 204 ? R.string.st_feeds_switch_video_period : R.string.st_feeds_switch_video_set;
            titleView.setText(ResHelper.getString(resId));
        }

        if (!TextUtils.isEmpty(info.desc)) {
            subtitleView.setText(info.desc);
        }
        // Must be assigned before buildTabs, which reads the field.
        subsetTabs = info.subsetTabs;
        titleView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);
        adjustTitleWeight();
        buildTabs(item);
    }

    /**
     * Checking a button fires the group listener from initViews, which maps it back to a tab and
     * calls selectTab. The group is then scrolled so the button is in view.
     */
    private void setGroupChecked(int index) {
        if (episodeGroup == null) {
            return;
        }

        View view = episodeGroup.getChildAt(index);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
            scrollToTab(index);
        }
    }

    private void setRecyclerViewPanelStyleFactory(@NonNull PanelStyleFactory<VideoEpisode> panelListStyleFactory) {
        if (episodeList != null) {
            episodeList.setPanelStyleFactory(panelListStyleFactory);
        }
    }

    /**
     * Text widths plus padding are measured now. After an 80 ms delay the title is shown, and the
     * subtitle too unless in single-episode mode. The available width is then compared with the
     * text. Example: screen 1080 minus layout padding 2×54 leaves 972; a title of 600 plus a
     * subtitle of 400 gives 1000 > 972, so the title gets weight 1.
     */
    private void adjustTitleWeight() {
        final int titleWidth = measureTextWidth(titleView.getText() == null ? ""
                : titleView.getText().toString(), titleView.getTextSize())
                + titleView.getPaddingStart() + titleView.getPaddingEnd();
        final int subTitleWidth = measureTextWidth(subtitleView.getText() == null ? ""
                : subtitleView.getText().toString(), subtitleView.getTextSize())
                + subtitleView.getPaddingStart() + subtitleView.getPaddingEnd();

        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (titleLayout == null) {
                    return;
                }
                final ViewGroup titleLayout = EpisodePanelView.this.titleLayout;
                titleView.setVisibility(VISIBLE);
                if (singleEpisodeMode) {
                    subtitleView.setVisibility(GONE);
                } else {
                    subtitleView.setVisibility(VISIBLE);
                }

                int parentWidth = DisplayUtil.getScreenWidth();
                ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
                // Only a fixed or MATCH_PARENT layout width is trusted to reflect the real width,
                // capped at the screen width. Otherwise the full screen width is used.
                if (layoutParams != null && (layoutParams.width > 0 || layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT)) {
                    parentWidth = Math.min(titleLayout.getWidth(), DisplayUtil. getScreenWidth());
                }

                parentWidth -= titleLayout.getPaddingStart() + titleLayout.getPaddingEnd();
                if (titleWidth + subTitleWidth > parentWidth) {
                    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    titleParams.weight = 1f;
                }
            }
        }, 80);
    }

    /**
     * Runs on every setVisibility call. It empties the text, removes all tab buttons and clears
     * the list before new data is bound. selectedTabIndex and subsetIndex are kept.
     */
    private void clearContent() {
        if (titleView != null) {
            titleView.setText("");
        }
        if (subtitleView != null) {
            subtitleView.setText("");
        }
        if (episodeGroup != null) {
            episodeGroup.removeAllViews();
            episodeGroup.setVisibility(VISIBLE);
        }
        if (episodeList != null) {
            episodeList.clearData();
        }
        subsetTabs = null;
        singleEpisodeMode = false;
    }

    /**
     * Posted so the buttons have been laid out and getLeft is valid. Tab 0 always scrolls to 0.
     * Any exception is reported through AssertUtil.fail and a trace message instead of being
     * thrown.
     */
    private void scrollToTab(int index) {
        if (episodeGroup == null || scrollView == null) {
            return;
        }
        final int tabIndex = index;
        episodeGroup.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tabIndex >= 0) {
                        int left = tabIndex == 0 ? 0 : episodeGroup.getChildAt(tabIndex).getLeft();
                        scrollView.scrollTo(left, 0);
                    }
                } catch (Throwable e) {
                    AssertUtil.fail(e);
                    ImmersiveTraceUtils.windowTraceInfo("EpisodePanelView setGroupChecked faild" + e.getMessage());
                }

            }
        });

    }

    private void setTabBold(View child, boolean isBold) {
        if (child instanceof RadioButton) {
            ((RadioButton) child).setTypeface(
                    TypeFaceUtil.getSysTypeface(isBold ? "DEFAULT_BOLD" : "DEFAULT"));
        }
    }

    /**
     * Removes the alert only if it sits in the given container. Hiding in tipsLayout therefore
     * leaves an error that is showing in panelList.
     */
    private void hideErrorView(ViewGroup parentView) {
        FrameLayout alertViewProxy = getAlertViewProxy();
        if (alertViewProxy.getParent() == parentView) {
            ViewUtils.removeViewFromParent(alertViewProxy);
        }
    }

    /**
     * Null, empty or extension-less data, or a selected index outside the tabs, shows the error in
     * panelList. Otherwise the page is set with the selected article highlighted, the list is
     * shown and the tipsLayout alert is hidden.
     */
    private void onSubsetLoaded(List<ArticleItem> data) {
        if (data == null || episodeList == null) {
            updateAlertState(panelList, 2);
            return;
        }
        if (CollectionUtil.isEmpty(data)) {
            updateAlertState(panelList, 2);
            return;
        }
        Extension extension = data.get(0).extension;
        if (extension == null) {
            updateAlertState(panelList, 2);
            return;
        }
        if (subsetTabs == null || selectedTabIndex >= subsetTabs.size()) {
            updateAlertState(panelList, 2);
            return;
        }
        // Example: the selected tab starts at 30 with num 30, and a reply with subsetIndex 65
        // falls outside [30, 60). It is dropped without touching the loading state, since it
        // belongs to an earlier tab request.
        int loadedIndex = extension.subsetIndex;
        SubsetTab tab = subsetTabs.get(selectedTabIndex);
        // ignore data that does not belong to the currently selected tab
        if (loadedIndex < tab.getStart() || loadedIndex >= tab.getStart() + tab.getNum()) {
            return;
        }
        episodeList.setData(data, findArticleIndex(data));
        if (episodeList.getVisibility() != VISIBLE) {
            episodeList.setVisibility(VISIBLE);
        }
        updateAlertState(tipsLayout, 1);
    }

    /**
     * Shows exactly one item in list style with the tab group hidden. singleEpisodeMode is set so
     * the subtitle stays hidden.
     */
    private void bindSingleArticle(Article article) {
        if (episodeList == null || article == null || article.getBean() == null) {
            updateAlertState(tipsLayout, 2);
            return;
        }
        List<ArticleItem> data = new ArrayList<>();
        data.add(article.getBean());
        episodeGroup.setVisibility(GONE);
        singleEpisodeMode = true;
        episodeList.setData(data, 0);
        episodeList.setItemUseGridStyle(false, ResHelper.dpToPxI(compactLayout ? 12 : 10));
        episodeList.setVisibility(VISIBLE);
        updateAlertState(tipsLayout, 1);
    }

    /**
     * Because of the setVisibility override, hiding also clears all content before the listener is
     * told.
     */
    public void dismiss() {
        setVisibility(GONE);
        if (dismissListener != null) {
            dismissListener.onPanelDissmiss();
        }
    }

    /**
     * Registers for media events and refreshes the factory's anchor item with the current article
     * and source ids, but only when the factory asks for media changes.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (styleFactory.focusMediaDataChange()) {
            registerMediaListener();
            styleFactory.refreshAttachAnchorItem(selectedArticleId, sourceId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterMediaListener();
    }

    /**
     * Ignores articles whose subset position is missing or negative. A valid position replaces
     * subsetIndex and is mapped to a tab. On a different tab, the article id is stored so the
     * coming load highlights it, and the button is checked, which loads that tab. On the same tab,
     * the list updates itself.
     */
    @Override
    public void onNewPlay(Article article) {
        if (currentItem == null || article == null || article.getBean() == null || article.getBean().extension == null) {
            return;
        }

        int articlePos = article.getBean().extension.subsetIndex;
        if (articlePos < 0) {
            return;
        }
        subsetIndex = articlePos;
        int newSubsetIndex = findSubsetIndex(currentItem);

        if (newSubsetIndex == -1) {
            return;
        }
        if (selectedTabIndex != newSubsetIndex) {
            // 需要加载tab列表
            scrollToTab(newSubsetIndex);
            selectedArticleId = article.getId();
            setGroupChecked(newSubsetIndex);
        } else {
            //更新列表
            if (episodeList != null) {
                episodeList.onNewPlay(article);
            }
        }
    }

    @Override
    public void onPlayStateChange(IState oldState, IState newState) {
        if (episodeList != null) {
            episodeList.onPlayStateChange(oldState, newState);
        }
    }

    @Override
    public void onPlayerPositionListener(int pos, int duration) {
        if (episodeList != null) {
            episodeList.onPlayPositionListener(pos, duration);
        }
    }

    @Override
    public void onRelease() {
        if (episodeList != null) {
            episodeList.onRelease();
        }
    }

    public void setDataChangeListener(IEpisodeParentDataChangeListener dataChangeListener) {
        this.parentDataListener = dataChangeListener;
    }

    /**
     * Must run before show, since requestArticle uses the source id. The item id decides which
     * episode is highlighted, and the subset index decides the first tab shown.
     */
    public void setEpisodeData(String itemId, String requestSourceId, int selectedSubsetIndex) {
        this.selectedArticleId = itemId;
        this.sourceId = requestSourceId;
        this.subsetIndex = selectedSubsetIndex;
    }

    public void setOnEpisodeChangeListener(IEpisodeChangeListener listener) {
        if (episodeList != null) {
            episodeList.setOnEpisodeChangeListener(listener);
        }
    }

    public void setOnPanelDismissListener(IEpisodePanelDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Styles both this panel's views and the episode list with the new factory.
     */
    public void setPanelStyleFactory(@NonNull PanelStyleFactory<VideoEpisode> styleFactory) {
        AssertUtil.mustNotNull(styleFactory, "panelStyleFactory must not be null ");
        this.styleFactory = styleFactory;
        applyStyle();
        setRecyclerViewPanelStyleFactory(styleFactory);

    }

    /**
     * Every call clears the panel. Only VISIBLE starts a new article request, so each show fetches
     * fresh data.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        clearContent();
        if (visibility == View.VISIBLE) {
            requestArticle();
        }
    }

    /**
     * Does nothing until initViews has built the tab group and list.
     */
    public void show() {
        if (episodeGroup == null || episodeList == null) {
            return;
        }
        setVisibility(VISIBLE);
    }

    public void syncEpisodeParentData(ArticleItemWrapper item) {
        if (parentDataListener != null) {
            parentDataListener.syncEpisodeParentData(item);
        }
    }

    /**
     * Each style method delegates to EpisodePanelStyleHelper, passing this instance. The adapter
     * config is created once in the constructor.
     */
    public static class EpisodePanelDefaultFactory<T extends PanelBean>
            implements PanelStyleFactory<T> {
        EpisodePanelAdapterAbsConfig<T> adapterConfig;

        EpisodePanelDefaultFactory() {
            this.adapterConfig = AbsConfigDelegate.createDefaultConfig();
        }

        @NonNull
        @Override
        public EpisodePanelAdapterAbsConfig<T> getEpisodePanelAdapterStyleFactory() {
            // Resets the font flag on the shared config at every call, then returns that same
            // config.
            adapterConfig.setUseSysDefaultFont(false);
            return adapterConfig;
        }

        @Override
        public boolean focusMediaDataChange() {
            return EpisodePanelStyleHelper.focusMediaDataChange(this);
        }

        @Override
        public int getEpisodeContentPaddingBottomValue() {
            return EpisodePanelStyleHelper.getEpisodeContentPaddingBottomValue(this);
        }

        @Override
        public int getEpisodeGroupRadioBgDrawable() {
            return EpisodePanelStyleHelper.getEpisodeGroupRadioBgDrawable(this);
        }

        @Override
        public int getEpisodeGroupRadioButtonColorStateList() {
            return EpisodePanelStyleHelper.getEpisodeGroupRadioButtonColorStateList(this);
        }

        @Override
        public int getEpisodeSubTitleColor() {
            return EpisodePanelStyleHelper.getEpisodeSubTitleColor(this);
        }

        @Override
        public int getEpisodeTitleColor() {
            return EpisodePanelStyleHelper.getEpisodeTitleColor(this);
        }

        @Override
        public int getListPaddingBottom(boolean useGridStyle, boolean isSubPanel) {
            return EpisodePanelStyleHelper.getListPaddingBottom(this, useGridStyle, isSubPanel);
        }

        @Override
        public int getListPaddingLeft(boolean useGridStyle, boolean isSubPanel) {
            return EpisodePanelStyleHelper.getListPaddingLeft(this, useGridStyle, isSubPanel);
        }

        @Override
        public int getListPaddingRight(boolean useGridStyle, boolean isSubPanel) {
            return EpisodePanelStyleHelper.getListPaddingRight(this, useGridStyle, isSubPanel);
        }

        @Override
        public int getListPaddingTop(boolean useGridStyle, boolean isSubPanel) {
            return EpisodePanelStyleHelper.getListPaddingTop(this, useGridStyle, isSubPanel);
        }

        @Override
        public int getTitleHeight() {
            return EpisodePanelStyleHelper.getTitleHeight(this);
        }

        @Override
        public void refreshAttachAnchorItem(String articleId, String sourceId) {
            EpisodePanelStyleHelper.refreshAttachAnchorItem(this, articleId, sourceId);
        }

        @Override
        public boolean showEpisodeContentDivider() {
            return EpisodePanelStyleHelper.showEpisodeContentDivider(this);
        }
    }

    /**
     * Style contract the panel reads. The padding getters receive the grid-style flag and, as
     * isSubPanel, the panel's compactLayout flag.
     */
    public interface PanelStyleFactory<T extends PanelBean> {
        // episode panel style
        @ColorRes
        int getEpisodeTitleColor();

        @ColorRes
        int getEpisodeSubTitleColor();

        @DrawableRes
        int getEpisodeGroupRadioBgDrawable();

        @ColorRes
        int getEpisodeGroupRadioButtonColorStateList();

        int getListPaddingTop(boolean useGridStyle, boolean isSubPanel);

        int getListPaddingBottom(boolean useGridStyle, boolean isSubPanel);

        int getListPaddingLeft(boolean useGridStyle, boolean isSubPanel);

        int getListPaddingRight(boolean useGridStyle, boolean isSubPanel);

        @DimenRes
        int getTitleHeight();

        boolean showEpisodeContentDivider();

        int getEpisodeContentPaddingBottomValue();

        // panel adapter style
        @NonNull
        EpisodePanelAdapterAbsConfig<T> getEpisodePanelAdapterStyleFactory();

        /**
         * Gates media listener registration, unregistration and the anchor refresh done on attach.
         */
        boolean focusMediaDataChange();

        void refreshAttachAnchorItem(String articleId, String sourceId);

    }
}
