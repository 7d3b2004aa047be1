/*
 * Displays a hot-topic card: an optional bold title bar with a "more" link sits above a rounded,
 * tinted panel that lays the sub-items out two per row. onCreate builds the bar and panel; bind
 * validates the data, rebuilds the rows from the bean's sub_items, and then either hides the title
 * bar (topic support off or no title) or shows it with the more link only when the card has a URL.
 * Clicks on the more link or on a label send event 47 to the observer with a URL and card data,
 * while the card itself is set not clickable. unbind clears only the title text.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle.square;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.business.tracker.CircleTracker;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

/**
 * 热门话题标签列表
 */
public class CircleTopicLabelsCard extends CommonSTCard {

    private BoldTitleWithMoreBar titleBar;
    private CircleTopicLabelsWidget labelsWidget;

    public CircleTopicLabelsCard(Context context, IObserver ob) {
        super(context, ob);
    }

    private void initTitleBar(Context context) {
        titleBar = new BoldTitleWithMoreBar(context);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bar gets 18dp top and right margins and a 4dp gap below it before the labels panel.
        p.topMargin = p.rightMargin = ResHelper.dpToPxI(18);
        p.bottomMargin = ResHelper.dpToPxI(4);

        addChildView(titleBar, p);

        titleBar.setOnMoreClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {

                // Uses the card-level URL; bind shows the more link only when that URL is
                // non-empty. Click tracking is disabled in the event and done instead by the
                // CircleTracker call after it.
                Article data = (Article) getData();
                EventParams params = EventParams.obtain()
                        .put(EventParamsKey.Url, data.getUrl())
                        .put(EventParamsKey.CardData, data)
                        .put(EventParamsKey.NEED_CLICK_TRACK, Boolean.FALSE);
                mObserver.handleEvent(47, params, null);
                params.recycle();

                CircleTracker.trackHotTopicClickEvent();

            }
        });
    }

    /**
     * 热门话题标签的卡片，每行两列
     */
    public class CircleTopicLabelsWidget extends LinearLayout {

        /**
         * Vertical stack of rows with 18dp left, 10dp right and 16dp top and bottom padding; the
         * rounded background is tinted with the skin colour.
         */
        public CircleTopicLabelsWidget(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            int vp = ResHelper.dpToPxI(16);
            setPadding(ResHelper.dpToPxI(18), vp, ResHelper.dpToPxI(10), vp);

            Drawable bgDrawable = ResHelper.getDrawable(R.drawable.round_rectangle_6_radius_bg);
            int bgColor = ResHelper.getColor(R.color.skin_circle_topic_labels_bg);
            bgDrawable = DrawableUtils.deepTintDrawable(bgDrawable, bgColor);

            setBackgroundDrawable(bgDrawable);

        }

        void bind(@NonNull Article data) {
            // All rows are discarded and rebuilt on each bind, so no state from earlier data
            // remains.
            removeAllViews();

            ArticleItem bean = data.getBean();

            List<ArticleItem> itemList = bean.sub_items;
            // sub_items must be non-null. singleLine is true only for exactly one item; rows start
            // at i = 0, 2, 4, so 5 items give 3 rows, the last with a left label only.
            final boolean singleLine = itemList.size() == 1;

            for (int i = 0; i < itemList.size(); i += 2) {

                final ArticleItem left = itemList.get(i);
                final ArticleItem right = i + 1 < itemList.size() ? itemList.get(i + 1) : null;

                addView(createItemView(data, left, right, singleLine, i));
            }

        }

        private View createItemView(final Article parent, final ArticleItem left, final ArticleItem right, boolean isSingleRow, final int startIndex) {

            // The child count is read before this row is added, so only the first row gets 0 and
            // every later row gets 10dp.
            int topMargin = getChildCount() == 0 ? 0 : ResHelper.dpToPxI(10);

            View item = LinearLayout.inflate(getContext(), R.layout.circle_topic_label_item_layout, null);
            TextView topicLeft = (TextView) item.findViewById(R.id.topic_left);
            topicLeft.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));

            // The gap is set on each label's own margin params, not on the row.
            if (topMargin > 0) {//除第一个item以外的item，设置上间距
                ViewGroup.MarginLayoutParams leftLP = (ViewGroup.MarginLayoutParams) topicLeft.getLayoutParams();
                leftLP.topMargin = topMargin;

            }

            // Items recognised by TopicUtils.isTopic get the built topic title in the system
            // default typeface; others show their plain title.
            CharSequence leftTitle = TopicUtils.isTopic(left) ? TopicUtils.buildTopicTitle(left.title, TypeFaceUtil.getSysTypeface("DEFAULT")) : left.title;
            topicLeft.setText(leftTitle);//设置左侧topic
            topicLeft.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {//左边点击事件
                    onItemClick(parent, left, startIndex);
                }
            });

            if (right != null) {

                TextView topicRight = (TextView) item.findViewById(R.id.topic_right);
                topicRight.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));

                if (topMargin > 0) {//除第一个item以外的item，设置上间距
                    ViewGroup.MarginLayoutParams rightLP = (ViewGroup.MarginLayoutParams) topicRight.getLayoutParams();
                    rightLP.topMargin = topMargin;
                }

                CharSequence rightTitle = TopicUtils.isTopic(right) ? TopicUtils.buildTopicTitle(right.title, TypeFaceUtil.getSysTypeface("DEFAULT")) : right.title;
                topicRight.setText(rightTitle);//设置右侧topic
                // Only rows with a right label get explicit MATCH_PARENT by WRAP_CONTENT params
                // here; other rows get whatever addView assigns.
                item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                topicRight.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onSafeClick(View v) {//点击右侧event
                        // The right label reports startIndex + 1, its position in sub_items.
                        onItemClick(parent, right, startIndex + 1);
                    }
                });

            } else if (isSingleRow) {
                View rightDivider = item.findViewById(R.id.topic_divider);
                rightDivider.setVisibility(View.GONE);
                View rightLabel = item.findViewById(R.id.topic_right);
                rightLabel.setVisibility(View.GONE);
            }

            return item;
        }


        /**
         * Same URL fallback as the more link, but the event also carries the parent, a card built
         * by parent.create(item), the item's position and the element name.
         */
        private void onItemClick(Article parent, ArticleItem item, int index) {

            String itemUrl = getJumpUrl(item);
            if (StringUtil.isEmpty(itemUrl)) {
                itemUrl = item.url;
            }
            if (StringUtil.isEmpty(itemUrl)) {
                return;
            }

            EventParams params = EventParams.obtain()
                    .put(EventParamsKey.Url, itemUrl)
                    .put(EventParamsKey.Parent, parent)
                    .put(EventParamsKey.CardData, parent.create(item))
                    .put(EventParamsKey.Position, Integer.valueOf(index))
                    .put(EventParamsKey.Element, "circle_hot_topic_btn");

            mObserver.handleEvent(47, params, null);
            params.recycle();
        }

        /**
         * Same rule as the card-level helper: only the first jump info is used, and null is
         * returned when it is missing.
         */
        private String getJumpUrl(ArticleItem item) {
            if (!CollectionUtil.isEmpty(item.jumpInfos) && item.jumpInfos.get(0) != null) {
                return item.jumpInfos.get(0).getUrl();
            }
            return null;
        }
    }


    private void initLabelsWidget(Context context) {
        labelsWidget = new CircleTopicLabelsWidget(context);
        // Also applied in onCreate; both settings are simply repeated here.
        setCardClickable(false);
        setBottomDividerStyle(CardDivider.Style.LINE);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.leftMargin = p.rightMargin = ResHelper.dpToPxI(18);

        addChildView(labelsWidget, p);
    }


    @Override
    public void bind(int position, AbstractCardData data) {
        // Data of the wrong class or card type is ignored, leaving the previous rows and title in
        // place.
        if (!checkValid(data)) {
            return;
        }
        Article articleData = (Article) data;

        labelsWidget.bind(articleData);

        int normalMargin = ResHelper.dpToPxI(8);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) labelsWidget.getLayoutParams();

        if (!STFeedsConfigHelper.instance().needSupportTopic() || StringUtil.isEmpty(articleData.getTitle())) {
            // Without a title bar, the card at position 0 gets a doubled top margin: with
            // normalMargin at 8dp, that is 16dp at the top, against 8dp for any other position.
            lp.topMargin = position == 0 ? normalMargin << 1 : normalMargin;
            lp.bottomMargin = normalMargin;
            labelsWidget.setLayoutParams(lp);
            titleBar.setVisibility(GONE);
            return;
        }

        lp.topMargin = normalMargin;
        lp.bottomMargin = normalMargin;
        labelsWidget.setLayoutParams(lp);

        titleBar.setTitleText(articleData.getTitle());

        // The more link is hidden when the card has no URL, matching the click handler, which
        // relies on that URL.
        int moreVisibility = StringUtil.isEmpty(articleData.getUrl()) ? GONE : VISIBLE;

        titleBar.setVisibilityOfMore(moreVisibility);

        titleBar.setVisibility(VISIBLE);

    }


    @Override
    public boolean checkValid(AbstractCardData data) {
        // Unlike a plain type check, the data's card type must also equal this card's type
        // constant.
        return data instanceof Article && data.getCardType() == getCardType();
    }


    @Override
    public int getCardType() {
        return STCardTypeDef.CIRCLE_TOPIC_LABELS_CARD_30041;
    }

    @Override
    public void onCreate(Context context) {
        setCardClickable(false);
        setBottomDividerStyle(CardDivider.Style.LINE);

        initTitleBar(context);
        initLabelsWidget(context);

    }

    @Override
    public void unbind() {
        // Only the title is cleared; the label rows stay until the next bind rebuilds them.
        titleBar.setTitleText("");

    }
}
