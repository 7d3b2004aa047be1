/*
 * Stand-in for androidx.recyclerview.widget.ItemTouchHelper (AndroidX RecyclerView library).
 * Drag to reorder: after startDrag (or a long press when enabled) the held item follows the finger, and
 * when its center passes a neighbour the Callback's onMove is asked to swap them. Swipe is reported to
 * onSwiped when the item is dragged sideways past half its width (when swipe is enabled).
 */
package androidx.recyclerview.widget;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnChildAttachStateChangeListener {

    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;
    static final int DIRECTION_FLAG_COUNT = 8;

    final Callback mCallback;
    RecyclerView mRecyclerView;
    RecyclerView.ViewHolder mSelected;
    int mActionState = ACTION_STATE_IDLE;
    float mInitialX;
    float mInitialY;
    float mDx;
    float mDy;
    private GestureDetector mGestureDetector;

    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(e);
            }
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mInitialX = e.getX();
                mInitialY = e.getY();
                if (mSelected == null && mCallback.isItemViewSwipeEnabled()) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        RecyclerView.ViewHolder vh = rv.getChildViewHolder(child);
                        // Swipe is chosen on ACTION_DOWN whenever the item has a horizontal swipe
                        // flag, before any movement; the library waits for movement past the touch
                        // slop in an allowed direction.
                        int flags = mCallback.getMovementFlags(rv, vh) >> DIRECTION_FLAG_COUNT;
                        if ((flags & (LEFT | RIGHT | START | END)) != 0) {
                            select(vh, ACTION_STATE_SWIPE);
                            return false;
                        }
                    }
                }
            }
            return mSelected != null && mActionState == ACTION_STATE_DRAG;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (mSelected == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mDx = e.getX() - mInitialX;
                    mDy = e.getY() - mInitialY;
                    // onChildDraw gets a null Canvas from this call, which the library never
                    // passes.
                    mCallback.onChildDraw(null, rv, mSelected, mDx, mDy, mActionState, true);
                    if (mActionState == ACTION_STATE_DRAG) {
                        moveIfNecessary();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only the horizontal distance against the threshold counts; the library also
                    // accepts a fling past the escape velocity and vertical swipes.
                    if (mActionState == ACTION_STATE_SWIPE
                            && Math.abs(mDx) > mSelected.itemView.getWidth() * mCallback.getSwipeThreshold(mSelected)) {
                        RecyclerView.ViewHolder swiped = mSelected;
                        select(null, ACTION_STATE_IDLE);
                        // The translation was already reset and the direction is always LEFT or
                        // RIGHT; the library first animates the item away and may report START,
                        // END or a vertical direction.
                        mCallback.onSwiped(swiped, mDx > 0 ? RIGHT : LEFT);
                    } else {
                        select(null, ACTION_STATE_IDLE);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(mOnItemTouchListener);
            mRecyclerView.removeOnChildAttachStateChangeListener(this);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(mOnItemTouchListener);
            recyclerView.addOnChildAttachStateChangeListener(this);
            mGestureDetector = new GestureDetector(recyclerView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent e) {
                            // No drag flags are checked here or in startDrag; the library logs an
                            // error and ignores a drag on an item that has no drag flags.
                            if (!mCallback.isLongPressDragEnabled() || mSelected != null) {
                                return;
                            }
                            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                            if (child != null) {
                                mInitialX = e.getX();
                                mInitialY = e.getY();
                                select(mRecyclerView.getChildViewHolder(child), ACTION_STATE_DRAG);
                            }
                        }
                    });
        }
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (mRecyclerView == null || viewHolder.itemView.getParent() != mRecyclerView) {
            return;
        }
        select(viewHolder, ACTION_STATE_DRAG);
    }

    public void startSwipe(RecyclerView.ViewHolder viewHolder) {
        if (mRecyclerView == null || viewHolder.itemView.getParent() != mRecyclerView) {
            return;
        }
        select(viewHolder, ACTION_STATE_SWIPE);
    }

    void select(RecyclerView.ViewHolder selected, int actionState) {
        RecyclerView.ViewHolder previous = mSelected;
        if (previous != null) {
            previous.itemView.setTranslationX(0);
            previous.itemView.setTranslationY(0);
            mCallback.clearView(mRecyclerView, previous);
        }
        mSelected = selected;
        mActionState = selected == null ? ACTION_STATE_IDLE : actionState;
        mDx = 0;
        mDy = 0;
        mCallback.onSelectedChanged(selected, mActionState);
        if (mRecyclerView != null) {
            mRecyclerView.invalidate();
        }
    }

    private void moveIfNecessary() {
        RecyclerView.ViewHolder selected = mSelected;
        View item = selected.itemView;
        float centerX = item.getLeft() + mDx + item.getWidth() / 2f;
        float centerY = item.getTop() + mDy + item.getHeight() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View other = mRecyclerView.getChildAt(i);
            if (other == item) {
                continue;
            }
            // A swap is tried once the dragged item's center lies inside a neighbour;
            // getMoveThreshold is never read and the list does not scroll at its edges, unlike the
            // library.
            if (centerX >= other.getLeft() && centerX <= other.getRight()
                    && centerY >= other.getTop() && centerY <= other.getBottom()) {
                RecyclerView.ViewHolder target = mRecyclerView.getChildViewHolder(other);
                if (!mCallback.canDropOver(mRecyclerView, selected, target)) {
                    return;
                }
                int oldLeft = item.getLeft();
                int oldTop = item.getTop();
                if (mCallback.onMove(mRecyclerView, selected, target)) {
                    mInitialX += other.getLeft() - oldLeft;
                    mInitialY += other.getTop() - oldTop;
                    // x and y are always 0 here; the library passes the target's position.
                    mCallback.onMoved(mRecyclerView, selected, selected.getAdapterPosition(), target,
                            target.getAdapterPosition(), 0, 0);
                }
                return;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSelected != null) {
            mCallback.onChildDraw(c, parent, mSelected, mDx, mDy, mActionState, true);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mSelected != null && mSelected.itemView == view) {
            select(null, ACTION_STATE_IDLE);
        }
    }

    public abstract static class Callback {
        public static final int DEFAULT_DRAG_ANIMATION_DURATION = 200;
        public static final int DEFAULT_SWIPE_ANIMATION_DURATION = 250;

        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * DIRECTION_FLAG_COUNT);
        }

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags) | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                RecyclerView.ViewHolder target) {
            return true;
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                RecyclerView.ViewHolder target, int toPos, int x, int y) {
        }

        /**
         * Only translation is reset, and onChildDraw only translates; the library's default also
         * raises the active item's elevation and restores it here.
         */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }
    }
}
