/*
 * Shows a rounded horizontal strip of video thumbnails with a draggable cursor frame on top of it,
 * and reports where the cursor sits as a progress value. Every touch is intercepted and passed to
 * a ViewDragHelper, whose callback keeps the cursor between 0 and the bar width minus the cursor
 * width and turns its left edge into progress = left / scrollSpace. The listener gets START when a
 * tap makes the cursor jump, ING while dragging, and END on release or when an edge is hit. At
 * progress 0 or 1, a runnable re-posted every 16 ms scrolls the strip further for as long as it
 * can. A VideoCoverSeekBarHelper attached through setSeekHelper supplies the thumbnails through
 * updateItem and is destroyed on detach.
 */
package com.alibaba.android.uc.business.ugc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.ugc.statistic.UgcTracker;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频封面seekbar，用于拖动选择封面位置
 */
public class VideoCoverSeekBar extends FrameLayout {

    /**
     * cursor拖动背景
     */
    private RecyclerView recyclerView;

    /**
     * recyclerView 的适配器，负责展示viewholder
     */
    private CoverAdapter adapter;

    /**
     * cursor 拖动控制器
     */
    private ViewDragHelper dragHelper;

    /**
     * 封面缩略图加载控制器
     */
    private VideoCoverSeekBarHelper seekHelper;

    /**
     * 封面 cursor
     */
    private CoverCursorView cursorView;

    /**
     * cursor滚动像素距离
     */
    private int cursorX;

    /**
     * 封面时间seek进度，0-1
     */
    private float progress;

    /**
     * 当前是否在手动滚动seekbar，用于更新页面cursor
     */
    private boolean seeking;

    /**
     * cursor 滚动距离
     */
    private final float scrollSpace = VideoCoverSeekBarHelper.getCursorScrollSpace();

    /**
     * cursor 自动滚动任务
     */
    private AutoScrollRunnable autoScroll;

    /**
     * 进度变化监听器
     */
    private OnProgressChangeListener progressListener;

