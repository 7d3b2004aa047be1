/*
 * Renders a feed card with a bold title bar, a thin divider and a vertical list of media authors
 * taken from the bound Article's ArticleItem. onCreate must run before bind, because it builds the
 * title bar and the list that bind and unbind use. bind fills the title and installs a fresh
 * AuthorListAdapter over wmAuthors. It also wires item clicks to open an author window and the
 * bar's more action to the all-authors page, then posts the list to the observer under the
 * Listener key. unbind clears the title and posts the list again with another event code, while
 * the list view relays subscription changes to its visible author rows.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.wemedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.ui.widget.listview.ListViewEx;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

@SuppressLint("ViewConstructor")
public class STWeMedia103Card extends CommonSTCard {
    /**
     * These three views are created in onCreate and stay null before it; bind and unbind assume
     * they already exist.
     */
    private BoldTitleWithMoreBar titleBar;
    private View divider;
    private AuthorListView authorList;

    public STWeMedia103Card(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Builds the author list with no scrollbar, no row dividers and a gray pressed-state selector,
     * then attaches it to the card at full width.
     */
    private void addAuthorList() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        authorList = new AuthorListView(getContext());
        authorList.setVerticalScrollBarEnabled(false);
        authorList.setDividerHeight(0);
        authorList.setDivider(null);
        authorList.setSelector(DrawableUtils.getPressStateListDrawable(0, ResHelper.getColor(R.color.common_default_gray25_color)));
        // When a row moves to the scrap heap its author widget is unbound, so a recycled row holds
        // no stale author before getView binds it again.
        authorList.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof STWeMediaAuthorHorizontalWidget) {
                    ((STWeMediaAuthorHorizontalWidget) view).unbind();
                }
            }
        });
        addChildView(authorList, lp);
    }

    /**
     * Stacks the title bar over a one-line divider inside a vertical container, which is added to
     * the card as a single child.
     */
    private void addTitleBarAndDivider() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addChildView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Init and add title bar
        titleBar = new BoldTitleWithMoreBar(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title bar gets the card's side padding on top, bottom and right only; its left
        // margin stays 0.
        lp.topMargin = lp.bottomMargin = lp.rightMargin = STCardStyleHelper.getGeneralCardLeftRightPadding();
        container.addView(titleBar, lp);

        // Init and add divider
        divider = new View(getContext());
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_default_gray10_color));
        // The divider height comes from a dimension resource read through the application context
        // and truncated to whole pixels; its side margins match the card padding so it lines up
        // with the title.
        LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) STAppContext.getAppContext().getResources().getDimension(R.dimen.infoflow_common_dimen_05));
        lpDivider.leftMargin = STCardStyleHelper.getGeneralCardLeftRightPadding();
        lpDivider.rightMargin = STCardStyleHelper.getGeneralCardLeftRightPadding();
        container.addView(divider, lpDivider);
    }

    @Override
    public void bind(final int position, final AbstractCardData data) {
        // Only Article data is accepted; any other type fails fast with both card types in the
        // message.
        if (!checkValid(data)) {
            throw new RuntimeException("Invalid card data. DataType:" + data.getCardType() + " CardType:" + getCardType());
        }

        final ArticleItem articleItem = ((Article) data).getBean();

        titleBar.setTitleText(articleItem.title);

        // The clicked position indexes wmAuthors directly, which matches because the adapter
        // serves that same list in the same order.
        authorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeMediaAuthor weMediaAuthor = articleItem.wmAuthors.get(position);
                WeMediaActionHelper.openWeMediaAuthorWindow(view.getContext(), weMediaAuthor);
            }
        });

        // A new adapter is created on every bind, so no rows from earlier bound data carry over;
        // setAuthors then calls notifyDataSetChanged to lay out the rows.
        AuthorListAdapter adapter = new AuthorListAdapter();
        authorList.setAdapter(adapter);
        adapter.setAuthors(articleItem.wmAuthors);
        // Hands the list to the observer under the Listener key with event 1000; unbind sends the
        // same list with 1001, so each bind has a matching call on unbind.
        EventParams.obtain().put(EventParamsKey.Listener, authorList).send(1000, mObserver).recycle();

        // onSafeClick is the ThrottleClickListener callback; it opens the all-authors page for
        // this card's ArticleItem with the card's observer.
        titleBar.setOnMoreClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                STWeMediaDataUtils.openAllWeMediaPage(articleItem, STWeMedia103Card.this.mObserver);
            }
        });
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        return data instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_WEMEDIA_103_CARD;
    }

    @Override
    public void onCreate(Context context) {
        // Both edges use the double-line divider style, and the header is built before the author
        // list so it is added to the card first.
        setTopDividerStyle(CardDivider.Style.DOUBLE_LINE);
        setBottomDividerStyle(CardDivider.Style.DOUBLE_LINE);

        addTitleBarAndDivider();

        addAuthorList();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    @Override
    public void unbind() {
        // Only the title is cleared; the adapter and both click listeners stay until the next bind
        // replaces them.
        titleBar.setTitleText("");
        EventParams.obtain().put(EventParamsKey.Listener, authorList).send(1001, mObserver).recycle();
    }

    /**
     * ListView that, as a subscription listener, forwards changes to its author rows and caps its
     * own height when measured.
     */
    public static class AuthorListView extends ListViewEx implements STSubscriptionChangedListener {
        public AuthorListView(Context context) {
            super(context);
        }

        @Override
        public void onChanged(List<STSubscriptionInfo> listOfSubscriptionInfo) {
            // Null or empty updates are ignored. Only attached children are updated, since
            // getChildCount counts the rows currently laid out; rows created later get their data
            // through getView.
            if (CollectionUtil.isEmpty(listOfSubscriptionInfo)) {
                return;
            }
            for (int i = 0 ; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView instanceof STWeMediaAuthorHorizontalWidget) {
                    ((STWeMediaAuthorHorizontalWidget) childView).onChanged(listOfSubscriptionInfo);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A height spec of size 0, which an UNSPECIFIED spec from a scrolling parent can
            // carry, is replaced by the device height. Passing it as AT_MOST lets the ListView
            // measure its rows and wrap to them up to that cap: for example, size 0 on a
            // 1920-pixel-high device becomes AT_MOST 1920.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (height == 0) {
                height = SystemInfo.INSTANCE.getDeviceHeight(getContext());
            }
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    /**
     * Inner adapter backing the author list; it uses the card's context and observer to build
     * rows.
     */
    public class AuthorListAdapter extends BaseAdapter {
        private List<WeMediaAuthor> authors;

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows before setAuthors is called.
            return authors != null ? authors.size() : 0;
        }

        @Override
        public WeMediaAuthor getItem(int position) {
            // Positions at or past the end yield null instead of throwing.
            return position >= getCount() ? null : authors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built only when the list offers none to recycle; AbsListView.LayoutParams
            // is used because list children need that params type.
            if (convertView == null) {
                convertView = new STWeMediaAuthorHorizontalWidget(STWeMedia103Card.this.getContext(), STWeMedia103Card.this.mObserver);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            STWeMediaAuthorHorizontalWidget authorView = (STWeMediaAuthorHorizontalWidget) convertView;
            // Each row is bound with its author, its index and the total count.
            authorView.bind(getItem(position), position, getCount());
            return authorView;
        }

        /**
         * Keeps the caller's list by reference and redraws; later edits to that list show only
         * after another notify.
         */
        void setAuthors(List<WeMediaAuthor> authors) {
            this.authors = authors;
            notifyDataSetChanged();
        }
    }
}
