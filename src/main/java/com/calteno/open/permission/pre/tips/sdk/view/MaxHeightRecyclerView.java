/*
 * RecyclerView that can be capped at a maximum height read from the maxHeight XML attribute.
 * onMeasure rewrites the height spec before handing it to RecyclerView, so the list grows with its
 * content up to the cap.
 */
package com.calteno.open.permission.pre.tips.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.permission.pre.tips.sdk.R;

public class MaxHeightRecyclerView extends RecyclerView {
    //最大的高度，0 表示不限制
    private int maxHeight = 0;

    /**
     * Built from code without attributes, so maxHeight stays 0 and no cap applies.
     */
    public MaxHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Falls back to the current value 0 when the attribute is absent. getLayoutDimension also
        // accepts match_parent and wrap_content, which come back negative and so count as no
        // limit.
        int height = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
        maxHeight = height;
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Holds only the size part of heightSpec, without its mode.
        int heightMeasureSpec = MeasureSpec.getSize(heightSpec);
        // The cap applies when the parent offers more than maxHeight or no limit at all. For
        // example, maxHeight 300 with EXACTLY 500 or UNSPECIFIED becomes AT_MOST 300, while
        // AT_MOST 200 falls to the next branch and stays AT_MOST 200.
        if (maxHeight > 0 && (heightMeasureSpec > maxHeight
                || MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED)) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }else if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) {
            // A bounded mode is turned into AT_MOST, so the list can shrink to its content
            // instead of filling an exact height.
            heightSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

}