    /**
     * Builds two layers. The first is the thumbnail strip, inset by the cursor padding on both
     * sides and centred vertically. The second is the cursor, sized one item plus that padding on
     * each side, so with 60dp items and 4dp padding it is 68dp square. The cursor is added last so
     * it draws above the strip.
     */
    public VideoCoverSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final int edge = VideoCoverSeekBarHelper.getCursorPadding();
        RoundedFrameLayout barLayout = new RoundedFrameLayout(context);
        barLayout.setRadius(ResHelper.dpToPxI(3));
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.leftMargin = p.rightMargin = edge;
        p.gravity = Gravity.CENTER_VERTICAL;
        this.addView(barLayout, p);
        //滚动条
        recyclerView = new RecyclerView(context) {
            @Override
            public void onDrawForeground(Canvas canvas) {
                // Foreground is drawn over all thumbnails, dimming the whole strip. The cursor is
                // a sibling of the strip rather than a child, so its image stays undimmed.
                canvas.drawColor(ResHelper.getColor(R.color.common_default_black35_color));
            }
        };
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Horizontal and not reversed, so a positive scrollBy moves towards later thumbnails,
        // which matches auto-scroll direction 1.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        barLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //cursor
        cursorView = new CoverCursorView(context);
        LayoutParams cursorP = new LayoutParams(
            VideoCoverSeekBarHelper.getItemWidth() + edge * 2,
            VideoCoverSeekBarHelper.getItemHeight() + edge * 2);
        this.addView(cursorView, cursorP);
        //封面列表
        adapter = new CoverAdapter(
            VideoCoverSeekBarHelper.getItemCount(),
            VideoCoverSeekBarHelper.getItemWidth(),
            VideoCoverSeekBarHelper.getItemHeight());
        recyclerView.setAdapter(adapter);
        //拖动控制器
        dragHelper = ViewDragHelper.create(this, new ViewDragHelperCallback());
    }

    /**
     * 上报当前进度
     *
     * @param type 封面编辑进度 START / ING / END 三个阶段的上报
     */
    private void dispatchProgress(@ProgressChangeType int type) {
        // Progress at or past either end means the cursor cannot move further, so the strip itself
        // is scrolled in that direction instead. This happens only while the strip can still
        // scroll that way.
        if (progress >= 1) {
            if (recyclerView.canScrollHorizontally(1)) {
                startAutoScroll(1);
            }
        } else if (progress <= 0 && recyclerView.canScrollHorizontally(-1)) {
            startAutoScroll(-1);
        }
        if (null != progressListener) {
            progressListener.onProgressChanged(progress, type);
        }
    }

    /**
     * 计算一个坐标点是否在 cursor 的拖动有效区域内
     *
     * @param x 横坐标
     *
     * @return true 有效区域。false 无效区域
     */
    private boolean isInCursorRange(int x) {
        // Only the inner part of the cursor counts as a grab area. At density 1, a cursor spanning
        // 100..168 px accepts x from 111 to 157. A press anywhere else, including on the cursor's
        // own edges, makes the cursor jump there.
        final int range = ResHelper.dpToPxI(10);
        return x > cursorView.getLeft() + range && x < cursorView.getRight() - range;
    }

    /**
     * 自动滚动Runnable，在 recyclerView 接近 start / end 位置的时候
     * 自动执行相邻滚动
     *
     * @param dir 滚动方向 -1 则往左 1时往右
     */
    private void startAutoScroll(final int dir) {
        // A pending runnable is reused when the direction matches and replaced when it changes.
        // The runnable calls back into this method after each step, which forms the repeating
        // loop.
        if (null == autoScroll) {
            autoScroll = new AutoScrollRunnable(dir);
        } else if (autoScroll.direction != dir) {
            ThreadManager.removeRunnable(autoScroll);
            autoScroll = new AutoScrollRunnable(dir);
        }
        ThreadManager.postDelayed(2, autoScroll, 16);
    }

    /**
     * 取消自动滚动任务
     */
    private void stopAutoScroll() {
        if (null != autoScroll) {
            Logger.d("VideoCoverSeekBar", "取消自动" + (autoScroll.direction == 1 ? "左" : "右") + "滚动");
        }
        ThreadManager.removeRunnable(autoScroll);
        // Clearing the field makes the next startAutoScroll create a fresh runnable.
        autoScroll = null;
    }

    void hideCursor() {
        cursorView.setVisibility(INVISIBLE);
    }

    public boolean isSeeking() {
        return seeking;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending step so the runnable does not keep scrolling a detached strip.
        // Destroying the helper releases its fetcher and resets the cached item count.
        stopAutoScroll();
        if (null != seekHelper) {
            seekHelper.destroy();
        }
    }

    /**
     * Because every event is kept here, the strip never receives touches and cannot be scrolled by
     * hand; it moves only through auto-scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //拦截所有触摸事件，由自身处理
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super.onLayout places the cursor at the top-left corner, since it has no gravity.
        // Re-laying it out at cursorX keeps the position set by dragging or updateCursorPosition
        // across any relayout.
        cursorView.layout(cursorX, 0, cursorX + cursorView.getWidth(), cursorView.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            seeking = true;
            //检查坐标是否在拖动有效区间
            if (!isInCursorRange((int) event.getX())) {
                final int cursorWidth = cursorView.getWidth();
                // Centres the cursor on the touch and clamps it to the bar. With width 300 and
                // cursor 68, x=20 gives -14, clamped to 0; x=290 gives 256, clamped to 232.
                int x = (int) (event.getX() - (cursorWidth >> 1));
                x = Math.max(0, Math.min(getWidth() - cursorWidth, x));
                // Offsetting moves the view without a layout pass. cursorX must follow so that the
                // next onLayout does not snap the cursor back.
                ViewCompat.offsetLeftAndRight(cursorView, x - cursorView.getLeft());
                cursorX = cursorView.getLeft();
                progress = cursorView.getLeft() * 1.0f / scrollSpace;
                dispatchProgress(ProgressChangeType.START);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            UgcTracker.ugcBtnClick("ugc_select_cover_slider_btn");
            // END is reported on every release or cancel, even without a drag. seeking is cleared
            // only afterwards, so the listener still sees isSeeking() as true.
            dispatchProgress(ProgressChangeType.END);
            seeking = false;
        }
        // The down event reaches the drag helper after any jump. Since the cursor is now centred
        // under the finger, it can be captured and dragged within the same gesture.
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setSeekHelper(@NonNull VideoCoverSeekBarHelper helper) {
        this.seekHelper = helper;
        // Attaching starts loading thumbnails at once. The adapter already holds exactly
        // getItemCount() slots for the results to fill.
        this.seekHelper.attachSeekBar(this);
    }

    void showCursor() {
        cursorView.setVisibility(VISIBLE);
    }

    public void updateCursorImage(@NonNull Bitmap bitmap) {
        cursorView.setImageBitmap(bitmap);
    }

    /**
     * Only stores state; the new cursorX is applied at the next layout. For example, progress 0.5
     * with a scrollSpace of 200 gives cursorX 100. At exactly 1, stacking from the end shows the
     * last thumbnails.
     */
    public void updateCursorPosition(float progress) {
        this.progress = progress;
        this.cursorX = (int) (scrollSpace * progress);
        if (progress == 1f) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setStackFromEnd(true);
        }
    }

    void updateItem(@NonNull Bitmap bitmap, int position) {
        if (position == 0) {
            // The first frame also serves as the cursor image, matching the initial progress of 0.
            cursorView.setImageBitmap(bitmap);
        }
        adapter.setThumbnail(bitmap, position);
    }

    @IntDef({ProgressChangeType.START, ProgressChangeType.ING, ProgressChangeType.END})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProgressChangeType {
        int START = 0;
        int ING = 1;
        int END = 2;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(float progress, @VideoCoverSeekBar.ProgressChangeType int type);
    }

    /**
     * Cursor 拖动组件
     */
    public static class CoverCursorView extends FrameLayout {
        ImageView mImageView;

        private void setImageBitmap(Bitmap bitmap) {
            mImageView.setImageBitmap(bitmap);
        }

        private CoverCursorView(@NonNull Context context) {
            super(context);
            setBackground(ResHelper.getDrawable(R.drawable.ugc_video_cover_edit_cursor_border));
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int padding = VideoCoverSeekBarHelper.getCursorPadding();
            // Insets the image by the cursor padding so the border drawable shows around it. This
            // is the same amount the constructor added on each side of the cursor.
            layoutParams.leftMargin = layoutParams.rightMargin = layoutParams.topMargin = layoutParams.bottomMargin = padding;
            addView(mImageView, layoutParams);
        }
    }

    /**
     * 封面编辑进度条 Adapter，负责封面进度条中每一个封面缩略图的展示
     */
    public static class CoverAdapter extends RecyclerView.Adapter<CoverVHolder> {
        private List<Bitmap> thumbnails;

        private int itemWidth;

        private int itemHeight;

        private void setThumbnail(Bitmap bitmap, int position) {
            // ArrayList.set requires an index within the prefilled range of 0 to itemCount-1.
            thumbnails.set(position, bitmap);
            notifyItemChanged(position);
        }

        @Override
        public int getItemCount() {
            return thumbnails.size();
        }

        private CoverAdapter(int itemCount, int itemWidth, int itemHeight) {
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            thumbnails = new ArrayList<Bitmap>(itemCount);
            // Prefilling with nulls lets thumbnails arrive in any order and be stored by index.
            // Null slots render empty.
            for (int index = 0; index < itemCount; index++) {
                thumbnails.add(null);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CoverVHolder holder, int position) {
            holder.bindBitmap(thumbnails.get(position));
        }

        @NonNull
        @Override
        public CoverVHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new CoverVHolder(imageView, itemWidth, itemHeight);
        }
    }

    /**
     * 封面编辑进度条中的item的 ViewHolder，负责展示一张封面缩略图
     */
    public static class CoverVHolder extends RecyclerView.ViewHolder {
        public CoverVHolder(View itemView, int width, int height) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }

        void bindBitmap(Bitmap bitmap) {
            // Null means the slot is not loaded yet. Either a null or a recycled bitmap clears the
            // view's image.
            if (null != bitmap && !bitmap.isRecycled()) {
                ((ImageView)itemView).setImageBitmap(bitmap);
            } else {
                ((ImageView)itemView).setImageDrawable(null);
            }
        }
    }

    /**
     * 底层拖动组件 ViewDragHelper 的 Callback ，负责控制拖动限制、计算目标位置、上报拖动进度
     * 更新 开始拖动 --> 拖动中 --> 松手 过程中的状态
     */
    public class ViewDragHelperCallback extends ViewDragHelper.Callback {
        private ViewDragHelperCallback() {
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            Pair<Integer, Boolean> target = computeTargetPosition(child, left);
            // Progress is recomputed and dispatched only when the position actually changes. A
            // clamped edge reports END and anything else reports ING. With width 300 and cursor
            // 68, left 250 clamps to 232 and reports END.
            if (cursorX != target.first) {
                progress = target.first * 1f / scrollSpace;
                dispatchProgress(target.second ? ProgressChangeType.END : ProgressChangeType.ING);
                Logger.d("VideoCoverSeekBar", "cursor scroll progress = " + progress);
                cursorX = target.first;
            }
            return target.first;
        }

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the cursor can be dragged; the strip underneath is never captured.
            return child == cursorView;
        }

        /**
         * 计算目标位置对应的拖动进度值
         *
         * @param view 目标View
         * @param nextX 目标像素坐标点
         *
         * @return first : 目标位置 ( 像素坐标） second 当前是否已经拖动到边界
         */
        @NonNull
        private Pair<Integer, Boolean> computeTargetPosition(@NonNull View view, int nextX) {
            if (nextX <= 0) {
                return new Pair<Integer, Boolean>(0, true);
            } else {
                int maxX = VideoCoverSeekBar.this.getWidth() - view.getWidth();
                if (nextX >= maxX) {
                    return new Pair<Integer, Boolean>(maxX, true);
                }
                return new Pair<Integer, Boolean>(nextX, false);
            }
        }
    }

    /**
     * cursor 自动滚动控制器，负责控制cursor 被拖动时，recyclerView 自动更新
     *
     * <p>
     *     当cursor 在 拖动过程中到最左 / 最右，recyclerView 无法继续对其进行拖动，往下便只能在对应区间上滚动recyclerView，并同步更新cursor 的位置和进度。
     *     本控制器，便是用于负责控制上述过程中的滚动、同步更新和自动取消。
     * </p>
     */
    public class AutoScrollRunnable implements Runnable {
        private int direction;

        private final int scrollStep = ResHelper.dpToPxI(10);

        AutoScrollRunnable(int direction) {
            this.direction = direction;
        }

        @Override
        public void run() {
            // Each run scrolls one 10dp step and reschedules itself, reusing the same runnable
            // because the direction is unchanged. Once the strip reaches its end, the loop stops.
            if (recyclerView.canScrollHorizontally(direction)) {
                recyclerView.scrollBy(direction == 1 ? scrollStep : -scrollStep, 0);
                startAutoScroll(direction);
                Logger.d("VideoCoverSeekBar", "自动" + (direction == 1 ? "左" : "右") + "滚动");
            } else {
                stopAutoScroll();
                Logger.d("VideoCoverSeekBar", "不能再自动" + (direction == 1 ? "左" : "右") + "滚动");
            }
        }
    }
}
