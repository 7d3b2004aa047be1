/*
 * Shows a feed card with an optional bold title bar, which has a "more" link, above a grid of
 * topic labels drawn by TopicLabelsWidget. onCreate builds both children once, adding the title
 * bar first so it sits above the grid. bind then fills both from an Article, hiding the title bar
 * and changing the grid's top margin when the title is empty. Taps on "more" are sent to the
 * observer with the article URL. The card also reports whether a touch falls inside the grid
 * through the TabPager scrollable-child hook.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.topic;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class TopicLabelsCard extends CommonSTCard implements TabPager.ScrollableChildView {

    private TopicLabelsWidget labelsWidget;

    private BoldTitleWithMoreBar titleBar;

    public TopicLabelsCard(Context context, IObserver observer) {
        super(context, observer);
    }

    private void createTitleBar(Context context) {
        titleBar = new BoldTitleWithMoreBar(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The same 18dp is used for both the top and the right margin, and the left margin stays
        // 0.
        layoutParams.topMargin = layoutParams.rightMargin = ResHelper.dpToPxI(18);
        addChildView(titleBar, layoutParams);

        titleBar.setOnMoreClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The cast to Article matches checkValid, which accepts only Article data of this
                // card type.
                Article article = (Article) mAbstractCardData;
                EventParams params = EventParams.obtain()
                        .put(EventParamsKey.Url, article.getUrl())
                        .put(EventParamsKey.CardData, getData());
                // The article URL and the card data go to the observer as event 47. The params are
                // recycled as soon as handleEvent returns, so they should not be held after the
                // call.
                mObserver.handleEvent(47, params, null);
                params.recycle();
            }
        });
    }

    private void inflateWidget(Context context) {
        labelsWidget = new TopicLabelsWidget(context, mObserver);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        addChildView(labelsWidget, layoutParams);

    }

    @Override
    public void bind(int position, AbstractCardData data) {
        Article article = (Article) data;
        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(article.getStyle_type());
        // This reuses the LayoutParams that inflateWidget attached, so only the top margin
        // changes: 10dp when there is no title, and 6dp below a visible title bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) labelsWidget.getLayoutParams();
        if (StringUtil.isEmpty(article.getTitle())) {
            layoutParams.topMargin = ResHelper.dpToPxI(10);
            titleBar.setVisibility(View.GONE);
        } else {
            layoutParams.topMargin = ResHelper.dpToPxI(6);
            titleBar.setTitleText(article.getTitle());
            // The more link is shown only when the article has a URL to open.
            titleBar.setVisibilityOfMore(StringUtil.isEmpty(article.getUrl()) ?
                    View.GONE :
                    View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }
        // Setting the params back on the widget makes the margin change take effect.
        labelsWidget.setLayoutParams(layoutParams);
        labelsWidget.bind(article);
    }

    @Override
    public boolean checkValid(AbstractCardData data) {

        // Only Article data whose card type equals TOPIC_LABELS_53_CARD is accepted.
        return data instanceof Article &&
                getCardType() == data.getCardType();
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {

        // The touch's raw screen coordinates are compared with the grid's on-screen rectangle, so
        // touches on the title bar return false.
        Rect rect = STFeedsChannelUiHelper.getRectOnScreen(labelsWidget);

        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.TOPIC_LABELS_53_CARD;
    }

    @Override
    public void onCreate(Context context) {
        setBottomDividerStyle(CardDivider.Style.LINE);
        setCardClickable(false);

        createTitleBar(context);
        inflateWidget(context);
    }


    @Override
    public void unbind() {
        // Only the title text is cleared here; the grid keeps its items until the next bind.
        titleBar.setTitleText("");
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int currentIndex, int newIndex) {

    }
}
