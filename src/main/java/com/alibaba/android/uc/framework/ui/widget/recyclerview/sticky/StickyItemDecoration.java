/*
 * Draws section headers for a RecyclerView whose items the DecorationCallback sorts into groups by
 * adapter position. getItemOffsets leaves a gap of groupHeaderHeight above each item that starts a
 * group. onDraw paints a header into that gap for every visible group-start child. onDrawOver then
 * paints the current group's header pinned at the top over the children, pushing it upward as the
 * group's last item scrolls away. editState switches between a ring followed by the title and the
 * title alone at a smaller indent. Both draw methods reuse the single groupRect for whichever
 * header they are drawing.
 */
package com.alibaba.android.uc.framework.ui.widget.recyclerview.sticky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    // Hot-patch hook; when set, calls are dispatched to the patch instead
    private static transient IpChange $ipChange;
    /**
     * Fills the header band so that items passing beneath the pinned header are covered.
     */
    private Paint backgroundPaint;
    /**
     * Stroke-only paint, so the marker drawn in normal mode is a ring rather than a filled dot.
     */
    private TextPaint circlePaint;
    private DecorationCallback decorationCallback;
    private boolean editState = false;
    /**
     * Read once from textPaint here, so it matches the text size set in the constructor; it is
     * used to centre titles vertically.
     */
    private Paint.FontMetricsInt fontMetrics;
    /**
     * Height in pixels of every header band; it is both the gap reserved above a group start and
     * the height of the pinned header.
     */
    private int groupHeaderHeight;
    /**
     * Holds only the header currently being drawn; each draw overwrites it.
     */
    private Rect groupRect;
    private TextPaint textPaint;

    /**
     * Resolves colours, text size, stroke width and header height from resources once, and every
     * later draw uses these stored values.
     */
    public StickyItemDecoration(Context context, DecorationCallback decorationCallback) {
        this.decorationCallback = decorationCallback;
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(ResHelper.getColor(R.color.common_default_white_color));
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(FontSizeUtil.scaleDime(ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14)));
        this.textPaint.setColor(ResHelper.getColor(R.color.common_default_gold_color));
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.fontMetrics = this.textPaint.getFontMetricsInt();
        this.circlePaint = new TextPaint();
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setColor(ResHelper.getColor(R.color.common_default_gold_color));
        this.circlePaint.setStyle(Paint.Style.STROKE);
        this.circlePaint.setStrokeWidth((float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2));
        this.groupHeaderHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40);
        this.groupRect = new Rect();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93597")) {
            ipChange.ipc$dispatch("93597", new Object[]{this, outRect, view, parent, state});
            return;
        }
        // The position can be NO_POSITION (-1) for a view that is leaving the list. It is passed
        // to the callback as is, so isGroupStart must accept -1.
        int position = parent.getChildAdapterPosition(view);
        if (this.decorationCallback.isGroupStart(position)) {
            // Only the top inset is set. Other items get no gap because RecyclerView hands the
            // decoration a zeroed outRect.
            outRect.set(0, this.groupHeaderHeight, 0, 0);
        }
    }

    public boolean isEditState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93598")) {
            return ((Boolean) ipChange.ipc$dispatch("93598", new Object[]{this})).booleanValue();
        }
        return this.editState;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93599")) {
            ipChange.ipc$dispatch("93599", new Object[]{this, canvas, parent, state});
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            // Skips children without a valid adapter position and children that do not start a
            // group.
            if (position != -1 && this.decorationCallback.isGroupStart(position)) {
                String groupTitle = this.decorationCallback.getGroupTitle(position);
                // An empty or null title draws nothing, although getItemOffsets still left the
                // gap.
                if (!TextUtils.isEmpty(groupTitle)) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int left = parent.getPaddingLeft();
                    int right = parent.getWidth() - parent.getPaddingRight();
                    // The band ends where the child's margin box begins, shifted by translationY
                    // so it moves with item animations. Example: top 300, topMargin 10 and
                    // translation 0 give bottom 290 and top 290 - groupHeaderHeight.
                    int bottom = (view.getTop() - params.topMargin) + Math.round(ViewCompat.getTranslationY(view));
                    int top = bottom - this.groupHeaderHeight;
                    this.groupRect.set(left, top, right, bottom);
                    // Twice the baseline that centres the text in the band: top + bottom - fm.top
                    // - fm.bottom. Example: a band 250..290 with fm.top -30 and fm.bottom 8 gives
                    // 562, so the baseline is 281 and the glyph box centres on 270.
                    int val = ((this.groupRect.bottom + this.groupRect.top) - this.fontMetrics.bottom) - this.fontMetrics.top;
                    // Vertical centre of the band, used as the ring's centre.
                    int rectY = (this.groupRect.bottom + this.groupRect.top) / 2;
                    canvas.drawRect((float) left, (float) top, (float) right, (float) bottom, this.backgroundPaint);
                    // In normal mode the ring sits at left + dimen_24 with radius dimen_4 and the
                    // title at left + dimen_32; in edit mode only the title is drawn, at left +
                    // dimen_18.
                    if (!this.editState) {
                        canvas.drawCircle((float) (ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24) + left), (float) rectY, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4), this.circlePaint);
                        canvas.drawText(groupTitle, (float) (ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32) + left), (float) (val / 2), this.textPaint);
                    } else {
                        canvas.drawText(groupTitle, (float) (ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18) + left), (float) (val / 2), this.textPaint);
                    }
                }
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93600")) {
            ipChange.ipc$dispatch("93600", new Object[]{this, canvas, parent, state});
            return;
        }
        super.onDrawOver(canvas, parent, state);
        // At least two children are needed because the push-up check looks at the second child;
        // with one child no pinned header is drawn.
        if (parent != null && parent.getChildCount() >= 2) {
            View firstView = parent.getChildAt(0);
            View secondView = parent.getChildAt(1);
            if (firstView != null && secondView != null) {
                int firstPosition = parent.getChildAdapterPosition(firstView);
                int secondPosition = parent.getChildAdapterPosition(secondView);
                // The title comes from the first visible child's position whether or not it starts
                // a group, so getGroupTitle must map any position, including -1, to its group's
                // title.
                String groupTitle = this.decorationCallback.getGroupTitle(firstPosition);
                if (!TextUtils.isEmpty(groupTitle)) {
                    int left = parent.getPaddingLeft();
                    int right = parent.getWidth() - parent.getPaddingRight();
                    // The header stays at the top of the RecyclerView (0..groupHeaderHeight)
                    // unless one of the push-up cases below applies.
                    int bottom = this.groupHeaderHeight;
                    int top = 0;
                    // Push-up when the second child ends its group. Example: with header 40, first
                    // bottom 10 and second height 25, bottom becomes 35 and top -5, so the header
                    // sits 5 px above the edge.
                    if (this.decorationCallback.isGroupEnd(secondPosition) && firstView.getBottom() + secondView.getHeight() <= this.groupHeaderHeight) {
                        bottom = firstView.getBottom() + secondView.getHeight();
                        top = bottom - this.groupHeaderHeight;
                    } else if (this.decorationCallback.isGroupEnd(firstPosition) && firstView.getBottom() <= this.groupHeaderHeight) {
                        bottom = firstView.getBottom();
                        top = bottom - this.groupHeaderHeight;
                    }
                    this.groupRect.set(left, top, right, bottom);
                    // Same baseline centring as in onDraw, now applied to the pinned band.
                    int val = ((this.groupRect.bottom + this.groupRect.top) - this.fontMetrics.bottom) - this.fontMetrics.top;
                    int rectY = (this.groupRect.bottom + this.groupRect.top) / 2;
                    canvas.drawRect((float) left, (float) top, (float) right, (float) bottom, this.backgroundPaint);
                    if (!this.editState) {
                        canvas.drawCircle((float) (ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24) + left), (float) rectY, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4), this.circlePaint);
                        canvas.drawText(groupTitle, (float) (ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32) + left), (float) (val / 2), this.textPaint);
                        // Returns only to skip the edit-mode drawing below; normal mode is already
                        // complete.
                        return;
                    }
                    canvas.drawText(groupTitle, (float) (ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18) + left), (float) (val / 2), this.textPaint);
                }
            }
        }
    }

    /**
     * Only stores the flag; the new layout shows on the next pass through onDraw and onDrawOver.
     */
    public void setEditState(boolean editState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93601")) {
            ipChange.ipc$dispatch("93601", new Object[]{this, Boolean.valueOf(editState)});
            return;
        }
        this.editState = editState;
    }
}
