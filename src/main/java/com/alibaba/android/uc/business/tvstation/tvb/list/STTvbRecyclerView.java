/*
 * Sets up a three-column grid of stations and keeps the adapter's cell size tied to this list's
 * measured width. Every measure pass and every changed layout hands the width to syncParentWidth,
 * which caches it and forwards only new values to STTvbStationAdapter, where item width and height
 * are derived. When the adapter has no stations, its single placeholder row spans all columns.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STTvbRecyclerView extends STTvbRecyclerViewBase {
    /**
     * -1 makes sure the first real measured width is always forwarded.
     */
    private int parentWidth = -1;

    public STTvbRecyclerView(Context context) {
        super(context);
        setupLayout(context);
    }

    private void setupLayout(Context context) {
        mGridLayoutManager = new GridLayoutManager(context, SPAN_COUNT);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is cast without a check, so this lookup requires an
                // STTvbStationAdapter to be set before layout.
                final boolean isEmpty = ((STTvbStationAdapter) getAdapter()).isEmpty();
                if (isEmpty) {
                    return mGridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
        setLayoutManager(mGridLayoutManager);
        addItemDecoration(new STTvbStationDecoration(ResHelper.getColor(R.color.common_default_gray10_color)));
        // With no item animator, the notifyItemChanged calls from the adapter redraw rows in place
        // without fade animations.
        setItemAnimator(null);
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            syncParentWidth(getMeasuredWidth());
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        syncParentWidth(getMeasuredWidth());
    }

    protected void syncParentWidth(int pw) {
        // Measure runs often; skipping unchanged widths avoids a full adapter rebind on every
        // pass.
        if (pw == parentWidth) {
            return;
        }
        parentWidth = pw;

        // Adapters of another type still update the cached width but receive nothing.
        final Adapter adapter = getAdapter();
        if (adapter instanceof STTvbStationAdapter) {
            ((STTvbStationAdapter) adapter).syncParentWidth(pw);
        }
    }
}
