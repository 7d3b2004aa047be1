/*
 * Shows an Article as a card holding one BookListWidget that spans the full width and wraps its
 * content height. The constructor sets double-line dividers and adds the widget. bind forwards the
 * data to the widget after the base card has bound it, and unbind releases the base card and then
 * the widget. Touch priority decisions are handed to the widget, so a pager hosting this card can
 * ask whether a gesture belongs to the inner list.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.slide.book.BookListWidget;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class BookList56Card extends CommonSTCard implements TabPager.ScrollableChildView {

    private BookListWidget bookList;

    public BookList56Card(Context context, IObserver observer) {
        super(context, observer);

        setTopDividerStyle(CardDivider.Style.DOUBLE_LINE);
        setBottomDividerStyle(CardDivider.Style.DOUBLE_LINE);

        initWidget(context, observer);
    }

    private void initWidget(Context context, IObserver observer) {
        bookList = new BookListWidget(context, observer);
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        addChildView(bookList, lp);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        super.bind(position, data);

        // Runs after super.bind, so on every bind the card ends up not clickable, whatever the
        // base call set.
        setClickable(false);

        // The card at position 0 gets no visible top divider, and any other position restores the
        // double line set in the constructor.
        setTopDividerStyle(position == 0 ? CardDivider.Style.INVISIBLE : CardDivider.Style.DOUBLE_LINE);

        bookList.bind(data);
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        return data instanceof Article;
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        return bookList.determineTouchEventPriority(event);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.BOOK_LIST_56;
    }

    @Override
    public void onCreate(Context context) {
        setParentLayoutPadding(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0, 0);
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        // The dimension is truncated to int here. When visible it replaces the top padding set in
        // onCreate, and when hidden the top padding becomes 0.
        int dimenInt = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        setParentLayoutPadding(0, visible ? dimenInt : 0, 0, 0);
    }

    @Override
    public void unbind() {
        super.unbind();

        bookList.unbind();
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int lastTabIndex, int currentTabIndex) {

    }

}
