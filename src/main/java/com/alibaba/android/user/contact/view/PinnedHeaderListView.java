/*
 * Draws a copy of the current section's header pinned at the top of a ListView, so that it stays
 * in view while the rows scroll under it. The list registers itself as its own scroll listener and
 * hands every event on to a client listener. On each scroll, onScroll finds the section of the
 * first visible row and gets that section's header view from the adapter. It measures the view
 * using the width mode saved in onMeasure and works out a vertical offset. dispatchDraw then
 * paints that view over the children. A nested click listener turns flat click positions into a
 * section number and a position within that section.
 */
package com.alibaba.android.user.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.android.user.contact.adapters.SectionBaseAdapter;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * An adapter must implement this contract to be used for pinning; setAdapter does not install
     * an adapter that lacks it.
     */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);
        View getSectionHeaderView(int section, View convertView, ViewGroup parent);
        int getSectionForPosition(int position);
        int getCount();
        int getSectionHeaderViewType(int section);
    }

    /**
     * The same object passed to super.setAdapter, held under the section interface; while it is
     * null, nothing is pinned.
     */
    private PinnedSectionedHeaderAdapter adapter;
    /**
     * The header drawn pinned; it is passed back as convertView on the next scroll when its view
     * type matches, and is null when nothing is pinned.
     */
    private View headerView;
    /**
     * Vertical translation applied when drawing the pinned header; for example, if the next
     * header's top is at 30 with height 48, this becomes 30 - 48 = -18, moving the pinned copy 18
     * pixels up.
     */
    private float headerOffset;
    /**
     * Width mode from the last onMeasure, reused to measure the pinned header at the list's
     * measured width.
     */
    private int widthMode;
    private int heightMode;
    /**
     * View type of the current headerView, compared on each scroll to decide whether that view can
     * be reused.
     */
    private int headerViewType = 0;

    private boolean pinHeaders = true;
    /**
     * Section whose header was last measured; getHeaderView skips re-layout when the same section
     * comes back with a convertView.
     */
    private int headerSection = 0;
    /**
     * Client listener; the superclass's scroll listener slot is taken by the list itself.
     */
    private OnScrollListener scrollListener;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Registers with the superclass directly, because the overridden setOnScrollListener only
        // stores the client listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    /**
     * Acts only when the view requests layout: width is exact-or-as-saved at the list's measured
     * width, height is exact when layout params give a positive height and unspecified otherwise.
     * The view is laid out at the origin because it is drawn by translating the canvas, not as a
     * child.
     */
    private void measureAndLayout(View view) {
        if (view.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
            int heightSpec;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    private View getHeaderView(int sectionIndex, View convertView) {
        // A fresh layout is needed when the section changes or when no view is being reused.
        boolean shouldLayout = sectionIndex != headerSection || convertView == null;
        View view = this.adapter.getSectionHeaderView(sectionIndex, convertView, this);
        if (shouldLayout) {
            measureAndLayout(view);
            headerSection = sectionIndex;
        }
        return view;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // With no pinned header, only the normal children are drawn.
        if (adapter == null || !pinHeaders || headerView == null) {
            return;
        }

        // Translation and clip are undone by restoreToCount, so later drawing is unaffected; the
        // clip keeps the header within its own measured height.
        final int restoreCount = canvas.save();
        canvas.translate(0, headerOffset);
        canvas.clipRect(0, 0, getWidth(), headerView.getMeasuredHeight());
        headerView.draw(canvas);
        canvas.restoreToCount(restoreCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Saved after super.onMeasure so that measureAndLayout can build matching specs later.
        this.widthMode = MeasureSpec.getMode(widthMeasureSpec);
        this.heightMode = MeasureSpec.getMode(heightMeasureSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // Forwarded first, so the client sees every event even when pinning is off.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // With no adapter, no items, pinning off, or the list's own header views still at the top,
        // the pinned header is cleared and every visible row is made visible again, since earlier
        // passes may have hidden some.
        if (adapter == null || adapter.getCount() == 0 || !pinHeaders
                || firstVisibleItem < getHeaderViewsCount()) {
            headerView = null;
            headerOffset = 0.0f;
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                View child = getChildAt(i - firstVisibleItem);
                if (child != null) {
                    child.setVisibility(View.VISIBLE);
                }
            }
            return;
        }

        // Converts to an adapter position; for example, with 2 list header views and first visible
        // item 5, this gives 3.
        firstVisibleItem = firstVisibleItem - getHeaderViewsCount();
        int sectionPosition = adapter.getSectionForPosition(firstVisibleItem);
        int viewType = adapter.getSectionHeaderViewType(sectionPosition);
        // Reuses the old view only when its view type matches; otherwise null forces a new view
        // and a fresh layout.
        headerView = getHeaderView(sectionPosition, (headerViewType == viewType) ? headerView : null);
        measureAndLayout(headerView);
        headerViewType = viewType;
        headerOffset = 0.0f;

        // The next section header pushes the pinned one up; a header scrolled past the top is hidden.
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            if (adapter.isSectionHeader(i)) {
                View header = getChildAt(i - firstVisibleItem);
                float headerTop = header.getTop();
                float pinnedHeaderHeight = headerView.getMeasuredHeight();
                // Visibility is reset on every pass so that a header hidden earlier shows again
                // once it scrolls back below the top.
                header.setVisibility(VISIBLE);

                // The next header's top lies within the pinned header's height, so the pinned copy
                // is shifted up to end where that header begins.
                if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                    headerOffset = headerTop - header.getHeight();
                } else if (headerTop <= 0) {
                    // A header at or above the top edge is hidden, so it does not show under the
                    // pinned copy.
                    header.setVisibility(INVISIBLE);
                }
            }
        }

        // Forces a redraw so that dispatchDraw uses the new header and offset.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Does not call super, so the list remains its own scroll listener.
        this.scrollListener = onScrollListener;
    }

    /**
     * A change takes effect on the next scroll event or draw.
     */
    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the pinned header so that a view from the previous adapter is not drawn.
        headerView = null;
        if (adapter == null) {
            this.adapter = null;
            super.setAdapter(null);
            return;
        }

        if (adapter instanceof PinnedSectionedHeaderAdapter) {
            this.adapter = (PinnedSectionedHeaderAdapter) adapter;
            super.setAdapter(adapter);
        }
    }

    /**
     * Splits clicks into clicks on section headers and clicks on items, each with a section
     * number.
     */
    public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {
        public abstract void onItemClick(AdapterView<?> parent, View view, int section,
                                         int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SectionBaseAdapter adapter;
            // Compares the exact class; when the list has header or footer views its adapter is
            // wrapped, so the inner adapter is taken and the header count subtracted from the
            // position.
            if (parent.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
                adapter = (SectionBaseAdapter)
                        ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter();
                position -= ((HeaderViewListAdapter) parent.getAdapter()).getHeadersCount();
            } else {
                adapter = (SectionBaseAdapter) parent.getAdapter();
            }
            int sectionNumber = adapter.getSectionForPosition(position);
            int realPosition = adapter.getPositionInSectionForPosition(position);
            // A realPosition of -1 is treated as a click on the section header itself.
            if (realPosition == -1) {
                onSectionClick(parent, view, sectionNumber, id);
            } else {
                onItemClick(parent, view, sectionNumber, realPosition, id);
            }
        }
    }
}
