/*
 * Lists search-history keywords, optionally followed by one extra footer row whose text view runs
 * a click listener given by the caller. getCount, getItem and getItemViewType all treat the last
 * position as the footer when the flag is on, and getView builds or reuses a view holder matching
 * that type. Each holder is stored as its row view's tag, so a recycled view is reused only when
 * its holder's type matches the position's type.
 */
package com.alibaba.dingtalk.cspace.functions.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.listbase.ArrayListAdapter;

public class SearchHistoryAdapter extends ArrayListAdapter<SearchHistoryItem> {

    private boolean showFooter = false;
    private View.OnClickListener footerClickListener;

    public SearchHistoryAdapter(Context context, boolean showFooter,
            View.OnClickListener clearClickListener) {
        super(context);
        this.showFooter = showFooter;
        footerClickListener = clearClickListener;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a keyword row and type 1 the footer; these values must match getItemViewType
        // and the numbers the holders pass to their base constructor.
        return 2;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // The footer row is counted when showFooter is set and at least one keyword exists, so an
        // empty history shows no rows at all, not even the footer.
        if (showFooter && count > 0) {
            // 多一个底部清空搜索历史
            // 最后一条
            count += 1;
        }
        return count;
    }

    @Override
    public SearchHistoryItem getItem(int position) {
        // The footer is the last position: with three keywords getCount is 4 and position 3 yields
        // null, which FooterViewHolder.bindView ignores.
        if (showFooter && position + 1 == getCount()) {
            // footer
            return null;
        }
        return super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (showFooter && position + 1 == getCount()) {
            // footer
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ItemViewHolder viewHolder = null;
        // A recycled view is reused only when its tag holds a holder of the same type; any other
        // view is dropped so a fresh one is inflated below.
        if (convertView != null) {
            if (convertView.getTag() instanceof ItemViewHolder) {
                viewHolder = (ItemViewHolder)convertView.getTag();
                if (viewHolder.viewType != viewType) {
                    viewHolder = null;
                    convertView = null;
                }
            } else {
                convertView = null;
            }
        }
        if (convertView == null) {
            if (viewType == 1) {
                // footer
                viewHolder = new FooterViewHolder(footerClickListener);
            } else {
                viewHolder = new HistoryViewHolder();
            }
            convertView = viewHolder.createView(mContext);
            // The holder is kept as the tag so the reuse check above can find it on a later call.
            convertView.setTag(viewHolder);
        } else {
            if (viewHolder == null) {
                viewHolder = (ItemViewHolder)convertView.getTag();
            }
        }
        viewHolder.bindView(getItem(position));
        return convertView;
    }

    /**
     * Base holder that fixes its view type at construction, which getView compares to reject
     * recycled views of the other type.
     */
    private static abstract class ItemViewHolder {
        public final int viewType;

        public ItemViewHolder(int viewType) {
            this.viewType = viewType;
        }

        public abstract View createView(Context context);

        public abstract void bindView(SearchHistoryItem item);
    }

    // 底部的清空搜索历史
    public static final class FooterViewHolder extends ItemViewHolder {

        public TextView                mTextView;
        @SuppressWarnings("WeakerAccess")
        View.OnClickListener           clickListener;

        public FooterViewHolder(View.OnClickListener clickListener) {
            super(1);
            this.clickListener = clickListener;
        }

        @Override
        public View createView(Context context) {
            // The listener is attached once here, since bindView does nothing for the footer.
            View root = View.inflate(context, R.layout.cspace_search_history_footer, null);
            mTextView = (TextView)root.findViewById(android.R.id.text1);
            mTextView.setOnClickListener(clickListener);
            return root;
        }

        @Override
        public void bindView(SearchHistoryItem item) {

        }
    }

    public static final class HistoryViewHolder extends ItemViewHolder {
        public TextView mTextView;

        public HistoryViewHolder() {
            super(0);
        }

        @Override
        public void bindView(SearchHistoryItem item) {
            // Only reached for type 0 positions, where getItem returns a stored keyword item
            // rather than null.
            mTextView.setText(item.keyword);
        }

        @Override
        public View createView(Context context) {
            View root = View.inflate(context, R.layout.cspace_search_history_item, null);
            mTextView = (TextView)root.findViewById(android.R.id.text1);
            return root;
        }
    }
}
