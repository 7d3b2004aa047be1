/*
 * Implements an editable grid of channels in which the adapter types each cell as SELECTED,
 * UNSELECTED or FIXED. Taps are routed by cell type: unselected cells are moved into the selected
 * group, fixed cells are reported, and selected cells are either reported or removed depending on
 * whether the view is in edit mode. In edit mode, a move that starts at least 150 ms after
 * touch-down lifts a selected cell into a floating bitmap drawn over the grid, and crossing
 * another selected cell reorders the adapter. Every adapter change queues a one-shot pre-draw
 * listener, so the translation animations run against the new layout. Two title views are drawn
 * straight onto the canvas next to specific rows, and the view disables itself while drop or
 * switch animations run.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channeledit.dragview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelStatistics;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 二维拖拽的GridView
 *
 */
public class SelectionsManageView extends GridView {

    /**
     * 获取gridview的属性
     * 1、垂直方向的间距
     * 2、水平方面的间距
     * 3、每一行显示的视图数目
     */
    private static final int[] gridAttrs = new int[]{
            android.R.attr.verticalSpacing,
            android.R.attr.horizontalSpacing,
            android.R.attr.numColumns
    };

    /**
     * 被拖拽view的id，即被拖拽的View与已有的View相交叉时，要换位置的视图ID集合
     */
    private List<Long> otherIds = new ArrayList<Long>();

    /**
     * 正被拖拽的view
     */
    private View draggedView;

    /**
     * 正被拖拽的Bitmap
     */
    private BitmapDrawable dragDrawable;

    /**
     * 长按后，正在拖拽的视图的区域
     */
    private Rect dragRect;

    /**
     * 记住初始时被拖拽的视图位置，方便恢复
     */
    private Rect originRect;

    /**
     * 正被拖拽视图的id
     */
    private long draggedItemId;

    /**
     * 屏幕上按下对应点的X值
     */
    private int touchDownX;

    /**
     * 屏幕上按下对应点的Y值
     */
    private int touchDownY;

    /**
     * 触摸点的X坐标
     */
    private int touchX;

    /**
     * 触摸点的Y坐标
     */
    private int touchY;

    /**
     * 当前按下之后，如果是150ms内滑动，就不认为是在拖拽，则执行父类的onTouchEvent方法即可
     */
    private final int longPressDelay = 150;

    /**
     * isDragging is true from startDrag until finishDrag. isDropping covers the drop-back
     * animation and isSwitching covers any set started by playAnimations; only those two feed
     * updateEnabledState.
     */
    private boolean isDragging;
    private boolean isDropping;
    private boolean isSwitching;

    /**
     * 拖拽时的缩放比例
     */
    private float hoverScale = 1.0f;

    /**
     * 当前滑动的纵向偏移
     */
    private int scrollOffsetY;

    /**
     * 记录一下Gridview和第一动系统视图到底分别实际消耗多少高度
     */
    private int firstRowHeight;

    /**
     * 我的频道外加高度
     */
    private int secondaryTitleHeight;

    /**
     * Not a child of the grid: dispatchDraw measures, lays out and paints it on each frame, and
     * only while adapter position 0 is on screen, shifted to the top of the first child so it
     * scrolls with the content.
     */
    private View firstlyTitleView;

    /**
     * Painted at the row before the first unselected position, shifted by dragOffsetY so it can
     * slide along with the rows that move during insert and remove animations.
     */
    private View secondaryTitleView;

    /**
     * 自动滑动的幅度
     */
    private int autoScrollStep;

    /**
     * Receives the grid's total scroll as a non-positive y, reconstructed in the constructor's
     * AbsListView listener from row heights, because GridView does not expose a pixel scroll
     * offset directly.
     */
    public interface OnScrollListener {

        public void onScroll(int y);

    }

    private OnScrollListener scrollListener;

    /**
     * This overload takes the nested interface. The constructor passes an
     * AbsListView.OnScrollListener, so Java resolves that call to the inherited framework method
     * and the two listeners never replace each other.
     */
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Told about every selection change (ADD, DELETE or DRAG with the new selected and unselected
     * lists), and about taps on fixed or selected cells with positions counted from the start of
     * their group.
     */
    private OnSelectionListener selectionListener;

