/*
 * A feed card for Article data, built from a bold title bar above a sliding image-text widget.
 * onCreate builds both children, so it must run before bind or unbind, which use them. bind sets
 * the title, shows the title bar's "more" control only when the article has a URL, and hands the
 * data to the widget. Clicking "more" sends event 47, carrying the URL and the card data, to the
 * shared observer. determineTouchEventPriority claims touches that land inside the widget's
 * visible area, which lets the pager give those gestures to the sliding content.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STImgTextSlide42Card extends CommonSTCard
        implements TabPager.ScrollableChildView {

    private BoldTitleWithMoreBar titleBar;
    private STImgTextSlide42Widget contentWidget;

    public STImgTextSlide42Card(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public int getTabIndex() {
        // This always reports tab 0, and onTabIndexUpdated ignores index changes.
        return 0;
    }

    /**
     * Tab 的索引改变了
     */
    @Override
    public void onTabIndexUpdated(int oldIndex, int newIndex) {

    }

    private void initTitleBar(Context context) {
        titleBar = new BoldTitleWithMoreBar(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        int margin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right);
        params.topMargin = margin;
        params.bottomMargin = margin;
        // One dimension sets the top, bottom and right margins; the left margin stays 0.
        params.rightMargin = margin;

        addChildView(titleBar, params);

        titleBar.setOnMoreClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The cast relies on checkValid admitting only Article data.
                Article article = (Article) mAbstractCardData;
                EventParams extra = EventParams.obtain()
                                               .put(EventParamsKey.Url, article.getUrl())
                                               .put(EventParamsKey.CardData, getData());

                mObserver.handleEvent(47, extra, null);
                // extra is recycled as soon as handleEvent returns, so the observer must not keep
                // a reference to it.
                extra.recycle();
            }
        });
    }

    private void initContentWidget(Context context) {
        contentWidget = new STImgTextSlide42Widget(context, this, mObserver);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        addChildView(contentWidget, params);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        // The top divider is hidden for the first card and drawn as a double line for every other
        // card. This replaces the style set in onCreate on each bind.
        setTopDividerStyle((position == 0) ? CardDivider.Style.INVISIBLE : CardDivider.Style.DOUBLE_LINE);

        Article article = (Article) data;

        titleBar.setTitleText(article.getTitle());

        // The variable named url is true when the URL is empty. For example, an empty URL makes
        // the "more" control GONE.
        boolean url = StringUtil.isEmpty(article.getUrl());
        titleBar.setVisibilityOfMore(url ? View.GONE : View.VISIBLE);

        contentWidget.bind(data);
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        if (!(data instanceof Article)) {
            return false;
        }
        // The card type must also match the type this card reports from getCardType.
        return getCardType() == data.getCardType();
    }

    /**
     * 分发事件处理优先级
     * 触摸点落在滑动内容区域内时优先处理事件
     */
    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        Rect rect = new Rect();
        contentWidget.getGlobalVisibleRect(rect);
        // This compares the event's raw coordinates with the widget's global visible rect and
        // returns true when the touch falls inside it.
        return rect.contains(((int) (event.getRawX())), (int) event.getRawY());
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_IMG_TEXT_SLIDE_42_CARD;
    }

    @Override
    public void onCreate(Context context) {
        // The card as a whole is not clickable; clicks come from the "more" control and the
        // content widget.
        setCardClickable(false);
        setTopDividerStyle(CardDivider.Style.DOUBLE_LINE);
        setBottomDividerStyle(CardDivider.Style.DOUBLE_LINE);
        initTitleBar(context);
        initContentWidget(context);
    }

    @Override
    public void unbind() {
        titleBar.setTitleText("");
        // The "more" visibility is left as it is; the next bind sets it again.
        contentWidget.unbind();
    }
}
