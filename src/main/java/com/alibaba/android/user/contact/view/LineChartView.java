/*
 * Draws a score trend as a line chart: a dashed vertical grid line for each column with a date
 * label under it, a gradient-filled area under the polyline, the polyline itself, and a marker on
 * each point, with a score bubble over the selected one. Layout values (step xScale, origin
 * xOrigin, baseline baseY, chartHeight) come from init, updateXScale and onMeasure. onDraw uses
 * them in a fixed order: area, grid, line, then points. computePoint is shared by every drawing
 * pass and writes into the prevX/prevY/curX/curY fields, so each pass resets them before it walks
 * the columns. A touch on a column sets selectedIndex and redraws.
 */
package com.alibaba.android.user.contact.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.user.model.OrgTrendItemObject;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.ResourceIds4;

public class LineChartView extends View {

    // 每个点的数据
    private List<OrgTrendItemObject> dataList;
    // 画笔,分别为绘制网格线、坐标文字、分数
    private Paint axisPaint, portionPaint, scorePaint;
    // 画笔,分别为绘制折线、折线下方区域
    private Paint linePaint, areaPaint;

    // 取X轴的步长x、原点坐标origin,baseY表示底部基线
    private int xScale = 0, xOrigin = 0, baseY = 450;
    // 图表的高度，根据点的分数计算折线y值
    private int chartHeight = 0;

    /**
     * Gradient colors for the area under the line, from top to bottom; if still null at the first
     * paint, a default pair is filled in.
     */
    private int[] areaColors;
    /**
     * Smallest y (the highest point) seen across valid points, used as the start of the area
     * gradient; zero means it is not set yet, and the value carries over between draws.
     */
    private int gradientTop;
    // 选中和未选中的点的样式
    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;
    /**
     * Drawable resource ids for the point markers; 0 or less means no marker of that kind, and
     * each resource must be a BitmapDrawable because it is cast when first loaded.
     */
    private int selectDrawableId;
    private int unselectDrawableId;

    // 屏幕宽度、边距、点的个数
    private int screenWidth = 0;
    private int sideMargin;
    /**
     * Number of columns; updateXScale divides by pointCount - 1, so it must stay above 1.
     */
    private int pointCount = 7;

    /**
     * Pixel distance from baseY down to the baseline of the date labels.
     */
    private int textBaselineOffset;
    /**
     * Pixels subtracted from a point's x and y before its marker bitmap is drawn, so the bitmap's
     * top-left corner sits up and to the left of the point.
     */
    private int iconOffset = 0;
    // 选中点位置索引
    private int selectedIndex = 6;

    // 画线时暂存相关坐标点
    private int prevX, prevY;
    private int curX, curY;
    private int lineColor;
    private int xFontColor;

    private final long animDuration = 100;

    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stores the list that the next draw reads; it does not invalidate, and only the first
     * pointCount entries are drawn.
     */
    public void setList(List<OrgTrendItemObject> newList) {
        this.dataList = newList;
    }

    /**
     * Replaces the width used for the step and recomputes xScale at once; 0 falls back to the
     * device screen width.
     */
    public void setScreenWidth(int mScreenWidth) {
        this.screenWidth = mScreenWidth;
        updateXScale();
    }

    /**
     * Converts the fixed dp sizes to pixels, puts the first column at the left margin, selects the
     * last column and computes the step. Each constructor calls this, so dataList is still null at
     * this point.
     */
    private void init() {
        if (null != dataList && dataList.size() > 1) {
            pointCount = dataList.size();
        }

        chartHeight = DisplayUtils.dipToPixel(getContext(), 175);
        iconOffset = DisplayUtils.dipToPixel(getContext(), 5);
        textBaselineOffset = DisplayUtils.dipToPixel(getContext(), 28);
        sideMargin = DisplayUtils.dipToPixel(getContext(), 36);

        xOrigin = sideMargin;
        selectedIndex = pointCount - 1;

        updateXScale();
    }

