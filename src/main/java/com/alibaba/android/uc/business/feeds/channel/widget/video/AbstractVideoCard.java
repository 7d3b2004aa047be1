/*
 * Base feed card that hosts one video widget of type T, which the subclass creates in onCreate and
 * which is added to fill the card. Binding checks that the data is an Article of this card's own
 * type and then hands it to the widget. Touch priority, detach and unbind are all forwarded to the
 * same widget. onCreate must run before bind or unbind, because both use the widget without a null
 * check.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video;

import android.content.Context;
import android.view.MotionEvent;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;

public abstract class AbstractVideoCard<T extends AbstractVideoWidget> extends AbstractSTCard implements TabPager.ScrollableChildView {

    protected T mSTVideoWidget;

    public AbstractVideoCard(Context context, IObserver observer) {
        super(context, observer);
    }


    @Override
    public void bind(int position, AbstractCardData item) {
        // Throws for invalid data instead of skipping it, so the widget is never bound to a
        // mismatched item.
        if (!checkValid(item)) {
            throw new RuntimeException(
                    "Invalid card data or video widget is null. DataType:" + item.getCardType() + " CardType:" + getCardType());
        }
        Article article = (Article) item;

        mSTVideoWidget.bind(article);
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // Data is valid only when it is an Article whose card type equals this card's own
        // getCardType value.
        return data != null && Article.class.isInstance(data) && data.getCardType() == getCardType();
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        if (mSTVideoWidget != null) {
            boolean r = mSTVideoWidget.determineTouchEventPriority(event);
            StringBuilder sb = new StringBuilder();
            sb.append("determineTouchEventPriority ").append(r);
            return r;
        } else {
            return false;
        }
    }

    @Override
    public void onTabIndexUpdated(int preIndex, int newIndex) {

    }

    protected abstract T onCreateVideoWidget(Context context);

    @Override
    public void onCreate(Context context) {
        mSTVideoWidget = onCreateVideoWidget(context);
        addView(mSTVideoWidget, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Keeps focus on the card itself rather than letting it reach the widget's children.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSTVideoWidget != null) {
            mSTVideoWidget.onDetach();
        }
    }

    @Override
    public void unbind() {
        mSTVideoWidget.unbind();
    }

}
