/*
 * Shows the sub-items of one recommendation article as a grid inside a stretchable RecyclerView.
 * bind picks the column count from the article's display info, falling back to the constructor's
 * count, and installs a new GridLayoutManager only when that count changes. It then sets side
 * padding and an ItemDecoration that together keep the outer margin fixed while spacing the
 * columns apart, and hands the sub-items to the adapter cached by setAdapter, which must be called
 * before bind. After each measure pass, onMeasure gives every title in a grid row the same number
 * of lines.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subrefresh;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.bizwidget.common.StretchRecycleView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleListItemClickListener;

//推荐子刷列表widget
public class RecoSubRefreshListWidget extends StretchRecycleView {
    /**
     * When a replacement implementation is registered for a method's id, each method below
     * forwards its arguments to it and skips its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Span count used when the article gives no positive display_column; the constructor assert
     * requires it to be positive.
     */
    private final int columnCount;
    /**
     * Set by setAdapter; bind and the click handler read items from it, so setAdapter must run
     * before bind.
     */
    private RecoSubRefreshListAdapter adapter;
    /**
     * The one decoration this widget has attached, kept so it can be removed before a replacement
     * is added.
     */
    private ItemDecoration itemDecoration;

    public RecoSubRefreshListWidget(@NonNull Context context, int columnCount) {
        super(context);

        AssertUtil.mustOk(columnCount > 0);

        this.columnCount = columnCount;

        // No item animator, so replaced sub-items appear at once; clipToPadding false lets
        // children draw into the side padding set by applyPadding.
        setItemAnimator(null);
        setNestedScrollingEnabled(false);
        setClipToPadding(false);
    }

    /**
     * Uses display_column if it is positive, else columnCount; for example display_column 0 with
     * columnCount 3 gives 3. A new GridLayoutManager is installed only when none exists or its
     * span differs, so rebinding with the same count keeps the current manager. Item prefetch is
     * turned off on each new manager.
     */
    private int resolveSpanCount(@NonNull Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85591")) {
            return ((Integer) change.ipc$dispatch("85591", new Object[]{this, article})).intValue();
        }
        ArticleItem articleItemData = article.getBean();
        int displayColumn = 0;
        if (articleItemData.display_info != null) {
            displayColumn = articleItemData.display_info.display_column;
        }
        if (displayColumn <= 0) {
            displayColumn = this.columnCount;
        }
        // Any layout manager that is not a GridLayoutManager would make this cast throw.
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        if (layoutManager == null || layoutManager.getSpanCount() != displayColumn) {
            GridLayoutManager manager = new GridLayoutManager(getContext(), displayColumn);
            manager.setItemPrefetchEnabled(false);
            setLayoutManager(manager);
        }
        return displayColumn;
    }

    /**
     * With more than one column, the padding is cut by half the spacing because the decoration
     * adds half the spacing on each side of every item. For example, item padding 24 and spacing
     * 10 give view padding 19 and 5 per item side, so the outer edge is 24 and the gap between
     * columns is 10. With one column the full padding is used and the decoration spacing is 0.
     */
    private void applyPadding(int spanCount, int horizontalSpacing) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85594")) {
            change.ipc$dispatch("85594", new Object[]{this, Integer.valueOf(spanCount), Integer.valueOf(horizontalSpacing)});
            return;
        }
        int infoItemPadding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        if (spanCount > 1) {
            int padding = infoItemPadding - (horizontalSpacing / 2);
            setPadding(padding, 0, padding, 0);
            setItemDecoration(horizontalSpacing);
            return;
        }
        setPadding(infoItemPadding, 0, infoItemPadding, 0);
        setItemDecoration(0);
    }

    /**
     * Builds a new decoration when none exists or the stored spacing differs from the argument.
     * The old one is removed first, so repeated binds do not stack decorations. An exception while
     * changing decorations is caught and passed to AssertUtil.fail.
     */
    private void setItemDecoration(int horizontalSpacing) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85595")) {
            change.ipc$dispatch("85595", new Object[]{this, Integer.valueOf(horizontalSpacing)});
            return;
        }
        if (this.itemDecoration == null || this.itemDecoration.horizontalSpacing != horizontalSpacing) {
            try {
                if (this.itemDecoration != null) {
                    removeItemDecoration(this.itemDecoration);
                }
                this.itemDecoration = new ItemDecoration(horizontalSpacing);
                addItemDecoration(this.itemDecoration);
            } catch (Exception e) {
                AssertUtil.fail(e.getMessage());
            }
        }
    }

    /**
     * Order matters: the span count comes first because it may install a new layout manager, then
     * padding and decoration for that span, then the article's sub_items as adapter data.
     * horizontalSpacing is the full gap between columns and must not be negative. Each bind
     * installs a fresh throttled click listener that captures the given itemClickListener.
     */
    public void bind(@NonNull Article article, int horizontalSpacing, @NonNull final ItemClickListener itemClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85590")) {
            change.ipc$dispatch("85590", new Object[]{this, article, Integer.valueOf(horizontalSpacing), itemClickListener});
            return;
        }
        AssertUtil.mustOk(horizontalSpacing >= 0);
        applyPadding(resolveSpanCount(article), horizontalSpacing);
        this.adapter.setItems(article.getBean().sub_items);
        this.adapter.setItemClickListener(new ThrottleListItemClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onItemSafeClick(AdapterView<?> adapterView, View view, int position, long l) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "85588")) {
                    change.ipc$dispatch("85588",
                            new Object[]{this, adapterView, view, Integer.valueOf(position), Long.valueOf(l)});
                    return;
                }
                // The adapter is read at click time, so the item looked up belongs to the data set
                // by the latest bind.
                itemClickListener.onItemClick(RecoSubRefreshListWidget.this.adapter.getItem(position), position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85592")) {
            change.ipc$dispatch("85592", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }
        // Line counts are compared only after the normal measure, because getLineCount reflects
        // the text layout that pass produced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            int spanCount = layoutManager.getSpanCount();
            // Counts attached children, not adapter items; every child must be a
            // RecoSubRefreshItemWidget for the casts below.
            int itemCount = getChildCount();
            if (itemCount > 0) {
                // 每一行的标题统一为该行最大行数
                int startPosInRow = 0;
                while (true) {
                    int lineCount = 0;
                    int curPosInRow = 0;
                    while (true) {
                        if (curPosInRow >= spanCount) {
                            break;
                        }
                        // Child index is row times spanCount plus column; with spanCount 3, row 1
                        // column 2 is child 5.
                        int itemIndex = (startPosInRow * spanCount) + curPosInRow;
                        if (itemIndex >= itemCount) {
                            break;
                        }
                        RecoSubRefreshItemWidget recoSubRefreshItemWidget = (RecoSubRefreshItemWidget) getChildAt(itemIndex);
                        if (recoSubRefreshItemWidget.getTitleView().getLineCount() > lineCount) {
                            lineCount = recoSubRefreshItemWidget.getTitleView().getLineCount();
                        }
                        curPosInRow++;
                    }
                    for (int posInRow = 0; posInRow < spanCount; posInRow++) {
                        int itemIndex = (startPosInRow * spanCount) + posInRow;
                        if (itemIndex >= itemCount) {
                            break;
                        }
                        RecoSubRefreshItemWidget itemWidget = (RecoSubRefreshItemWidget) getChildAt(itemIndex);
                        // Titles already at the row's count are left alone, so a measure pass does
                        // not reset lines and request another layout each time.
                        if (itemWidget.getTitleView().getMaxLines() != lineCount || itemWidget.getTitleView().getLineCount() != lineCount) {
                            itemWidget.getTitleView().setMaxLines(lineCount);
                            itemWidget.getTitleView().setLines(lineCount);
                        }
                    }
                    // Stops once this row reaches the last child. With spanCount 3 and 5 children,
                    // row 0 ends at index 2 (2 < 5, continue) and row 1 ends at index 5 (5 >= 5,
                    // return). With exactly 6 children one extra empty row runs, finds lineCount 0
                    // and changes nothing.
                    if (((startPosInRow * spanCount) + spanCount) - 1 >= itemCount) {
                        return;
                    }
                    startPosInRow++;
                }
            }
        }
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85593")) {
            change.ipc$dispatch("85593", new Object[]{this, adapter});
            return;
        }
        // The cast throws for an adapter that is not a RecoSubRefreshListAdapter; null is stored
        // as null.
        super.setAdapter(adapter);
        this.adapter = (RecoSubRefreshListAdapter) adapter;
    }

    /**
     * Callback for a tapped sub-item; the item may be null, and position is the one passed to the
     * click.
     */
    interface ItemClickListener {
        void onItemClick(@Nullable ArticleItem articleItem, int position);
    }

    /**
     * Adds half the column spacing to the left and right of every item, and a fixed 20 dp gap
     * above every item outside the first row.
     */
    public static final class ItemDecoration extends RecyclerView.ItemDecoration {
        private static transient IpChange $ipChange;
        private final int horizontalSpacing;
        private final int verticalSpacing = ResHelper.dpToPxI(20.0f);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85589")) {
                change.ipc$dispatch("85589", new Object[]{this, outRect, view, parent, state});
                return;
            }
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            if (layoutManager != null) {
                int columnCount = layoutManager.getSpanCount();
                if (columnCount > 0) {
                    // Items with no adapter position, which is negative, for example while being
                    // removed, keep the offsets outRect already has.
                    int position = parent.getChildAdapterPosition(view);
                    if (position >= 0) {
                        int i = 0;
                        outRect.right = columnCount > 0 ? this.horizontalSpacing : 0;
                        outRect.left = columnCount > 0 ? this.horizontalSpacing : 0;
                        // Row index is position / columnCount; with 3 columns, positions 0 to 2
                        // get no top gap and position 3 onward get verticalSpacing.
                        if (position / columnCount > 0) {
                            i = this.verticalSpacing;
                        }
                        outRect.top = i;
                    }
                }
            }
        }

        private ItemDecoration(int horizontalSpacing) {
            AssertUtil.mustOk(horizontalSpacing >= 0);
            // Stores half the requested gap because neighbouring items each contribute one half;
            // 10 becomes 5, and 7 becomes 3.
            this.horizontalSpacing = horizontalSpacing >> 1;
        }
    }
}
