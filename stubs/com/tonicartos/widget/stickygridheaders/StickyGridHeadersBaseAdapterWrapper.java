// Stand-in for the StickyGridHeaders library (com.tonicartos.widget.stickygridheaders): the adapter
// that lays a sectioned StickyGridHeadersBaseAdapter out in a grid, each header on a row of its
// own and each section's last row padded with empty cells.
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * Grid positions: for each header, one row whose first cell shows the header (the other cells are
 * header fillers), then the header's items, then empty fillers up to the end of the row.
 */
public class StickyGridHeadersBaseAdapterWrapper extends BaseAdapter {

    protected static final int ID_FILLER = -2;
    protected static final int ID_HEADER = -1;
    protected static final int POSITION_FILLER = -1;
    protected static final int POSITION_HEADER = -2;
    protected static final int POSITION_HEADER_FILLER = -3;

    private final Context mContext;
    private final GridView mGridView;
    private final StickyGridHeadersBaseAdapter mDelegate;
    private int mNumColumns = 1;
    private int mCount;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateCount();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            updateCount();
            notifyDataSetInvalidated();
        }
    };

    public StickyGridHeadersBaseAdapterWrapper(Context context, GridView gridView,
            StickyGridHeadersBaseAdapter delegate) {
        mContext = context;
        mGridView = gridView;
        mDelegate = delegate;
        delegate.registerDataSetObserver(mDataSetObserver);
        updateCount();
    }

    public StickyGridHeadersBaseAdapter getWrappedAdapter() {
        return mDelegate;
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = Math.max(1, numColumns);
        updateCount();
        notifyDataSetChanged();
    }

    private int columns() {
        if (mGridView != null && mGridView.getNumColumns() > 0) {
            return mGridView.getNumColumns();
        }
        return mNumColumns;
    }

    private int paddedCount(int items, int columns) {
        int rest = items % columns;
        return rest == 0 ? items : items + columns - rest;
    }

    private void updateCount() {
        int headers = mDelegate.getNumHeaders();
        if (headers == 0) {
            mCount = mDelegate.getCount();
            return;
        }
        int columns = columns();
        int count = 0;
        for (int h = 0; h < headers; h++) {
            count += columns + paddedCount(mDelegate.getCountForHeader(h), columns);
        }
        mCount = count;
    }

    /** Maps a grid position to the delegate's item position (or a filler/header marker). */
    protected Position translatePosition(int position) {
        int headers = mDelegate.getNumHeaders();
        if (headers == 0) {
            return position >= mDelegate.getCount() ? new Position(POSITION_FILLER, 0)
                    : new Position(position, 0);
        }
        int columns = columns();
        int place = position;
        int items = 0;
        for (int h = 0; h < headers; h++) {
            if (place == 0) {
                return new Position(POSITION_HEADER, h);
            }
            if (place < columns) {
                return new Position(POSITION_HEADER_FILLER, h);
            }
            place -= columns;
            int inHeader = mDelegate.getCountForHeader(h);
            if (place < inHeader) {
                return new Position(items + place, h);
            }
            int padded = paddedCount(inHeader, columns);
            if (place < padded) {
                return new Position(POSITION_FILLER, h);
            }
            place -= padded;
            items += inHeader;
        }
        return new Position(POSITION_FILLER, headers - 1);
    }

    /** Grid position of the delegate's item at itemPosition. */
    public int deTranslatePosition(int itemPosition) {
        int headers = mDelegate.getNumHeaders();
        if (headers == 0) {
            return itemPosition;
        }
        int columns = columns();
        int position = 0;
        int items = 0;
        for (int h = 0; h < headers; h++) {
            int inHeader = mDelegate.getCountForHeader(h);
            if (itemPosition < items + inHeader) {
                return position + columns + itemPosition - items;
            }
            position += columns + paddedCount(inHeader, columns);
            items += inHeader;
        }
        return Math.max(0, position - 1);
    }

    @Override
    public int getCount() {
        updateCount();
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        Position p = translatePosition(position);
        if (p.mPosition < 0) {
            return null;
        }
        return mDelegate.getItem(p.mPosition);
    }

    @Override
    public long getItemId(int position) {
        Position p = translatePosition(position);
        if (p.mPosition == POSITION_HEADER) {
            return ID_HEADER;
        }
        if (p.mPosition < 0) {
            return ID_FILLER;
        }
        return mDelegate.getItemId(p.mPosition);
    }

    @Override
    public int getViewTypeCount() {
        return mDelegate.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        Position p = translatePosition(position);
        if (p.mPosition == POSITION_HEADER) {
            return mDelegate.getViewTypeCount();
        }
        if (p.mPosition < 0) {
            return mDelegate.getViewTypeCount() + 1;
        }
        return mDelegate.getItemViewType(p.mPosition);
    }

    @Override
    public boolean hasStableIds() {
        return mDelegate.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Position p = translatePosition(position);
        return p.mPosition >= 0 && mDelegate.isEnabled(p.mPosition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Position p = translatePosition(position);
        if (p.mPosition == POSITION_HEADER) {
            HeaderHolderView holder = convertView instanceof HeaderHolderView
                    ? (HeaderHolderView) convertView : new HeaderHolderView(mContext);
            View old = holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
            View header = mDelegate.getHeaderView(p.mHeader, old, holder);
            if (header != old) {
                holder.removeAllViews();
                if (header != null) {
                    holder.addView(header);
                }
            }
            return holder;
        }
        if (p.mPosition < 0) {
            View filler = convertView instanceof FillerView ? convertView : new FillerView(mContext);
            return filler;
        }
        return mDelegate.getView(p.mPosition, convertView, parent);
    }

    /** Delegate position (or a marker) and the header it falls under. */
    protected static class Position {
        protected int mHeader;
        protected int mPosition;

        protected Position(int position, int header) {
            mPosition = position;
            mHeader = header;
        }
    }

    /** Holds a header view in the first cell of a header row, laid out to the grid's width. */
    protected class HeaderHolderView extends FrameLayout {
        public HeaderHolderView(Context context) {
            super(context);
            setClipChildren(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = mGridView != null && mGridView.getWidth() > 0
                    ? mGridView.getWidth() - mGridView.getPaddingLeft() - mGridView.getPaddingRight()
                    : MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = child.getMeasuredHeight();
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    /** An empty cell. */
    protected static class FillerView extends View {
        public FillerView(Context context) {
            super(context);
        }
    }
}
