/*
 * Draws a row of narrow bars, bottom-aligned in the view, whose heights mirror outward from a
 * central bar to form a symmetric wave. The constructor reads colour, bar width and gap from
 * resources and builds the fill paint. On each pass, onDraw calls drawBars, which fits as many
 * bar-plus-gap cells as the width allows and centres them.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class WheelBottomWaveWidget extends FrameLayout {

    /**
     * Height for each distance from the middle bar: index 0 is the centre bar, and distances past
     * the last index wrap around through the modulo.
     */
    private int[] barHeights = new int[]{
            ResHelper.getDimenInt(R.dimen.dp17),
            ResHelper.getDimenInt(R.dimen.dp9),
            ResHelper.getDimenInt(R.dimen.dp13),
            ResHelper.getDimenInt(R.dimen.dp10),
            ResHelper.getDimenInt(R.dimen.dp4),
            ResHelper.getDimenInt(R.dimen.dp6),
            ResHelper.getDimenInt(R.dimen.dp6),
            ResHelper.getDimenInt(R.dimen.dp4),
            ResHelper.getDimenInt(R.dimen.dp10),
            ResHelper.getDimenInt(R.dimen.dp13),
            ResHelper.getDimenInt(R.dimen.dp9),
    };

    private Paint paint;
    private final int barColor;
    private final int barGap;
    private final int barWidth;

    public WheelBottomWaveWidget(@NonNull Context context) {
        super(context);
        barColor = ResHelper.getColor(R.color.common_default_red10_color);
        barGap = ResHelper.getDimenInt(R.dimen.dp4);
        barWidth = ResHelper.getDimenInt(R.dimen.dp3);
        initPaint();
    }

    private void drawBars(Canvas canvas) {
        if (barHeights == null || barHeights.length == 0) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        int barWidth = this.barWidth;
        int gap = this.barGap;
        int cellWidth = barWidth + gap;

        // At least both mirrored sides plus the centre are laid out (21 cells for 11 heights),
        // even if that overflows a narrow view.
        int cellCount = width / cellWidth;
        if (cellCount < barHeights.length * 2 - 1) {
            cellCount = barHeights.length * 2 - 1;
        }

        int realWidth = barWidth * cellCount + (cellCount - 1) * gap;
        int offset;
        // The AguaEntry value, defaulting to true, picks the centring: true puts the middle bar's
        // centre at the view centre, false centres the whole row. For example, width 200, bar 3
        // and gap 4 give 28 cells, with offset 0 when true and 4 when false.
        if (AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "fix_personalized_card_wave_cal", Boolean.TRUE).booleanValue()) {
            offset = (width - this.barWidth) / 2 - (cellCount / 2) * cellWidth;
        } else {
            offset = (width - realWidth) / 2;
        }

        // The middle bar uses the first height; bars spread outwards symmetrically from it
        int midCellIndex = cellCount / 2;
        int midHeight = barHeights[0];
        int start = offset + midCellIndex * (this.barWidth + barGap);
        int end = start + barWidth;
        canvas.drawRect(start, height - midHeight, end, height, paint);

        for (int i = 1; i <= midCellIndex; i++) {
            int indexLeft = midCellIndex - i;
            int indexRight = midCellIndex + i;
            if (indexLeft >= 0) {
                int heightLeft = barHeights[i % barHeights.length];
                int startLeft = offset + indexLeft * (this.barWidth + barGap);
                int endLeft = startLeft + this.barWidth;
                canvas.drawRect(startLeft, height - heightLeft, endLeft, height, paint);
            }

            // With an even cell count, the farthest right index equals cellCount and is skipped,
            // so the left side gets one more bar.
            if (indexRight < cellCount) {
                int heightRight = barHeights[i % barHeights.length];
                int startRight = offset + indexRight * (this.barWidth + barGap);
                int endRight = startRight + this.barWidth;
                canvas.drawRect(startRight, height - heightRight, endRight, height, paint);
            }
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // ViewGroups skip onDraw by default; clearing this flag lets the bars be drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBars(canvas);
    }

}