    public void setOnSelectionListener(OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public SelectionsManageView(Context context) {
        this(context, null);
    }

    /**
     * Enables custom drawing order so the dragged cell can be painted last, converts the
     * auto-scroll step of 4 dp to pixels (for example 4 × 2.0 + 0.5 = 8 px at density 2), installs
     * the internal click dispatcher and installs the scroll-offset tracker.
     */
    public SelectionsManageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 需要重写view树中绘制child view的顺序 就调用此方法
        this.setChildrenDrawingOrderEnabled(true);

        // 4dp 转换为像素
        autoScrollStep = (int) (context.getResources().getDisplayMetrics().density * 4.0f + 0.5f);

        // Goes through super because this class's own setOnItemClickListener discards its
        // argument; this dispatcher is the only item click listener the grid has.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (getAdapterInterface().getType(position)) {
                    case SELECTED:
                        // Recording the id lets getChildDrawingOrder draw this cell above its
                        // neighbours while its animation runs.
                        draggedItemId = getItemIdAt(position);
                        currentState.handleClick(position);
                        break;
                    case UNSELECTED:
                        draggedItemId = getItemIdAt(position);
                        // The adapter is changed first; SelectCellAnimator waits for the next
                        // pre-draw, so the translations are computed against the layout that
                        // already shows the new order.
                        getAdapterInterface().select(position);
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(getAdapterInterface().getSelectedList(),
                                    getAdapterInterface().getUnselectedList(),
                                    STChannelStatistics.EditType.ADD.type);
                        }
                        new SelectCellAnimator().animateSelectCell(position);
                        break;
                    case FIXED:
                        if (selectionListener != null) {
                            // Reports the index inside the fixed group, for example 0 for the cell
                            // at getFirstFixPos.
                            selectionListener.onFixedClick(position - getAdapterInterface().getFirstFixPos());
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        this.setVerticalScrollBarEnabled(false);

        this.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View itemView = getChildAt(0);
                if (itemView != null) {
                    if (firstVisibleItem == 0) {
                        scrollOffsetY = 0;
                        firstRowHeight = getChildAt(0).getHeight();
                    } else if (firstVisibleItem < getAdapterInterface().getFirstSecondaryFillPos()) {
                        getNormalRowHeight();
                        scrollOffsetY = firstRowHeight +
                                (firstVisibleItem / getColumnCount() - 1) * getNormalRowHeight();
                    } else if (firstVisibleItem == getAdapterInterface().getFirstSecondaryFillPos()) {
                        // The row holding getFirstSecondaryFillPos is the secondary title row, so
                        // its height is recorded here for use in the branch below.
                        secondaryTitleHeight = getChildAt(0).getHeight();
                        scrollOffsetY = firstRowHeight
                                + (firstVisibleItem / getColumnCount() - 1) * getNormalRowHeight();
                    } else {
                        // Rows past the secondary title subtract 2: one for the first row and one
                        // for the title row, whose heights are added separately.
                        scrollOffsetY = firstRowHeight + secondaryTitleHeight
                                + (firstVisibleItem / getColumnCount() - 2) * getNormalRowHeight();
                    }
                    if (scrollListener != null) {
                        // Example: child top −20, scrollOffsetY 300, row 2 and vertical spacing 10
                        // give −20 − 300 − 2 × 10 = −340. The row heights exclude spacing, so the
                        // spacing for each row above is subtracted separately.
                        int resultY = itemView.getTop() - scrollOffsetY -
                                (firstVisibleItem / getColumnCount()) * getVerticalSpacing();
                        scrollListener.onScroll(resultY);
                    }
                }
            }
        });
    }

    private ClickHandler normalState = new NormalState();

    private ClickHandler editState = new EditState();

    /**
     * Tap handling for selected cells is delegated to whichever handler setEditable last chose; it
     * starts in normal mode.
     */
    private ClickHandler currentState = normalState;

    private interface ClickHandler {

        public void handleClick(int position);

    }

    public class EditState implements ClickHandler {

        private EditState() {
        }

        @Override
        public void handleClick(int position) {
            // unSelect returning false means the adapter refused the change, so neither the
            // listener nor the animation is triggered.
            if (!getAdapterInterface().unSelect(position)) {
                return;
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(
                        getAdapterInterface().getSelectedList(),
                        getAdapterInterface().getUnselectedList(), STChannelStatistics.EditType.DELETE.type
                );
            }
            new UnselectCellAnimator().animateUnselectCell(position);
        }

    }

    public class NormalState implements ClickHandler {

        private NormalState() {
        }

        @Override
        public void handleClick(int position) {
            // Outside edit mode a tap only reports the cell's index within the selected group.
            if (selectionListener != null) {
                selectionListener.onSelectedClick(position - getAdapterInterface().getFirstSelectedPos());
            }
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then the floating drag bitmap, then the title views. This
        // order keeps the titles above everything else, including the dragged copy.
        super.dispatchDraw(canvas);

        // 绘制被拖拽的view
        if (dragDrawable != null) {
            dragDrawable.draw(canvas);
        }

        // Exact width with unbounded height lets the title views take their natural height across
        // the full grid width.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // 绘制我的频道布局
        if (firstlyTitleView != null && firstlyTitleView.getVisibility() == View.VISIBLE &&
                getFirstVisiblePosition() == 0) {
            int top = 0;
            View topView = getChildAt(0);
            if (topView != null) {
                // 基于第一个子视图的位置来绘制
                top = topView.getTop();
            }
            firstlyTitleView.measure(widthMeasureSpec, heightMeasureSpec);
            // 所谓的layout，决定的是位置
            firstlyTitleView.layout(getLeft(), 0, getRight(), getBottom());
            canvas.save();
            // 改变画布 在canvas上移动画布
            canvas.translate(0, top);
            firstlyTitleView.draw(canvas);
            // 然后在用Canvas.restore()将Canvas的内容恢复到之前调用了Canvas.save()的状态
            canvas.restore();
        }

        if (secondaryTitleView != null && secondaryTitleView.getVisibility() == View.VISIBLE) {
            // The title sits one row above the first unselected cell. Example: with 4 columns and
            // first unselected position 12 it is drawn at the top of the child for position 8. If
            // that row is off-screen nothing is drawn; the early return is safe because this is
            // the last drawing step.
            int position = getAdapterInterface().getFirstUnselectedPos() - getColumnCount();
            if (position < getFirstVisiblePosition() || position > getLastVisiblePosition()) {
                return;
            }
            View itemView = getChildAt(position - getFirstVisiblePosition());
            float top = itemView.getTop() + dragOffsetY;
            canvas.save();
            canvas.translate(0, top);
            secondaryTitleView.measure(widthMeasureSpec, heightMeasureSpec);
            secondaryTitleView.layout(getLeft(), getTop(), getRight(), getBottom());
            secondaryTitleView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 能保证，如果有子view被拖拽了的话，它将显示在最上层
     *
     * @param childCount 总视图数量
     * @param index      目标位置索引
     * @return 返回新的位置索引
     */
    protected int getChildDrawingOrder(int childCount, int index) {
        // getPositionForId(draggedItemId)代表在此期间的一转换的位置id 后续改变
        int dragIndex = getPositionForId(draggedItemId) - getFirstVisiblePosition();
        if (dragIndex >= 0) {
            if (index == childCount - 1) {
                return dragIndex;
            } else if (dragIndex <= index) {
                return index + 1;
            } else {
                return index;
            }
        } else {
            return super.getChildDrawingOrder(childCount, index);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                // While an animation has disabled the view, returning false from the down event
                // rejects the whole gesture.
                if (!isEnabled()) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    finishDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = (int) ev.getX();
                touchY = (int) ev.getY();
                // Moves within the first 150 ms after the down event are left to GridView, so
                // quick flicks scroll the grid instead of starting a drag.
                if (ev.getEventTime() - ev.getDownTime() < longPressDelay) {
                    return super.onTouchEvent(ev);
                }
                if (!isDragging && currentState instanceof EditState && isEnabled()) {
                    // 长按开始拖拽
                    if ((Math.abs(touchX - touchDownX) + Math.abs(touchY - touchDownY)) > 0) {
                        // Uses the down point, not the current finger, so the cell under the
                        // original press is the one lifted; only SELECTED cells can be dragged.
                        int dPosition = pointToPosition(touchDownX, touchDownY);
                        if (getAdapterInterface().getType(dPosition) == CellType.SELECTED) {
                            startDrag(dPosition);
                        }
                    }
                }
                if (isDragging) {
                    // The floating rect follows the finger's offset from the down point. Example:
                    // origin left 100, down x 120 and current x 150 give left 130.
                    dragRect.offsetTo(originRect.left + touchX - touchDownX, originRect.top + touchY - touchDownY);
                    dragDrawable.setBounds(dragRect);

                    invalidate();

                    swapDraggedCell();
                    // 拖到边缘时自动滑动
                    autoScroll(dragRect);
                    // Consuming the move without calling super keeps GridView from scrolling or
                    // firing clicks while the cell is being dragged.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * @param dragged 是否禁止父视图拦截触摸事件
     */
    private void requestParentDisallowIntercept(boolean dragged) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(dragged);
        }
    }

    /**
     * Signed column change. Example with 4 columns: columnDelta(5, 10) = 10 % 4 − 5 % 4 = 2 − 1 =
     * 1, and rowDelta(5, 10) = 2 − 1 = 1.
     */
    private int columnDelta(int oldPos, int newPos) {
        return (newPos % getColumnCount()) - (oldPos % getColumnCount());
    }

    private int rowDelta(int oldPos, int newPos) {
        // 是返回第几列和第几行的意思
        return (newPos / getColumnCount()) - (oldPos / getColumnCount());
    }

    private int viewCenterX(View v) {
        return ((v.getRight() + v.getLeft()) / 2);
    }

    private int viewCenterY(View v) {
        return (v.getTop() + v.getBottom()) / 2;
    }

    /**
     * The adapter must implement ISelectionAdapter; setAdapter performs the same cast before
     * handing the adapter to GridView.
     */
    private ISelectionAdapter getAdapterInterface() {
        return ((ISelectionAdapter) getAdapter());
    }

    private long getItemIdAt(int pos) {
        return getAdapter().getItemId(pos);
    }

    /**
     * Returns −1 when the item is not among the laid-out children, which callers such as
     * getChildDrawingOrder rely on.
     */
    private int getPositionForId(long id) {
        View v = findViewForId(id);
        if (v == null) {
            return -1;
        } else {
            return getPositionForView(v);
        }
    }

    /**
     * Maps child index i to adapter position firstVisible + i and compares ids. This finds the
     * current view for an item even after reordering has rebound views, or null when the item is
     * not laid out.
     */
    private View findViewForId(long id) {
        ListAdapter adapter = getAdapter();
        for (int i = 0; i < getCount(); i++) {
            View v = getChildAt(i);
            if (adapter.getItemId(getFirstVisiblePosition() + i) == id) {
                return v;
            }
        }
        return null;
    }

    /**
     * 返回之前的视图
     */
    public class UnselectCellAnimator {

        private UnselectCellAnimator() {
        }

        public void animateUnselectCell(int position) {
            final ViewTreeObserver observer = getViewTreeObserver();
            AnimateUnselectViewOnPreDrawListener observerListener = new AnimateUnselectViewOnPreDrawListener(position);
            observer.addOnPreDrawListener(observerListener);
        }

        public class AnimateUnselectViewOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
            private int position;

            public AnimateUnselectViewOnPreDrawListener(int position) {
                this.position = position;
            }

            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the listener fire exactly once; returning true lets
                // that frame draw normally.
                getViewTreeObserver().removeOnPreDrawListener(this);
                animateUnselectRemove(position);
                return true;
            }
        }

    }

    /**
     * 添加进新的视图
     */
    public class SelectCellAnimator {

        private SelectCellAnimator() {
        }

        public void animateSelectCell(int position) {
            final ViewTreeObserver observer = getViewTreeObserver();
            AnimateSelectViewOnPreDrawListener observerListener = new AnimateSelectViewOnPreDrawListener(position);
            observer.addOnPreDrawListener(observerListener);
        }

        public class AnimateSelectViewOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
            private int position;

            public AnimateSelectViewOnPreDrawListener(int position) {
                this.position = position;
            }

            @Override
            public boolean onPreDraw() {
                // Same one-shot pattern as the unselect listener, here running the insert
                // animation after the select has been laid out.
                getViewTreeObserver().removeOnPreDrawListener(this);
                animateSelectInsert(position);
                return true;
            }
        }

    }

    /**
     * 切换视图
     */
    public class SwitchCellAnimator {

        private SwitchCellAnimator() {
        }

        public void animateSwitchCell(int oldPosition, int newPosition) {
            ViewTreeObserver observer = getViewTreeObserver();
            AnimateSwitchViewOnPreDrawListener observerListener = new AnimateSwitchViewOnPreDrawListener(
                    oldPosition, newPosition);
            observer.addOnPreDrawListener(observerListener);
        }

        public class AnimateSwitchViewOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
            private final int fromPosition;
            private final int toPosition;

            AnimateSwitchViewOnPreDrawListener(int fromPosition, int toPosition) {
                this.fromPosition = fromPosition;
                this.toPosition = toPosition;
            }

            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                animateSwitchShift(fromPosition, toPosition);
                if (isDragging) {
                    View draggedView = findViewForId(draggedItemId);
                    if (draggedView != null) {
                        draggedView.setVisibility(View.INVISIBLE);
                    }
                }
                return true;
            }
        }

    }

    /**
     * Used by the spacing getters instead of the framework values when
     * SelectionsManageUtil.isAfterJellyBean is false.
     */
    private int fallbackVerticalSpacing;

    private int fallbackHorizontalSpacing;

    private int columnCount;

    public View getFirstlyTitleView() {
        return firstlyTitleView;
    }

    /**
     * All row and column arithmetic divides by getColumnCount, which returns only the value cached
     * here, not any value GridView received by other means.
     */
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.columnCount = numColumns;
    }

    public View getSecondaryTitleView() {
        return secondaryTitleView;
    }

    public int getVerticalSpacing() {
        if (SelectionsManageUtil.isAfterJellyBean()) {
            return super.getVerticalSpacing();
        } else {
            return fallbackVerticalSpacing;
        }
    }

    @Override
    public int getHorizontalSpacing() {
        if (SelectionsManageUtil.isAfterJellyBean()) {
            return super.getHorizontalSpacing();
        } else {
            return fallbackHorizontalSpacing;
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * The newly selected item now sits at getLastSelectedPos and starts translated to where the
     * tapped cell was. Example with 4 columns, selectPos 14 and lastPos 7: columnDelta is 1, so X
     * starts at −colWidth; rowDelta is −2, so Y starts at one row height plus the secondary title
     * row height, and both animate to 0.
     */
    private void animateSelectInsert(int selectPos) {
        List<Animator> animations = new LinkedList<Animator>();
        int lastPos = getAdapterInterface().getLastSelectedPos();
        if (lastPos >= getFirstVisiblePosition() && lastPos <= getLastVisiblePosition()) {
            animations.add(
                    SelectionsManageUtil.createTranslationAnimations(
                            findViewForId(getItemIdAt(lastPos)),
                            -columnDelta(selectPos, lastPos) * getNormalColumnWidth(),
                            0,
                            -(rowDelta(selectPos, lastPos) + 1) * getNormalRowHeight() + getSecondaryTitleRowHeight(),
                            0
                    )
            );
        }

        int deltaY = 0;
        // A last selected position in column 0 means the selected group grew by a row, so every
        // visible unselected cell starts one row higher and slides down; deltaY then also drives
        // the title slide below.
        if (lastPos % getColumnCount() == 0) {
            for (int position = Math.max(getAdapterInterface().getFirstUnselectedPos(),
                    getFirstVisiblePosition()); position <= getLastVisiblePosition(); position++) {
                deltaY = -getNormalRowHeight();
                View unselectView = findViewForId(getItemIdAt(position));
                // Cells in the row directly under the tapped cell only need a vertical slide;
                // later cells go through createMoveAnimator.
                if (position < selectPos + getColumnCount()) {
                    // the direct neighbor: same pos of last row
                    animations.add(
                            SelectionsManageUtil.createTranslationAnimations(
                                    unselectView,
                                    0,
                                    0,
                                    deltaY,
                                    0
                            )
                    );
                } else {
                    animations.add(
                            createMoveAnimator(position, deltaY)
                    );
                }
            }
        } else {
            for (int position = Math.max(selectPos,
                    getFirstVisiblePosition()); position <= getLastVisiblePosition(); position++) {
                deltaY = 0;
                animations.add(
                        createMoveAnimator(position, deltaY)
                );
            }
        }

        // A non-zero shift animates dragOffsetY from shift to 0 so the secondary title, which is
        // painted rather than laid out, moves with the rows.
        if (deltaY != 0) {
            ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            final int shift = deltaY;
            fadeAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            dragOffsetY = (Float) animation.getAnimatedValue() * shift;
                            invalidate();
                        }
                    }
            );
            animations.add(fadeAnimator);
        }
        playAnimations(animations);
    }

    /**
     * The removed item is now at getLastUnselectedPos and starts translated back toward the tapped
     * slot. Example with 4 columns, unselectPos 5 and lastPos 22: columnDelta is 1, so X starts at
     * −colWidth; rowDelta is 4, so Y starts at −3 row heights minus the title row height.
     */
    private void animateUnselectRemove(int unselectPos) {
        List<Animator> animations = new LinkedList<Animator>();
        // below
        int lastPos = getAdapterInterface().getLastUnselectedPos();
        if (lastPos >= getFirstVisiblePosition() && lastPos <= getLastVisiblePosition()) {
            animations.add(
                    SelectionsManageUtil.createTranslationAnimations(
                            findViewForId(getItemIdAt(lastPos)),
                            -columnDelta(unselectPos, lastPos) * getNormalColumnWidth(),
                            0,
                            -(rowDelta(unselectPos, lastPos) - 1) * getNormalRowHeight() - getSecondaryTitleRowHeight(),
                            0
                    )
            );
        }

        // right
        for (int position = Math.max(unselectPos, getFirstVisiblePosition());
             position <= Math.min(getAdapterInterface().getLastSelectedPos(), getLastVisiblePosition()); position++) {
            // Each selected cell after the gap moved one index left, so it starts at its old slot
            // one column to the right, or at the start of the next row when it is in the last
            // column.
            animations.add(createShiftRightAnimator(position, 0));
        }

        // below
        int deltaY = 0;
        for (int position = Math.max(getAdapterInterface().getFirstUnselectedPos(),
                getFirstVisiblePosition()); position <= getLastVisiblePosition(); position++) {
            // When the selected group now ends exactly at a row boundary, a whole row was freed,
            // so the unselected cells start one row lower and slide up with the title.
            if ((getAdapterInterface().getLastSelectedPos() + 1) % getColumnCount() == 0) {
                deltaY = getNormalRowHeight();
                animations.add(
                        SelectionsManageUtil.createTranslationAnimations(
                                findViewForId(getItemIdAt(position)),
                                0f,
                                0,
                                deltaY,
                                0
                        )
                );
            }
        }

        if (deltaY != 0) {
            ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            final int shift = deltaY;
            fadeAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            dragOffsetY = (Float) animation.getAnimatedValue() * shift;
                            invalidate();
                        }
                    }
            );
            animations.add(fadeAnimator);
        }

        playAnimations(animations);
    }

    /**
     * Runs after reorderCells. For a backward move the cells in (new, old] moved up one index and
     * start from their previous slot; for a forward move the cells in [old, new) moved down one
     * index. The dragged position is excluded by the open bound. Example with 4 columns moving 2
     * to 5: positions 2, 3 and 4 animate, and 3 wraps from the start of the next row.
     */
    private void animateSwitchShift(int oldPosition, int newPosition) {
        List<Animator> animations = new LinkedList<Animator>();
        boolean isForward = newPosition > oldPosition;
        if (!isForward) {
            // 往回拖动时，区间内的视图从左侧移入
            for (int position = Math.min(Math.max(oldPosition, newPosition),
                    getLastVisiblePosition());
                 position > Math.max(Math.min(oldPosition, newPosition), getFirstVisiblePosition()); position--) {
                animations.add(createShiftLeftAnimator(position, 0));
            }
        } else {
            // 将此行的所有视图向右移动
            for (int position = Math.max(Math.min(oldPosition, newPosition),
                    getFirstVisiblePosition());
                 position < Math.min(Math.max(oldPosition, newPosition),
                         getLastVisiblePosition()); position++) {
                animations.add(createShiftRightAnimator(position, 0));
            }
        }
        playAnimations(animations);
    }

    /**
     * Returns the width of one visible representative cell plus horizontal spacing, or 0 when none
     * of the reference cells is on screen, in which case the animations have no horizontal travel.
     */
    private int getNormalColumnWidth() {
        View normalView = getVisibleNormalView();
        if (normalView == null) {
            return 0;
        }
        return normalView.getWidth() + getHorizontalSpacing();
    }

    private int getNormalRowHeight() {
        View normalView = getVisibleNormalView();
        if (normalView == null) {
            return 0;
        }
        return normalView.getHeight() + getVerticalSpacing();
    }

    /**
     * Height of the cell at getFirstSecondaryFillPos plus spacing, or 0 when that row is not laid
     * out.
     */
    private int getSecondaryTitleRowHeight() {
        View secondaryTitle = findViewForId(getItemIdAt(getAdapterInterface().getFirstSecondaryFillPos()));
        if (secondaryTitle == null) {
            return 0;
        }
        return secondaryTitle.getHeight() + getVerticalSpacing();
    }

    /**
     * Tries the first fixed, first selected and first unselected cell in that order, assuming
     * normal cells share one size.
     */
    private View getVisibleNormalView() {
        View normalView = findViewForId(getItemIdAt(getAdapterInterface().getFirstFixPos()));
        if (normalView == null) {
            normalView = findViewForId(getItemIdAt(getAdapterInterface().getFirstSelectedPos()));
        }
        if (normalView == null) {
            normalView = findViewForId(getItemIdAt(getAdapterInterface().getFirstUnselectedPos()));
        }
        return normalView;
    }

    private Animator createShiftLeftAnimator(int position, int offsetY) {
        View view = findViewForId(getItemIdAt(position));
        int translateX = -getNormalColumnWidth();
        int translateY = offsetY;
        // Equivalent to position % columns == 0 for non-negative positions: a first-column cell
        // came from the previous row's last column, one row up.
        if ((position + getColumnCount()) % getColumnCount() == 0) {
            translateX = getNormalColumnWidth() * (getColumnCount() - 1);
            translateY = offsetY - getNormalRowHeight();
        }
        return SelectionsManageUtil.createTranslationAnimations(view, translateX, 0.0f, translateY, 0.0f);
    }

    private Animator createShiftRightAnimator(int position, int offsetY) {
        View view = findViewForId(getItemIdAt(position));
        int translateX = getNormalColumnWidth();
        int translateY = offsetY;
        // A last-column cell came from the first column of the next row, so it starts (columns −
        // 1) column widths to the left and one row lower.
        if ((position + 1) % getColumnCount() == 0) {
            translateX = -getNormalColumnWidth() * (getColumnCount() - 1);
            translateY = offsetY + getNormalRowHeight();
        }
        return SelectionsManageUtil.createTranslationAnimations(view, translateX, 0.0f, translateY, 0.0f);
    }

    /**
     * Passes deltaX as both the start and end X value, so X holds its offset while Y moves from
     * deltaY to endY. Last-column cells get the wrap-around offset and an extra row on both Y
     * values. The end listener then clears translation on the views from this position onward.
     */
    private Animator createMoveAnimator(final int position, int deltaY) {
        View view = findViewForId(getItemIdAt(position));
        int deltaX = getNormalColumnWidth();
        int endY = 0;
        if ((position + 1) % getColumnCount() == 0) {
            deltaX = -getNormalColumnWidth() * (getColumnCount() - 1);
            // 可能还需要更小一点 一般只算了一行的高
            deltaY = deltaY + getNormalRowHeight();
            endY = getNormalRowHeight();
        }
        AnimatorSet animator = SelectionsManageUtil.createTranslationAnimations(view, deltaX, deltaX, deltaY, endY);

        // 动画结束后重置之后视图的平移
        animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (int i = position; i <= getLastVisiblePosition() + getFirstVisiblePosition(); i++) {
                            View view = findViewForId(getItemIdAt(i));
                            if (view != null) {
                                ViewUtils.setTranslationX(view, 0);
                                ViewUtils.setTranslationY(view, 0);
                            }
                        }
                    }
                }
        );
        return animator;
    }

    /**
     * Frees the bitmap and candidate ids, then animates the real cell from the floating rect's
     * center and hoverScale back to its slot. Example: rect center (260, 400) and view center
     * (240, 380) start it at a (20, 20) offset. The drop animation disables the view through
     * isDropping.
     */
    private void finishDrag() {
        isDragging = false;

        if (dragDrawable != null && dragDrawable.getBitmap() != null) {
            dragDrawable.getBitmap().recycle();
        }
        dragDrawable = null;
        otherIds.clear();

        View targetView = findViewForId(draggedItemId);
        if (targetView != null) {
            targetView.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(targetView, "scaleX", hoverScale, 1.0f),
                    ObjectAnimator.ofFloat(targetView, "scaleY", hoverScale, 1.0f),
                    SelectionsManageUtil.createTranslationAnimations(
                            targetView,
                            dragRect.centerX() - viewCenterX(targetView),
                            0.0f,
                            dragRect.centerY() - viewCenterY(targetView),
                            0.0f
                    )
            );
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isDropping = false;
                            updateEnabledState();
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            isDropping = true;
                            updateEnabledState();
                        }
                    }
            );
            animatorSet.start();
        }

        // 允许拦截
        requestParentDisallowIntercept(false);
    }

    private BitmapDrawable createDragDrawable(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        int top = view.getTop();
        int left = view.getLeft();

        Bitmap bitmap = SelectionsManageUtil.getBitmapFromView(view);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        // Anchored at the view's top-left, so the scale only grows the right and bottom edges.
        // Example: width 200 at hoverScale 1.1 gives a 220 px wide rect.
        originRect = new Rect(left, top, (int) (width * hoverScale) + left, (int) (height * hoverScale) + top);
        dragRect = new Rect(originRect);
        drawable.setBounds(dragRect);
        return drawable;
    }

    private void startDrag(int position) {
        draggedView = getChildAt(position - getFirstVisiblePosition());
        draggedItemId = getItemIdAt(position);

        // The snapshot is taken before the cell is hidden, and from then on only the bitmap
        // painted in dispatchDraw shows the dragged content.
        dragDrawable = createDragDrawable(draggedView);
        draggedView.setVisibility(View.INVISIBLE);

        isDragging = true;

        // Collects swap candidates from the visible cells other than the dragged one.
        updateOtherIds(draggedItemId);
        // 因为startDrag后，就进入了拖拽状态，所以后续不应该再被拦截
        requestParentDisallowIntercept(true);
    }

    private void swapDraggedCell() {
        draggedView = findViewForId(draggedItemId);
        View switchView = null;
        // Only a candidate whose bounds contain the floating rect's center and that is SELECTED is
        // kept; any other candidate is reset to null, so unselected and fixed cells never swap.
        for (Long l : otherIds) {
            //通过拖拽view的中心点跟周围view的位置判断是否需要交换
            switchView = findViewForId(l);
            if (switchView == null) {
                continue;
            }
            if (dragRect.centerX() >= switchView.getLeft() && dragRect.centerY() >= switchView.getTop()
                    && dragRect.centerX() <= switchView.getRight() && dragRect.centerY() <= switchView.getBottom()) {
                int itemPosition = getPositionForId(l);
                CellType type = getAdapterInterface().getType(itemPosition);
                // 只有在当前切换的目标view为已选view的时候才跳出循环
                if (type == CellType.SELECTED) {
                    break;
                }
            }
            switchView = null;
        }
        if (switchView != null && draggedView != null && switchView != draggedView) {
            // 根据view获取对应的position
            int fromPosition = getPositionForView(draggedView);
            int toPosition = getPositionForView(switchView);
            // 交换位置
            getAdapterInterface().reorderCells(fromPosition, toPosition);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(
                        getAdapterInterface().getSelectedList(),
                        getAdapterInterface().getUnselectedList(),
                        STChannelStatistics.EditType.DRAG.type
                );
            }
            // Positions changed after the swap, so the candidate ids are rebuilt from the new
            // visible range.
            updateOtherIds(draggedItemId);
            new SwitchCellAnimator().animateSwitchCell(fromPosition, toPosition);
        }
    }

    /**
     * Scrolls by one 4 dp step per move event while the floating rect touches the top edge with
     * content above, or the bottom edge with content below; holding the finger still therefore
     * stops the scrolling.
     */
    private boolean autoScroll(Rect dragRect) {
        int scrollY = computeVerticalScrollOffset();
        int viewHeight = getHeight();
        int visibleHeight = computeVerticalScrollExtent();
        int totalHeight = computeVerticalScrollRange();

        int upDiff = dragRect.top;
        int downDiff = upDiff + dragRect.height();

        if (upDiff <= 0 && scrollY > 0) {
            smoothScrollBy(-autoScrollStep, 0);
            return true;
        }

        if (downDiff >= viewHeight && (scrollY + visibleHeight) < totalHeight) {
            smoothScrollBy(autoScrollStep, 0);
            return true;
        }
        return false;
    }

    /**
     * Only the current visible range is captured, so cells scrolled into view later become
     * candidates at the next rebuild after a swap.
     */
    private void updateOtherIds(long draggedId) {
        otherIds.clear();
        int draggedPosition = getPositionForId(draggedId);
        for (int i = getFirstVisiblePosition(); i <= getLastVisiblePosition(); i++) {
            if (draggedPosition == i) {
                continue;
            }
            otherIds.add(getItemIdAt(i));
        }
    }

    /**
     * Vertical shift for the painted secondary title, animated from ±one row height to 0 by the
     * insert and remove animations.
     */
    private float dragOffsetY;

    public boolean isEditable() {
        return currentState instanceof EditState;
    }

    /**
     * Only switches the tap handler; drags can start only while the edit handler is active.
     */
    public void setEditable(boolean editable) {
        if (editable) {
            currentState = editState;
        } else {
            currentState = normalState;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ((ISelectionAdapter) adapter).setGridView(this);
        super.setAdapter(adapter);
    }

    @Deprecated
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    }

    public void setFirstlyTitleView(View firstlyTitleView) {
        this.firstlyTitleView = firstlyTitleView;
    }

    public void setSecondaryTitleView(View secondaryTitleView) {
        this.secondaryTitleView = secondaryTitleView;
    }

    /**
     * Affects the size of the next drag bitmap's bounds and the starting scale of the drop
     * animation.
     */
    public void setHoverScale(float hoverScale) {
        this.hoverScale = hoverScale;
    }

    private void updateEnabledState() {
        // Disabled while either a drop or a switch animation runs; the down handler then rejects
        // new gestures until the animation ends.
        setEnabled(!isDropping && !isSwitching);
    }

    /**
     * Runs every given animator together for 300 ms and marks isSwitching from start to end, so
     * touches are refused until the set finishes.
     */
    private void playAnimations(List<Animator> animations) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animations);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isSwitching = false;
                        updateEnabledState();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        isSwitching = true;
                        updateEnabledState();
                    }
                }
        );
        animatorSet.start();
    }

}
