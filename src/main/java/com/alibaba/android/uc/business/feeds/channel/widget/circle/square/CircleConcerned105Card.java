/*
 * Renders a feed card with two tabs, one for tabType 1 and one for tabType 2, that switch between
 * an author list shown by CircleConcerned105Widget and an empty placeholder with a navigation
 * link. onCreate builds the views, save picks the two tabs out of the article, and bind sets the
 * tab titles and registers with WeMediaCardDataHelper. Each reported change of the subscribed
 * author list replaces the tab-2 authors and replays a click on one tab. The tab click handler is
 * therefore the one place that updates the content, placeholder, arrow, indicator and the static
 * selected tab shared by all instances.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle.square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.circle.portal.SchoolCircleTracker;
import com.alibaba.android.uc.business.circle.widget.SchoolCircleActionBtn;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.WeMediaCardDataHelper;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.tracker.CircleTracker;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedConstrainLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LinkInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.bean.dataitem.tab.TabInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

public class CircleConcerned105Card extends CommonSTCard {
    private LinearLayout contentContainer;
    private SchoolCircleActionBtn addBtn;
    private SchoolCircleActionBtn subBtn;
    private ImageView tabIndicator;

    private TextView emptyStatusDesc;
    private TextView emptyActionDesc;
    private LinearLayout emptyPlaceholder;

    private CircleConcerned105Widget widget;
    private ImageView contentArrow;

    /**
     * Reports subscription changes for the bound article; released in onDetachedFromWindow.
     */
    private WeMediaCardDataHelper dataHelper;
    // Last selected tab, shared across card instances so the selection survives rebinding
    private static TabInfo currentTab;
    /**
     * Both are filled by save, from the article's tabs of type 1 and type 2, and must be set
     * before bind or any tab click runs.
     */
    private TabInfo addTab;
    private TabInfo subTab;

    public CircleConcerned105Card(Context context, IObserver observer) {
        super(context, observer);
        setTopDividerStyle(CardDivider.Style.INVISIBLE);
        setBottomDividerStyle(CardDivider.Style.INVISIBLE);
        dataHelper = new WeMediaCardDataHelper();
    }

    /**
     * The width of 0 with weight 1 makes the widget take whatever horizontal space the container's
     * other children leave. Inserting at index 0 puts it first, ahead of children from the layout
     * such as the content arrow.
     */
    private CircleConcerned105Widget createWidget(LinearLayout container) {
        Context context = getContext();
        CircleConcerned105Widget widget = new CircleConcerned105Widget(context, mObserver);
        int paddingEachSide = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        widget.setPadding(paddingEachSide, 0, paddingEachSide, 0);
        widget.setClipToPadding(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        container.addView(widget, 0, params);
        return widget;
    }

    private void setupTab(SchoolCircleActionBtn tabBtn, int state) {
        // Each button's listener captures its partner, so selecting one tab always deselects the
        // other.
        SchoolCircleActionBtn otherTabBtn = tabBtn == addBtn ? subBtn : addBtn;
        tabBtn.setTextColor(
            R.color.skin_document_subscription, R.color.common_default_gray75_color)
            .setBgColor(R.color.common_default_white_color, R.color.common_default_gray10_color)
            .setStatus(state)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked tab gets status 1 and the other status 2; the empty-action
                    // listener reads addBtn's status to pick which tracker event to send.
                    tabBtn.setStatus(1);
                    otherTabBtn.setStatus(2);

                    tabIndicator.setImageDrawable(DrawableUtils.deepTintDrawable(
                        tabBtn == addBtn ? R.drawable.circle_conerned_tab_left_indicator :
                            R.drawable.circle_conerned_tab_right_indicator,
                        ResHelper.getColor(R.color.common_default_white_color)));

                    // Remembering the tab statically lets a later bind on any instance replay the
                    // same selection.
                    TabInfo newTab = tabBtn == addBtn ? addTab : subTab;
                    currentTab = newTab;

                    // A tab with authors shows the widget bound to that tab; a tab with no
                    // authors, or a null list, shows the placeholder instead.
                    if (!CollectionUtil.isEmpty(newTab.wmAuthors)) {
                        emptyPlaceholder.setVisibility(GONE);
                        widget.bind((Article) getData(), newTab);
                        widget.setVisibility(VISIBLE);

                        // The style-2 link is always read from the tab-2 tab, even while tab 1 is
                        // being shown.
                        LinkInfo subRecommendLink = subTab.getLinkInfoByStyle(2);
                        boolean hasSubRecommendLink = subRecommendLink != null &&
                            !StringUtil.isEmpty(subRecommendLink.getLinkUrl());
                        // The arrow appears only on tab 2 and only when that link exists with a
                        // non-empty URL. For example, a style-2 link with an empty URL keeps it
                        // hidden.
                        contentArrow.setVisibility(
                            tabBtn == addBtn || !hasSubRecommendLink ? GONE : VISIBLE);
                    } else {
                        // The style-3 link supplies the placeholder's texts, and its URL is stored
                        // as the placeholder tag for the empty-action click to navigate to.
                        LinkInfo emptyLinkInfo = newTab.getLinkInfoByStyle(3);
                        if (emptyLinkInfo != null) {
                            emptyStatusDesc.setText(emptyLinkInfo.getDesc());
                            emptyActionDesc.setText(emptyLinkInfo.getTitle());
                            emptyPlaceholder.setTag(emptyLinkInfo.getLinkUrl());
                        } else {
                            // Clearing the texts and the tag stops a previous tab's link from
                            // showing or being opened; with a null tag the action click only sends
                            // its tracker event.
                            emptyStatusDesc.setText("");
                            emptyActionDesc.setText("");
                            emptyPlaceholder.setTag(null);
                        }

                        emptyPlaceholder.setVisibility(VISIBLE);
                        widget.setVisibility(GONE);
                        contentArrow.setVisibility(GONE);
                    }

                    // A tag marks a programmatic click, which is not tracked
                    if (tabBtn.getTag(R.id.st_view_tag_key) == null) {
                        CircleTracker.track105TabClickEvent(newTab);
                    } else {
                        // Both tags are cleared so the next user click on either button is tracked
                        // again.
                        tabBtn.setTag(R.id.st_view_tag_key, null);
                        otherTabBtn.setTag(R.id.st_view_tag_key, null);
                    }
                }
            });
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without attaching; it is placed inside a padded, backgrounded
        // FrameLayout that is then added to the card with side and top margins.
        RoundedConstrainLayout contentLayout =
            (RoundedConstrainLayout) inflater.inflate(R.layout.card_circle_concerned_layout, this, false);
        contentLayout.setRadius(ResHelper.dpToPxI(6));

        FrameLayout contentWrapper = new FrameLayout(context);
        int paddingHorizontal = ResHelper.dpToPxI(11);
        contentWrapper.setPadding(paddingHorizontal, ResHelper.dpToPxI(6), paddingHorizontal, ResHelper.dpToPxI(12));
        contentWrapper.setBackground(ResHelper.getDrawable(R.drawable.card_circle_concerned_bg));
        contentWrapper.addView(contentLayout, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = ResHelper.dpToPxI(7);
        layoutParams.topMargin = ResHelper.dpToPxI(6);
        addChildView(contentWrapper, layoutParams);

        // These lookups work only after addChildView has put the inflated layout into this card's
        // hierarchy.
        addBtn = findViewById(R.id.my_add_school);
        subBtn = findViewById(R.id.my_sub_school);
        // Until the first replayed click, tab 2 appears selected and the indicator below points
        // right to match it.
        setupTab(addBtn, 2);
        setupTab(subBtn, 1);

        tabIndicator = findViewById(R.id.tab_indicator);
        tabIndicator.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.circle_conerned_tab_right_indicator,
            ResHelper.getColor(R.color.common_default_white_color)));

        emptyPlaceholder = findViewById(R.id.empty_placeholder);
        emptyStatusDesc = emptyPlaceholder.findViewById(R.id.empty_status_desc);
        emptyStatusDesc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        emptyActionDesc = emptyPlaceholder.findViewById(R.id.empty_action_desc);
        emptyActionDesc.setTextColor(SkinColorUtils.getColor(getContext(), R.color.skin_document_subscription));
        emptyActionDesc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ImageView arrowIconView = emptyPlaceholder.findViewById(R.id.icon_action_arrow);
        arrowIconView.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_card_see_more,
            SkinColorUtils.getColor(getContext(), R.color.skin_document_subscription)));
        emptyPlaceholder.findViewById(R.id.empty_action_btn).setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The tag is a String only when the shown tab had a style-3 link; otherwise
                // nothing is opened.
                Object navUrl = emptyPlaceholder.getTag();
                if (navUrl instanceof String) {
                    STPageNavigation.navigate((String) navUrl, v.getContext());
                }

                if (addBtn.getStatus() == 1) {
                    SchoolCircleTracker.trackAddClick();
                } else {
                    SchoolCircleTracker.trackSubClick();
                }
            }
        });

        contentContainer = findViewById(R.id.content_container);
        // The widget must exist before any tab click, since the click handler binds and shows or
        // hides it.
        widget = createWidget(contentContainer);

        contentArrow = contentContainer.findViewById(R.id.icon_content_arrow);
        contentArrow.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_card_see_more,
            ResHelper.getColor(R.color.common_default_gray25_color)));
        contentArrow.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Navigation happens only when tab 2 has a style-2 link, while the tracker event
                // is sent on every click.
                LinkInfo subRecommendLink = subTab.getLinkInfoByStyle(2);
                if (subRecommendLink != null) {
                    STPageNavigation.navigate(subRecommendLink.getLinkUrl(), v.getContext());
                }
                SchoolCircleTracker.trackClick("my_subscribe_mdl", "circle_goto_more_btn");
            }
        });
        contentContainer.setVisibility(VISIBLE);
    }

    /**
     * The tag set here marks the click as made by code, so the handler skips its tracker event and
     * then clears the tag.
     */
    private void performTabClick(boolean clickSub) {
        if (clickSub) {
            subBtn.setTag(R.id.st_view_tag_key, true);
            subBtn.performClick();
        } else {
            addBtn.setTag(R.id.st_view_tag_key, true);
            addBtn.performClick();
        }
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        Article article = (Article) data;
        addBtn.setText(addTab.tabTitle);
        subBtn.setText(subTab.tabTitle);
        // Tab selection waits until the helper reports the subscribed list, so the tab-2 authors
        // are current before anything is shown.
        dataHelper.bind(article, new WeMediaCardDataHelper.OnSubChangedListener() {
            @Override
            public void onSubChanged(List<WeMediaAuthor> newSubList) {
                // A copy is stored, so later changes to the reported list do not reach the tab.
                subTab.wmAuthors = new ArrayList<>(newSubList);
                // A remembered selection wins: tabType 2 replays tab 2, any other type replays tab
                // 1. Without one, the tab flagged as default is chosen, and tab 1's flag is
                // checked first.
                if (currentTab != null) {
                    performTabClick(currentTab.tabType == 2);
                    return;
                }
                if (addTab.isDefault) {
                    performTabClick(false);
                } else if (subTab.isDefault) {
                    performTabClick(true);
                } else {
                    // With neither tab flagged, tab 2 opens only if it has authors. For example,
                    // an empty subscribed list replays a click on tab 1.
                    performTabClick(!CollectionUtil.isEmpty(subTab.wmAuthors));
                }
            }
        });
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        return data instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.SCHOOL_SUB_TAB_105;
    }

    @Override
    public void onCreate(Context context) {
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dataHelper.unbind();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        emptyActionDesc.setTextColor(SkinColorUtils.getColor(getContext(), R.color.skin_document_subscription));
        ImageView arrowIconView = emptyPlaceholder.findViewById(R.id.icon_action_arrow);
        arrowIconView.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_card_see_more,
            SkinColorUtils.getColor(getContext(), R.color.skin_document_subscription)));

        // Each button's own status is passed back, so the selection stays the same while the
        // colors are set again for the new theme.
        addBtn.setTextColor(R.color.skin_document_subscription, R.color.common_default_gray75_color)
            .setStatus(addBtn.getStatus());
        subBtn.setTextColor(R.color.skin_document_subscription, R.color.common_default_gray75_color)
            .setStatus(subBtn.getStatus());
    }

    @Override
    public void save(AbstractCardData data) {
        // Both tabs are reset so a tab missing from new data does not keep its value from earlier
        // data.
        subTab = null;
        addTab = null;
        Article article = (Article) data;
        for (TabInfo tabInfo : article.getBean().tabs) {
            // The check runs before each assignment, so the loop stops once both types have been
            // found. A later tab of an already found type can still replace the earlier one while
            // the other type is missing.
            if (addTab != null && subTab != null) {
                break;
            }
            if (tabInfo.tabType == 1) {
                addTab = tabInfo;
            }
            if (tabInfo.tabType == 2) {
                subTab = tabInfo;
            }
        }
        TabInfo subTab = this.subTab;
        // The comparison uses whatever getData returns before super.save runs. When the data
        // differs, the remembered tab is cleared and the tab-2 authors are synced to the service
        // cache, with their count logged (0 when the list is null).
        if (data != getData()) {
            currentTab = null;
            STFeedsTraceUtils.info("WeMediaCardDataHelper", TOCTrackerMsgBean.builder()
                .setMsg("105卡同步缓存 tab wmAuthors:" + (subTab.wmAuthors != null ? subTab.wmAuthors.size() : 0))
                .build());
            WeMediaCardDataHelper.syncWeMediasToServiceCache(
                subTab.wmAuthors, true, WeMediaCardDataHelper.getWeMediaTypes(article));
        }
        super.save(data);
    }
}
