/*
 * Draws a thin, theme-colored polyline over a RecyclerView of vote rows. The line joins the right
 * edge of each row's result area, from the first row to the last. The inner RecyclerView is
 * measured at its full content height, so every row is laid out at once. dispatchDraw draws the
 * rows first and then the line, and only when the config and status from updateStatus call for
 * results. The same status decides whether touch gestures are accepted.
 */
package com.calteno.open.commonui.vote.multi.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.commonui.vote.VoteHelper;
import com.calteno.open.commonui.vote.VoteStatus;
import com.calteno.open.commonui.vote.multi.MultiVoteConfig;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 投票组件-多选布局
 */
public class MultiPolylineLayout extends FrameLayout {

    private RecyclerView recyclerView;
    private Paint paint;
    /**
     * 当前状态
     *
     * @see VoteStatus
     */
    @VoteStatus
    private int status;

    private MultiVoteConfig config = MultiVoteConfig.builder().build();
    private Path path;
    private int minLeft;

    public MultiPolylineLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        // The AT_MOST bound of Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec and
        // lets every row be laid out, which drawPolyline needs because it wants a holder for every
        // adapter position.
        recyclerView = new RecyclerView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // 高度不受父布局限制，测量出全部内容
                super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        initPaint();
    }

    /**
     * Each point is the right edge of a row's result rect at its vertical center, moved down by
     * the row's top into this layout's coordinates; a missing holder, a non-vote row or a negative
     * left/top abandons the whole line.
     */
    private void drawPolyline(Canvas canvas) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        // 数据更新后，需要reset，不能复用
        path.reset();

        int count = recyclerView.getAdapter().getItemCount();
        // Stays false when no rect has a right edge above 0, so nothing is drawn if no row shows
        // any result width.
        boolean canDraw = false;
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder == null || !MultiVoteItemView.class.isInstance(viewHolder.itemView)) {
                return;
            }

            MultiVoteItemView voteItem = (MultiVoteItemView) viewHolder.itemView;
            RectF rectF = voteItem.getResultLocationRect();
            rectF.offset(0, viewHolder.itemView.getTop());
            if (rectF.left < 0 || rectF.top < 0) {
                // 对于可能回收的view无法获取，不显示
                return;
            }

            if (!canDraw && rectF.right > 0) {
                canDraw = true;
            }

            // With a 1dp stroke of 3px, a rect whose right edge is 0 is plotted at x 3.
            int x = (int) Math.max(rectF.right, minLeft);
            if (i == 0) {
                path.moveTo(x, rectF.top + rectF.height() / 2);
            } else {
                path.lineTo(x, rectF.top + rectF.height() / 2);
            }
        }

        if (canDraw && !path.isEmpty()) {
            canvas.drawPath(path, paint);
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        // One dp in pixels is both the stroke width and the smallest x a point may take.
        minLeft = ResHelper.dpToPxI(1);
        paint.setStrokeWidth(minLeft);
        path = new Path();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // 不需要显示结果，不绘制折线
        if (config != null && config.needShowPolyline() && VoteHelper.needsShowResult(config.needShowResult(), status)) {
            drawPolyline(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 不能投票时，不处理按下事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !VoteHelper.canVote(status)) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Stores the state read by dispatchDraw and dispatchTouchEvent, recolors the line from the
     * theme color via getColorWithAlpha with 0.5f, and invalidates so the line is redrawn or
     * dropped.
     */
    public void updateStatus(@VoteStatus int status, @NonNull MultiVoteConfig config) {
        this.status = status;
        this.config = config;

        // 设置颜色并更新
        paint.setColor(VoteHelper.getColorWithAlpha(config.getThemeColor(), 0.5f));
        invalidate();
    }
}
