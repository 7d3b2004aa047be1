/*
 * A RecyclerView whose items can be reordered by long-press drag and whose item clicks go to the
 * adapter. A gesture detector, fed from an item touch listener, catches long presses. On a long
 * press it starts an ItemTouchHelper drag on the item under the finger if that item's holder
 * allows sorting. While a drag runs, dispatchTouchEvent reports move, up and cancel events to the
 * drag listener. The helper's callback performs each move by reordering the adapter's data and
 * then notifying the move. The adapter must be an AbsSortableRecyclerAdapter, and the click
 * listener reaches it whether it is set before or after the adapter.
 */
package com.calteno.open.ugc.widget.sortable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 可拖动、点击item的RecyclerView
 */
public class SortableRecyclerView extends RecyclerView {

    private OnItemClickListener itemClickListener;
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchHelperCallback touchCallback;
    /**
     * Set when a long press starts a drag; dispatchTouchEvent clears it on ACTION_UP or
     * ACTION_CANCEL, but only while a drag listener is present.
     */
    private boolean dragging;

    /**
     * Holds the caller's listener wrapped by setOnDragSortListener.
     */
    private OnDragSortListener dragSortListener;

    public SortableRecyclerView(Context context) {
        this(context, null);
    }

    public SortableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initTouchListener(context);
        initItemTouchHelper();

        // Tells RecyclerView that adapter changes such as item moves do not change this view's own
        // size, so it can skip full layout requests.
        setHasFixedSize(true);
    }

    private void initTouchListener(Context context) {
        this.addOnItemTouchListener(
                new SortableItemTouchListener(context, new GestureDetector.SimpleOnGestureListener() {

                    // Returns the holder of the child under the event's coordinates, or null when
                    // the touch falls outside every child.
                    private RecyclerView.ViewHolder findViewHolderAt(final MotionEvent event) {
                        final View view = SortableRecyclerView.this.findChildViewUnder(event.getX(), event.getY());

                        if (view != null) {
                            return SortableRecyclerView.this.getChildViewHolder(view);
                        }

                        return null;
                    }

                    @Override
                    public void onLongPress(MotionEvent event) {

                        final RecyclerView.ViewHolder viewHolder = findViewHolderAt(event);
                        if (viewHolder != null) {
                            // Casts every holder to BaseSortableViewHolder; only holders reporting
                            // canBeSorted start a drag.
                            if (((BaseSortableViewHolder) viewHolder).canBeSorted()) {
                                // Drags must be started by hand here because the callback turns
                                // off the helper's own long-press drag.
                                itemTouchHelper.startDrag(viewHolder);
                                dragging = true;
                                if (dragSortListener != null) {
                                    // 向item分发ACTION_CANCEL
                                    final MotionEvent cancelEvent = MotionEvent.obtain(event);
                                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                    viewHolder.itemView.dispatchTouchEvent(cancelEvent);
                                    cancelEvent.recycle();

                                    dragSortListener.onDragBegin(((BaseSortableViewHolder) viewHolder));
                                }
                            }
                        }

                    }

                }));
    }

    private void initItemTouchHelper() {
        touchCallback = new ItemTouchHelperCallback();
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dragging) {
            if (dragSortListener != null) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // No holder is passed, so the listener gets only the raw event.
                    dragSortListener.onDragging(null, event);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    dragging = false;
                    dragSortListener.onDragEnd(null, event);
                }
            }
        }

        // Every event still reaches super, so ItemTouchHelper and the children keep getting the
        // full stream.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Any other adapter throws, and so does null, because isInstance(null) is false.
        if (AbsSortableRecyclerAdapter.class.isInstance(adapter)) {
            ((AbsSortableRecyclerAdapter) adapter).setOnItemClickListener(itemClickListener);

            super.setAdapter(adapter);
        } else {
            throw new RuntimeException("DrawableRecyclerView's adapter must be instance of AbsDrawableAdapter!");
        }
    }

    public void setOnDragSortListener(OnDragSortListener listener) {
        // The listener is wrapped even when null, so dragSortListener is never null after this
        // call.
        this.dragSortListener = new DragSortListenerWrapper(listener);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

        RecyclerView.Adapter adapter = this.getAdapter();
        if (adapter != null) {
            ((AbsSortableRecyclerAdapter) adapter).setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Only feeds events to the gesture detector; returning false from onInterceptTouchEvent leaves
     * scrolling and child clicks untouched.
     */
    public static class SortableItemTouchListener extends SimpleOnItemTouchListener {

        private SortableGestureDetector gestureDetector;

        private SortableItemTouchListener(Context context, GestureDetector.OnGestureListener listener) {
            gestureDetector = new SortableGestureDetector(context, listener);
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            gestureDetector.onTouchEvent(e);
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            gestureDetector.onTouchEvent(e);
        }
    }

    public static class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

        private ItemTouchHelperCallback() {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // With this false, a drag starts only from the long-press handler above, after the
            // canBeSorted check.
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 支持上下左右的移动
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT;
            // Zero swipe flags mean items can never be swiped away.
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {

            // A fixed target returns false, so the dragged item cannot take its place.
            if (srcHolder == null || targetHolder == null
                    || !((BaseSortableViewHolder) targetHolder).canBeSorted()) {
                return false;
            }

            // Example: dragging from 2 over 4 calls onItemMove(2, 4) and then notifyItemMoved(2,
            // 4). The data is reordered first so rebinding sees the new order. Returning true
            // tells the helper that the move happened.
            final int from = srcHolder.getAdapterPosition();
            final int to = targetHolder.getAdapterPosition();

            if (from != to) {
                final AbsSortableRecyclerAdapter adapter = (AbsSortableRecyclerAdapter) (recyclerView.getAdapter());
                adapter.onItemMove(from, to);
                adapter.notifyItemMoved(from, to);
                return true;
            } else {
                // Hovering over its own position is not a move.
                return false;
            }
        }


        /**
         * Left empty because swiping is disabled.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

    }
}
