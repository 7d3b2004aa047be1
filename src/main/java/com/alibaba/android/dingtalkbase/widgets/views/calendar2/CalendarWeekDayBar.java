/*
 * Draws a fixed bar of seven centred weekday labels, one per column, styled from XML attributes.
 * The constructors resolve text size, color and vertical padding, then initViews builds the labels
 * from those values, so the attributes must be read first. onMeasure splits the width into equal
 * columns and sets the height to text size plus both paddings, and onLayout places each label in
 * its column, shifted down by the top padding.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.pnf.dex2jar6;

import unnamed.DisplayUtils;
import unnamed.R;

/**
 * @Description: 一周展示的星期栏
 */
public class CalendarWeekDayBar extends ViewGroup {

    private int columnCount = 7;

    private int textColor = Color.BLACK;

    private float textSize;

    /**
     * Pixels above the labels, added both to the bar height in onMeasure and to each label's top
     * in onLayout.
     */
    private float paddingTop;

    private float paddingBottom;


    /**
     * With only a context no attributes are read, so the labels get text size 0 and black text,
     * the paddings stay 0, and no background color is set.
     */
    public CalendarWeekDayBar(Context context) {
        super(context);
        initViews();
    }

    public CalendarWeekDayBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 先设置默认参数
        textSize = DisplayUtils.dp2px(context,11);
        // Declared outside the try so the finally block can recycle it even when obtaining the
        // attributes throws.
        TypedArray a = null;
        try {
            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CalendarWeekDayBar, 0, 0);
            int backgroundColor = a.getColor(R.styleable.CalendarWeekDayBar_week_day_bar_bg_color, Color.WHITE);
            setBackgroundColor(backgroundColor);
            textColor = a.getColor(R.styleable.CalendarWeekDayBar_week_day_bar_text_color, Color.BLACK);
            textSize = a.getDimension(R.styleable.CalendarWeekDayBar_week_day_bar_text_size, DisplayUtils.dp2px(context,11));
            paddingTop = a.getDimension(R.styleable.CalendarWeekDayBar_week_day_bar_padding_top, DisplayUtils.dp2px(context,19));
            paddingBottom = a.getDimension(R.styleable.CalendarWeekDayBar_week_day_bar_padding_bottom, DisplayUtils.dp2px(context,19));
        } catch (RuntimeException e){
            // A failed attribute read is only logged; the fields keep what they already hold,
            // including the 11dp text size set above.
            e.printStackTrace();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // Runs after the attributes are read because each label copies textSize and textColor when
        // it is created.
        initViews();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View childView = getChildAt(0);
        if (childView == null) {
            return;
        }

        // 容器宽度
        int width = MeasureSpec.getSize(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY));
        // Integer division drops the remainder; a 1080px width gives 154px columns and leaves 2px
        // unused on the right.
        int itemWidth = width / columnCount;

        // 子View高度
        int itemHeight = (int) (textSize + paddingTop + paddingBottom);

        // 设置容器宽高
        setMeasuredDimension(width, itemHeight);

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt == null) {
                continue;
            }
            childAt.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // With seven children and seven columns every label lands in row 0, so only the top
            // padding offsets it vertically.
            int columnIndex = i % columnCount;
            int rowIndex = i / columnCount;

            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();

            int childLeft = columnIndex * childMeasuredWidth;
            int childTop = rowIndex * childMeasuredHeight + (int) paddingTop;

            child.layout(childLeft, childTop, childLeft + childMeasuredWidth, childTop + childMeasuredHeight);
        }
    }


    // 就只需要展示一次
    private void initViews() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Index i selects the label string for column i, so DingtalkBaseConsts.WEEK_DAY_STR_RES_ID needs at least
        // seven entries.
        for (int i = 0; i <7; i++) {
            TextView textView = new TextView(getContext());
            // Pixel unit because textSize already holds pixels from dp2px or getDimension.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            textView.setText(getContext().getString(DingtalkBaseConsts.WEEK_DAY_STR_RES_ID[i]));
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Adds the label without requesting a layout, since this runs during construction
            // before the bar is measured.
            addViewInLayout(textView, i, layoutParams, true);
        }
    }
}
