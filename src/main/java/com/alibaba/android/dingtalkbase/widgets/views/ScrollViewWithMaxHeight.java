/*
 * A ScrollView that caps its own measured height at an optional maxHeight. The value comes from
 * the maxHeight styleable attribute or from setMaxHeight. onMeasure rewrites the incoming height
 * spec and then lets ScrollView measure as usual. A maxHeight of zero or less leaves measuring
 * unchanged.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.R;

/**
 * Description: ScrollView的高度自适应实现，有maxHeight则使用maxHeight，反则使用自己的实际的高度。
 */
public class ScrollViewWithMaxHeight extends ScrollView {
    /**
     * Maximum height in pixels, where 0 means no cap. Only the two-argument constructor reads it
     * from attributes.
     */
    private int maxHeight = 0;
    public ScrollViewWithMaxHeight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollViewWithMaxHeight);
        // Defaults to 0 when the attribute is absent, which leaves the height uncapped.
        maxHeight = a.getDimensionPixelSize(R.styleable.ScrollViewWithMaxHeight_maxHeight, 0);
        a.recycle();
    }

    public ScrollViewWithMaxHeight(Context context) {
        super(context);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            //自身高度的最大值不能超过maxHeight，因此我们取两个值中的较小值
            int deviceHeight = MeasureSpec.getSize(heightMeasureSpec);
            int specMode = MeasureSpec.getMode(heightMeasureSpec);
            // With maxHeight 400: UNSPECIFIED becomes AT_MOST 400. AT_MOST 1000 becomes AT_MOST
            // 400, and AT_MOST 300 stays 300. EXACTLY 1000 becomes EXACTLY 400.
            switch(specMode){
                case MeasureSpec.UNSPECIFIED:
                    //如果没有指定，则设置为设定值。
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.AT_MOST:
                    //如果指定了但是没有精确指定高度，则本身的高度指定为AT_MOST，大于指定值则设置为maxHeight。
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(deviceHeight, maxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    // 如果是精确指定了的，取较小值。
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(deviceHeight, maxHeight), MeasureSpec.EXACTLY);
                    break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure. This method requests no layout itself, so a view that is
     * already laid out keeps its old height until something triggers a relayout.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
