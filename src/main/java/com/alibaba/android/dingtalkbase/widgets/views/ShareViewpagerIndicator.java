/*
 * Draws one dot per page of the attached ViewPager, centred in the view, with a filled dot on top
 * at the current page. The page listener stores the page and scroll fraction and redraws. onDraw
 * places the filled dot between two page dots in proportion to that fraction.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.view.ViewPager;

/**
 * Row of dots for the pages of a ViewPager: hollow page dots, the current one filled, following
 * the scroll.
 */
public class ShareViewpagerIndicator extends View {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private float mRadius;
    private int mCurrentPage;
    private float mPageOffset;

    public ShareViewpagerIndicator(Context context) {
        this(context, null);
    }

    public ShareViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default radius of 3 dp, in pixels.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(0x33000000);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(1f);
        mStrokePaint.setColor(0x33000000);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(0xFF3296FA);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        mPagePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    /**
     * Each call registers another listener on the pager; none is removed.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left and positionOffset the fraction scrolled toward
                // the next one, so the filled dot slides between them.
                mCurrentPage = position;
                mPageOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                mPageOffset = 0f;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one dot diameter plus vertical padding plus 1 px. The width simply takes the
        // offered size.
        int height = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Centres are three radii apart, leaving one radius of gap. For 4 pages of radius 6 in a
        // 200 px view: spacing 18, span 54, centres at 73, 91, 109 and 127.
        float spacing = mRadius * 3;
        float total = spacing * (count - 1);
        float startX = getWidth() / 2f - total / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            canvas.drawCircle(cx, cy, mRadius, mPagePaint);
            canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
        }
        // Page 1 at offset 0.5 in that example puts the filled dot at 73 + 1.5 * 18 = 100.
        float cx = startX + (mCurrentPage + mPageOffset) * spacing;
        canvas.drawCircle(cx, cy, mRadius, mFillPaint);
    }
}