    private void updateXScale() {
        if (screenWidth == 0) {
            screenWidth = DisplayUtils.getScreenWidth(getContext());
        }
        // Spreads the columns across the width left after both margins and 3 px per point, using
        // integer division. Example: width 1080, margin 108, 7 points gives (1080 - 216 - 21) / 6
        // = 140.
        xScale = (screenWidth - sideMargin * 2 - pointCount * 3) / (pointCount - 1);
    }

    /**
     * Creates all paints once, keyed on linePaint being null, so setLineColor only takes effect if
     * it is called before the first draw; xFontColor, by contrast, is read again by drawXAxis on
     * every draw.
     */
    private void initPaints() {
        if (null == linePaint) {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3);

            if (0 == lineColor) {
                linePaint.setColor(getResources().getColor
                                (ResourceIds4.color.uidic_global_color_6_5));
            } else {
                linePaint.setColor(lineColor);
            }

            axisPaint = new Paint();
            axisPaint.setStyle(Paint.Style.STROKE);
            axisPaint.setAntiAlias(true);
            axisPaint.setColor(getResources().getColor
                            (ResourceIds4.color.uidic_global_color_6_2));

            // Dash pattern of 5 px on and 5 px off for the grid lines, starting 1 px into the
            // pattern.
            PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            axisPaint.setPathEffect(effects);

            portionPaint = new Paint();
            portionPaint.setAntiAlias(true);

            if (0 == xFontColor) {
                portionPaint.setColor(getResources().getColor(ResourceIds4.color.uidic_global_color_6_5));
            } else {
                portionPaint.setColor(xFontColor);
            }

            portionPaint.setTextSize(getResources().getDimensionPixelSize
                    (ResourceIds4.dimen.uidic_global_text_size_s12));

            scorePaint = new Paint();
            scorePaint.setAntiAlias(true);
            scorePaint.setColor(getResources().getColor(ResourceIds4.color.uidic_global_color_6_5));
            scorePaint.setTextSize(getResources().getDimensionPixelSize(ResourceIds4.dimen.uidic_global_text_size_s12));


            areaPaint = new Paint();
            areaPaint.setAntiAlias(true);

            // The default gradient fades from the area color to transparent; an array set earlier
            // through setAreaColors is kept.
            if (null == areaColors) {
                areaColors = new int[]{getResources().getColor(ResourceIds4.color.line_area_down_color),
                        getResources().getColor(android.R.color.transparent)};
            }
        }
    }

    /**
     * Draws each column's vertical grid line from baseY up by chartHeight pixels, with the
     * column's dayTime label below it. The same two paints are reused for every column, so the
     * unselected branch must reset them after the selected column turns them to the highlight
     * color.
     */
    private void drawXAxis(Canvas canvas) {
        int col = 0;
        int startX = 0;
        int startY = 0;
        int stopX = 0;
        int stopY = 0;

        for (int i = 0; i < pointCount; i++) {
            col = i;
            // 绘制每个点所在的竖直网格线
            // startX表示单个点的x坐标，按步长依次移动
            startX = xOrigin + xScale * col;
            // 网格线起点和终点x轴坐标相同，区别在于y轴坐标
            startY = baseY;
            stopX = startX;
            stopY = baseY - chartHeight;

            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(stopX, stopY);

            if (selectedIndex == col) {
                axisPaint.setColor(getResources().getColor(ResourceIds4.color.uidic_global_color_c2));
                portionPaint.setColor(getResources().getColor(ResourceIds4.color.uidic_global_color_c2));
            } else {
                axisPaint.setColor(getResources().getColor(ResourceIds4.color.uidic_global_color_6_2));

                if (0 == xFontColor) {
                    portionPaint.setColor(getResources().getColor(ResourceIds4.color.uidic_global_color_6_5));
                } else {
                    portionPaint.setColor(xFontColor);
                }
            }

            // 绘制该点的网格线
            canvas.drawPath(path, axisPaint);

            if (null != dataList && col < dataList.size() && !TextUtils.isEmpty(dataList.get(col).dayTime)) {
                String drawString = dataList.get(col).dayTime;
                // Moves the label left by 7 px per character, so longer labels shift further; its
                // baseline sits textBaselineOffset below baseY.
                canvas.drawText(drawString, startX - drawString.length() * 7,
                        startY + textBaselineOffset, portionPaint);
            }
        }
    }

    /**
     * Joins consecutive valid points with straight segments: computePoint fills prev for the first
     * valid column and cur for later ones, a segment from prev to cur is drawn, and cur then
     * becomes the new prev. A column with score -1 is skipped, so the line bridges it from the
     * last valid point.
     */
    private void drawLineChart(Canvas canvas) {
        if (null == selectedBitmap && selectDrawableId > 0) {
            BitmapDrawable selBD = ((BitmapDrawable) getContext().getResources().getDrawable(selectDrawableId));
            selectedBitmap = selBD.getBitmap();
        }

        if (null == unselectedBitmap && unselectDrawableId > 0) {
            BitmapDrawable unselBD = ((BitmapDrawable) getContext().getResources().getDrawable(unselectDrawableId));
            unselectedBitmap = unselBD.getBitmap();
        }

        // Reset before the walk, because computePoint treats prevY == 0 as "no point recorded
        // yet".
        curX = curY = prevY = prevX = 0;
        for (int i = 0; i < pointCount; i++) {

            boolean isValid = computePoint(i);

            if (isValid) {
                // At the first valid column only prev has been set and curY is still 0, so no
                // segment is drawn yet.
                if (i > 0 && prevY > 0 && curY > 0 && prevY <= baseY) {
                    canvas.drawLine(prevX, prevY, curX, curY, linePaint);
                }

                if (i > 0 && prevY > 0 && curY > 0 && prevY <= baseY) {
                    prevX = curX;
                    prevY = curY;
                }
            }
        }
    }

    /**
     * Places a marker on each valid point; at selectedIndex it uses the selected bitmap and adds
     * the score bubble. At the first valid column curX is still 0, so curX == 0 ? prevX : curX
     * picks the point just written to prev; from then on cur holds the current point. Example:
     * with scores at columns 0 and 1, column 0 is drawn at prev and column 1 at cur.
     */
    private void drawPoints(Canvas canvas) {
        // Marker bitmaps are loaded once and cached; changing the drawable ids after this does not
        // reload them.
        if (null == selectedBitmap && selectDrawableId > 0) {
            BitmapDrawable selBD = ((BitmapDrawable) getContext().getResources().getDrawable(selectDrawableId));
            selectedBitmap = selBD.getBitmap();
        }

        if (null == unselectedBitmap && unselectDrawableId > 0) {
            BitmapDrawable unselBD = ((BitmapDrawable) getContext().getResources().getDrawable(unselectDrawableId));
            unselectedBitmap = unselBD.getBitmap();
        }

        curX = curY = prevY = prevX = 0;
        for (int i = 0; i < pointCount; i++) {

            boolean isValid = computePoint(i);

            if (isValid) {
                if (prevX > 0 && prevY > 0 && prevY <= baseY) {

                    if (selectedIndex == i && selectedBitmap != null) {
                        canvas.drawBitmap(selectedBitmap, curX == 0 ? prevX - iconOffset : curX - iconOffset,
                                curY == 0 ? prevY - iconOffset : curY - iconOffset, linePaint);

                        NinePatchDrawable ninePatchDrawable = getScoreShowBitmap();
                        // The bubble's top-left corner sits 14.5 dp left of and 25 dp above the
                        // point, and the bubble is sized to the nine-patch's intrinsic size.
                        int score_left = (curX == 0 ? prevX : curX) - DisplayUtils.dipToPixel(getContext(), 14.5f);
                        int score_top = (curY == 0 ? prevY : curY) - DisplayUtils.dipToPixel(getContext(), 25f);
                        ninePatchDrawable.setBounds(new Rect(score_left, score_top,
                                score_left + ninePatchDrawable.getIntrinsicWidth(),
                                score_top + ninePatchDrawable.getIntrinsicHeight()));
                        ninePatchDrawable.draw(canvas);

                        // Because selectedIndex == i here, this entry is the column being drawn.
                        OrgTrendItemObject item_date = dataList.get(selectedIndex);
                        if (null != item_date) {
                            String score_content = String.valueOf(item_date.scoreTotal);

                            int score_content_offset = 0;
                            int contentLen = score_content.length();
                            // Moves the score text further left the more digits it has: 2.5 dp for
                            // 1 digit, 7.5 dp for 2, 12.5 dp for 3; longer values are not moved.
                            if (contentLen == 1) {
                                score_content_offset = DisplayUtils.dipToPixel(getContext(), 2.5f);
                            } else if (contentLen == 2) {
                                score_content_offset = DisplayUtils.dipToPixel(getContext(), 7.5f);
                            } else if (contentLen == 3) {
                                score_content_offset = DisplayUtils.dipToPixel(getContext(), 12.5f);
                            }

                            int left = (curX == 0 ? prevX : curX) - score_content_offset;
                            int top = (curY == 0 ? prevY : curY) - DisplayUtils.dipToPixel(getContext(), 12.5f);

                            // Converts the int positions into the float coordinates that drawText
                            // takes.
                            canvas.drawText(score_content, Float.valueOf(String.valueOf(left)),
                                    Float.valueOf(String.valueOf(top)),
                                    scorePaint);
                        }

                    } else if (unselectedBitmap != null) {
                        canvas.drawBitmap(unselectedBitmap, curX == 0 ? prevX - iconOffset : curX - iconOffset,
                                curY == 0 ? prevY - iconOffset : curY - iconOffset, linePaint);
                    }
                }

                if (i > 0 && prevY > 0 && curY > 0 && prevY <= baseY) {
                    prevX = curX;
                    prevY = curY;
                }
            }
        }
    }

    /**
     * Resolves the score bubble from resources on every call; the cast requires the resource to be
     * a nine-patch.
     */
    private NinePatchDrawable getScoreShowBitmap() {
        NinePatchDrawable drawable = ((NinePatchDrawable) getContext().getResources().getDrawable(ResourceIds4.drawable.line_show_score));
        return drawable;
    }

    /**
     * Maps column col to pixel coordinates, storing them in prev if no point has been recorded yet
     * (prevY == 0) and in cur otherwise. It returns false and changes nothing when the list is
     * null, col is past its end, the entry is null, or scoreTotal is -1. The score is a percentage
     * of chartHeight: with chartHeight 350 px and score 80, needSpace is 280 and y is baseY - 280.
     */
    private boolean computePoint(int col) {
        boolean isDrawable = false;

        if (null != dataList && col < dataList.size()) {
            OrgTrendItemObject monthObject = dataList.get(col);
            if (null != monthObject) {
                long score_total = monthObject.scoreTotal;
                if (score_total != -1) {
                    int needSpace = (int) (chartHeight * score_total / 100);

                    if (prevY == 0) {
                        prevX = xOrigin + xScale * col;
                        prevY = baseY - needSpace;
                    } else {
                        curX = xOrigin + xScale * col;
                        curY = baseY - needSpace;
                    }
                    isDrawable = true;
                }
            }
        }
        return isDrawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        synchronized (this) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int offset = height - chartHeight;
            // Centers the chartHeight band vertically in the measured height. Example: height 600
            // and chartHeight 350 give offset 250 and baseY 475, leaving 125 px above and below.
            baseY = height - (offset / 2);
        }
    }


    /**
     * With data, fills the area under the line first, then draws the grid and labels, the line,
     * and the markers on top; with no data, only the grid and labels are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != dataList && dataList.size() > 0) {

            initPaints();

            int col = 0;

            curY = curX = prevY = prevX = 0;

            Path path = new Path();

            boolean valid = false;

            for (col = 0; col < pointCount; col++) {

                boolean isValid = computePoint(col);

                if (isValid) {
                    if (0 == gradientTop || gradientTop > (curY == 0 ? prevY : curY)) {
                        gradientTop = curY == 0 ? prevY : curY;
                    }

                    // 第一个有效点从底部基线开始
                    if (!valid) {
                        // The area path starts on the baseline under the first valid point, so the
                        // fill reaches down to the bottom.
                        path.moveTo(prevX, baseY);
                    }

                    valid = true;

                    // Appends prev, which still holds the previous valid point because cur is
                    // copied into it only afterwards. As a result, the first point is added twice
                    // and the last point has to be appended after the loop.
                    path.lineTo(prevX, prevY); //Draw Line

                    if (col > 0 && curX > 0 && curY > 0) {
                        prevX = curX;
                        prevY = curY;
                    }
                }
            }

            //draw the closed path
            path.lineTo(prevX, prevY);
            // Drops to the baseline under the last point and closes back to the start to form the
            // filled region.
            path.lineTo(prevX, baseY);
            path.close();

            if (valid) {
                // Vertical gradient from the highest point down by baseY pixels, clamped to the
                // end colors beyond that range; with a null positions array the colors are spread
                // evenly.
                LinearGradient gradient = new LinearGradient(0, gradientTop, 0, gradientTop + baseY, areaColors, null, Shader.TileMode.CLAMP);
                areaPaint.setShader(gradient);

                canvas.drawPath(path, areaPaint);
            }

            drawXAxis(canvas);

            drawLineChart(canvas);

            drawPoints(canvas);
        } else {
            // 没有数据时只绘制网格线和坐标文字
            initPaints();
            drawXAxis(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < pointCount; i++) {
                    int col = i;
                    if ((touchX > (xOrigin + xScale * col - xScale / 2)
                            || touchX < (xOrigin + xScale * col + xScale / 2))
                            && (touchY < baseY + 20 || touchY > baseY - chartHeight)) {
                        selectedIndex = col;
                        invalidate();
                        break;
                    }
                }
                break;

            // Selects the column whose x lies strictly within half a step of its grid line and
            // whose y lies between the chart top and 20 px below the baseline, then redraws.
            // Example: with xOrigin 108 and xScale 140, column 1 covers x from 178 to 318, so
            // touchX 300 selects it.
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < pointCount; i++) {
                    int col = i;
                    boolean isTouchValid = touchX > (xOrigin + xScale * col - xScale / 2)
                            && touchX < (xOrigin + xScale * col + xScale / 2)
                            && touchY < baseY + 20
                            && touchY > baseY - chartHeight;
                    if (isTouchValid) {
                        selectedIndex = col;
                        invalidate();
                        break;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setXFontColor(int xFontColor) {
        this.xFontColor = xFontColor;
    }

    /**
     * Step between columns in pixels; together with getXPoint it gives column i's line at
     * getXPoint() + getXScale() * i.
     */
    public int getXScale() {
        return xScale;
    }

    public int getXPoint() {
        return xOrigin;
    }

    /**
     * Changes the selection without redrawing; the change shows on the next draw.
     */
    public void setTouchPosition(int mTouchPosition) {
        this.selectedIndex = mTouchPosition;
    }

    /**
     * Replaces the default gradient colors, taking effect on the next draw; the array needs at
     * least two colors for the LinearGradient built in onDraw.
     */
    public void setAreaColors(int[] areaColors) {
        this.areaColors = areaColors;
    }

    /**
     * Only takes effect if set before the selected bitmap is first loaded during a draw; the
     * resource must be a BitmapDrawable.
     */
    public void setSelectDrawable(int selectDrawable) {
        selectDrawableId = selectDrawable;
    }

    public void setUnselectDrawable(int unselectDrawable) {
        unselectDrawableId = unselectDrawable;
    }
}
