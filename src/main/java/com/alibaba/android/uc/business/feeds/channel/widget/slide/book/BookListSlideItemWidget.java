package com.alibaba.android.uc.business.feeds.channel.widget.slide.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the sliding book-list card: the list's name and up to three books under it (cover
 * on the left, title and description on the right). A tap on a book opens it.
 */
@SuppressLint("ViewConstructor")
public class BookListSlideItemWidget extends LinearLayout {

    /** Event that asks the list to open a card's URL. */
    private static final int EVENT_OPEN_URL = 47;

    private final IObserver observer;
    private final TextView titleView;
    private final List<Article> books = new ArrayList<>();
    private float coverRatio = -1f;

    public BookListSlideItemWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.infoflow_common_dimen_16));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param item  the book list; its sub items are the books
     * @param index position of this page in the card
     * @param ratio cover height to width
     */
    public void bind(ArticleItem item, int index, float ratio) {
        titleView.setText(item.title == null ? "" : item.title);
        if (ratio != coverRatio) {
            // The book rows fix their cover ratio when built, so a new ratio rebuilds them.
            coverRatio = ratio;
            while (getChildCount() > 1) {
                removeViewAt(getChildCount() - 1);
            }
        }
        books.clear();
        List<ArticleItem> subItems = item.sub_items;
        int count = subItems == null ? 0 : Math.min(3, subItems.size());
        for (int i = 0; i < count; i++) {
            books.add(new Article(subItems.get(i)));
        }
        while (getChildCount() - 1 < count) {
            LeftImageRightTextWidget row = new LeftImageRightTextWidget(getContext(), coverRatio);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
            addView(row, lp);
        }
        for (int i = 1; i < getChildCount(); i++) {
            LeftImageRightTextWidget row = (LeftImageRightTextWidget) getChildAt(i);
            if (i - 1 < count) {
                final Article book = books.get(i - 1);
                row.setVisibility(VISIBLE);
                row.bind(book);
                row.setOnClickListener(v -> openBook(book));
            } else {
                row.setVisibility(GONE);
                row.setOnClickListener(null);
            }
        }
    }

    private void openBook(Article book) {
        if (observer == null || TextUtils.isEmpty(book.getUrl())) {
            return;
        }
        FeedsTracker.trackCardClickEvent(book);
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.Url, book.getUrl()).put(EventParamsKey.CardData, book);
        observer.handleEvent(EVENT_OPEN_URL, params, null);
        params.recycle();
    }

    /** Counts the books on this page as shown. */
    public void itemShownStat() {
        for (Article book : books) {
            FeedsTracker.trackCardExposure(book);
        }
    }
}
