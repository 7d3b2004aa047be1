/*
 * Draws one row of seven day-of-week labels spread evenly across the view's width. The constructor
 * reads the XML attributes first and then builds the Paint, because the Paint copies the text
 * color and pixel text size that parsing settles. It then sets an opaque white background. onDraw
 * centers each label in a cell of fixed width, with the leftover width shared as equal gaps
 * between the cells.
 */
package com.calteno.open.commonui.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.common.ui.R;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 日历周显示
 *
 * @ClassName: WeekView
 */
public class WeekView extends View {
    private static transient IpChange $ipChange;
    private Context context;
    /**
     * Default labels, Sunday first. They are replaced only as a whole set, by a week_str attribute
     * with exactly seven dot-separated parts.
     */
    private String[] weekStrings = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Holds dp until the end of parseAttributes converts it to pixels, so by the time initPaint
     * runs it is a pixel size.
     */
    private int textSize = 16;
    private int textColor = Color.BLACK;
    /**
     * Cell width in pixels. The week_item_width attribute is read as a pixel dimension, so it
     * needs no later conversion.
     */
    private int itemWidth = DisplayUtil.convertDipToPixels(28);

    private Paint paint;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        parseAttributes(attrs);

        initPaint();

        int background = 0xFFFFFFFF;
        setBackgroundColor(background);
    }

    /**
     * 解析传入的参数
     *
     * @param attrs
     */
    private void parseAttributes(AttributeSet attrs) {
        IpChange ipChange = $ipChange;
        // When the runtime hook reports support for this method, the call is handed to it and the
        // local body is skipped.
        if (AndroidInstantRuntime.support(ipChange, "13251")) {
            ipChange.ipc$dispatch("13251", new Object[]{this, attrs});
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekView);

        String weekStr = null;
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.WeekView_week_color) {
                textColor = typedArray.getColor(R.styleable.WeekView_week_color, textColor);
            } else if (index == R.styleable.WeekView_week_size) {
                // Read as a plain integer and treated as dp; the conversion happens once, below
                // the loop.
                textSize = typedArray.getInteger(R.styleable.WeekView_week_size, textSize);
            } else if (index == R.styleable.WeekView_week_str) {
                weekStr = typedArray.getString(R.styleable.WeekView_week_str);
            } else if (index == R.styleable.WeekView_week_item_width) {
                itemWidth = typedArray.getDimensionPixelSize(R.styleable.WeekView_week_item_width, itemWidth);
            }
        }
        typedArray.recycle();

        if (!TextUtils.isEmpty(weekStr)) {
            // Splits on a literal dot, so "S.M.T.W.T.F.S" gives seven labels. Any other count,
            // such as six, leaves all the defaults unchanged.
            String[] split = weekStr.split("\\.");
            if (split.length == 7) {
                System.arraycopy(split, 0, weekStrings, 0, 7);
            }
        }

        // Runs whether or not week_size was set, so the default of 16 is also converted from dp to
        // pixels.
        textSize = ResHelper.dpToPxI(textSize);
    }

    private void initPaint() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13303")) {
            ipChange.ipc$dispatch("13303", new Object[]{this});
            return;
        }

        paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13375")) {
            ipChange.ipc$dispatch("13375", new Object[]{this, canvas});
            return;
        }

        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The width left after seven cells is split into six gaps. For example, width 300 with
        // itemWidth 28 gives (300 - 196) / 6 = 17.33, truncated to 17.
        int itemPaddingX = (int) ((width - itemWidth * 7) / 6f);
        for (int i = 0; i < weekStrings.length; i++) {
            String weekString = weekStrings[i];
            int textWidth = (int) paint.measureText(weekString);
            int paddingX = (itemWidth - textWidth) / 2;
            // Label i starts i cells and i gaps from the left edge, plus its own centering offset.
            // For i = 2 with the numbers above, that is 56 + 34 + paddingX.
            int x = itemWidth * i + paddingX + itemPaddingX * i;
            // ascent is negative and descent positive, so subtracting their mean moves the
            // baseline until the glyphs' vertical center sits at height / 2.
            int y = (int) (height / 2 - (paint.ascent() + paint.descent()) / 2);
            canvas.drawText(weekString, x, y, paint);
        }
    }

}
