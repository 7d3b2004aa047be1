/*
 * Shows up to two tappable highlight labels in one row. initData picks the usable label items from
 * the article, binds each to its own container, and hides containers or the whole widget when
 * nothing can be shown. onMeasure then measures the visible labels against the width it is given
 * and hides any later label that does not fit. A tap logs a click event through trackSeerClick and
 * forwards the tapped label's URL and a wrapping Article to the observer passed in at
 * construction. The observer may be null, and then taps do nothing.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.JumpInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LightLabelFlowWidget extends FrameLayout {
    private static transient IpChange $ipChange;
    /**
     * The two containers are the click targets and the views whose visibility is switched; the
     * title views inside them only carry the text.
     */
    private LinearLayout titleOneContainer;
    private LinearLayout titleTwoContainer;
    /**
     * 标题1
     */
    private TextView titleOneView;
    /**
     * 标题2
     */
    private TextView titleTwoView;
    /**
     * 事件监听
     */
    private IObserver observer;
    /**
     * 标签与标签之间右外边距
     */
    private float rightMargin;
    /**
     * Running width total used only inside onMeasure: it is reset to 0 on each pass and grows by
     * each measured label's width, plus rightMargin after every label that still fits.
     */
    private int usedWidth;

    public LightLabelFlowWidget(Context context, IObserver observer) {
        this(context, null, observer);
    }

    public LightLabelFlowWidget(Context context, AttributeSet attrs, IObserver observer) {
        this(context, attrs, 0, observer);
    }

    public LightLabelFlowWidget(Context context, AttributeSet attrs, int defStyleAttr,
                                IObserver observer) {
        super(context, attrs, defStyleAttr);
        this.observer = observer;
        // Read once in pixels and added after each fitting label in onMeasure, so a change to this
        // dimen shifts where the second label gets cut off.
        rightMargin = getContext().getResources().getDimension(R.dimen.st_feed_light_label_card_right_margin);
        // Both titles get the same pixel size through COMPLEX_UNIT_PX, so the dimen value is
        // applied as is rather than being read as sp.
        float textSize = ResHelper.getDimen(R.dimen.text_size_12);
        View view = inflate(getContext(), R.layout.light_label_layout, this);

        titleOneContainer = view.findViewById(R.id.light_label_title_one_ll);
        titleOneView = view.findViewById(R.id.light_label_title_one_tv);
        titleOneView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        titleOneView.setEnableChangeFontSize(false);
        titleOneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        titleTwoContainer = view.findViewById(R.id.light_label_title_two_ll);
        titleTwoView = view.findViewById(R.id.light_label_title_two_tv);
        titleTwoView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        titleTwoView.setEnableChangeFontSize(false);
        titleTwoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void bindLabel(final @NonNull Article article, final @NonNull ArticleItem item,
                           final @NonNull LinearLayout container,
                           final @NonNull TextView titleView) {
        // When the runtime reports support for this key, the whole call is handed to $ipChange and
        // the body below is skipped; every method in this file starts with the same check under
        // its own key.
        if (AndroidInstantRuntime.support($ipChange, "84753")) {
            $ipChange.ipc$dispatch("84753", new Object[]{this, article, item, container, titleView});
            return;
        }
        // requestLayout makes the widget measure again with the new text, which is when onMeasure
        // decides whether the label fits.
        titleView.setText(item.getTitle());
        titleView.requestLayout();

        // The listener captures this article, item and container, so a later bind replaces it.
        // ThrottleClickListener routes taps to onSafeClick.
        container.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "84750")) {
                    $ipChange.ipc$dispatch("84750", new Object[]{this, v});
                } else if (observer != null) {
                    // The container identity gives the position reported in the event:
                    // titleOneContainer logs "0", any other container logs "1".
                    trackSeerClick(article, item, container == titleOneContainer);

                    // A fresh ArticleItem holds only the tapped label in tagItems and is wrapped
                    // in a new Article, so the observer gets just this label as the card data.
                    ArticleItem articleItem = new ArticleItem();
                    articleItem.tagItems = new ArrayList<>();
                    articleItem.tagItems.add(item);

                    EventParams params = EventParams.obtain();
                    // NEED_CLICK_TRACK is set to false, and trackSeerClick has already logged the
                    // click just above.
                    params.put(EventParamsKey.NEED_CLICK_TRACK, false);
                    // get(0) relies on initData only passing items whose jumpInfos is non-empty
                    // with a non-null first entry.
                    params.put(EventParamsKey.Url, item.jumpInfos.get(0).getUrl());
                    params.put(EventParamsKey.CardData, new Article(articleItem));
                    observer.handleEvent(47, params, null);
                    // The params object came from EventParams.obtain and is recycled as soon as
                    // handleEvent returns, so it should not be kept past that call.
                    params.recycle();
                }
            }
        });

        // This restores a container that an earlier initData or measure pass may have set to GONE.
        container.setVisibility(VISIBLE);
    }

    /**
     * Builds a real-time click event for one label. For example, style type 5 at feed position 3
     * for the second label gives module "card_5", module position "3" and element position "1".
     * The first jump info supplies content_id and content_type when it is present.
     */
    public static void trackSeerClick(@NonNull Article article, @NonNull ArticleItem item, boolean first) {
        if (AndroidInstantRuntime.support($ipChange, "84754")) {
            $ipChange.ipc$dispatch("84754", new Object[]{article, item, Boolean.valueOf(first)});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setModule(String.format("card_%s", article.getStyle_type()));
        event.setElement("navigation_highlight_btn");
        event.setElementPosition(first ? "0" : "1");
        event.setModulePosition(String.valueOf(article.getPosition()));

        Map<String, String> map = new HashMap<>(6);

        map.put("ref_highlights_id", item.id);

        List<JumpInfo> infos = item.jumpInfos;
        // The null check covers a missing list or a null first entry. An empty list is not checked
        // here, so callers pass items with at least one jump info, as bindLabel's callers do.
        if (infos != null && infos.get(0) != null) {
            map.put("content_id", item.jumpInfos.get(0).getItem_id());
            map.put("content_type", String.valueOf(item.jumpInfos.get(0).getItem_type()));
        }

        map.put("reco_id", item.recoid);
        map.put("related_id", article.getId());
        map.put("related_type", String.valueOf(article.getItem_type()));
        event.setBizArgs(map);

        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().track(event);
    }

    /**
     * Returns true and makes the widget visible only when at least one label can be bound;
     * otherwise it sets GONE and returns false. A label is usable when its item is non-null and
     * its jumpInfos has a non-null first entry.
     */
    public boolean initData(Article article) {
        if (AndroidInstantRuntime.support($ipChange, "84751")) {
            return ((Boolean) $ipChange.ipc$dispatch("84751", new Object[]{this, article})).booleanValue();
        }
        if (article == null || article.getBean() == null) {
            setVisibility(GONE);
            return false;
        }
        List<ArticleItem> lightTagItems = article.getBean().getLightTagItems();

        lightTagItems = MyLightUtils.getEffectiveList(lightTagItems);

        if (CollectionUtil.isEmpty(lightTagItems)) {
            setVisibility(GONE);
            return false;
        }
        ArticleItem firstItem = null;
        ArticleItem secondItem = null;
        // Only the first two entries of the filtered list are looked at; any further items are
        // ignored.
        if (lightTagItems.get(0) != null && !CollectionUtil.isEmpty(lightTagItems.get(0).jumpInfos) && lightTagItems.get(0).jumpInfos.get(0) != null) {
            firstItem = lightTagItems.get(0);
        }
        if (lightTagItems.size() >= 2 && lightTagItems.get(1) != null && !CollectionUtil.isEmpty(lightTagItems.get(1).jumpInfos) && lightTagItems.get(1).jumpInfos.get(0) != null) {
            secondItem = lightTagItems.get(1);
        }
        if (firstItem == null && secondItem == null) {
            setVisibility(GONE);
            return false;
        }
        // If only the second item is usable, it moves into the first slot. For example, [no jump
        // info, valid] shows the valid item in title one and hides title two.
        if (firstItem == null) {
            firstItem = secondItem;
            secondItem = null;
        }

        bindLabel(article, firstItem, titleOneContainer, titleOneView);
        // Title two is hidden explicitly, because a previous bind may have left it visible with
        // old text.
        if (secondItem == null) {
            titleTwoContainer.setVisibility(GONE);
        } else {
            bindLabel(article, secondItem, titleTwoContainer, titleTwoView);
        }
        setVisibility(VISIBLE);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "84752")) {
            $ipChange.ipc$dispatch("84752", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() <= 0) {
            return;
        }
        // The width limit is the spec size minus horizontal padding. Only its size is used,
        // whatever the spec mode.
        int maxTotalWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int maxTotalHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();

        // Each label may take up to the full row width but any height.
        int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(maxTotalWidth, MeasureSpec.AT_MOST);
        int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(maxTotalHeight, MeasureSpec.UNSPECIFIED);

        usedWidth = 0;

        ViewGroup linearLayout = (ViewGroup) getChildAt(0);
        if (linearLayout == null || linearLayout.getChildCount() <= 0) {
            return;
        }
        int i = 0;
        while (i < linearLayout.getChildCount()) {
            View childAt = linearLayout.getChildAt(i);
            // Labels already GONE are skipped and add nothing to usedWidth.
            if (childAt.getVisibility() == VISIBLE) {
                childAt.measure(widthMeasureSpec2, heightMeasureSpec2);
                int width = childAt.getMeasuredWidth();
                usedWidth = usedWidth + width;
                // Worked example: maxTotalWidth 300 and rightMargin 10. A first label of 180 gives
                // 180, which fits, so usedWidth becomes 190. A second label of 150 gives 340,
                // which is over 300, so it is hidden.
                if (usedWidth > maxTotalWidth) {
                    // The first label is never hidden, even when it alone is wider than the row.
                    if (i != 0) {
                        childAt.setVisibility(GONE);
                    }
                } else {
                    // The margin is added only after a label that fits, and the float sum is cut
                    // to int.
                    usedWidth = (int) (rightMargin + usedWidth);
                }
            }
            i++;
        }
    }
}
