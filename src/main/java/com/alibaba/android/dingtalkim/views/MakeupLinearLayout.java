/*
 * Vertical or horizontal layout that draws one optional drawable, named by the makeUpDrawable XML
 * attribute, stretched over its full size on top of its children.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.R;

public class MakeupLinearLayout extends LinearLayout {

    private Drawable makeUpDrawable = null;//化妆绘图
    private int makeUpDrawableId;//化妆层图片资源ID

    public MakeupLinearLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MakeupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MakeupLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Only the XML constructors pass attributes; a resource id of 0 means the attribute is absent,
     * so no overlay is drawn.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MakeupLinearLayout);
            try {
                makeUpDrawableId = ta.getResourceId(R.styleable.MakeupLinearLayout_makeUpDrawable, 0);
                if (makeUpDrawableId != 0) {
                    makeUpDrawable = getContext().getResources().getDrawable(makeUpDrawableId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ta.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after the children, so it covers them; save and restore keep the
        // canvas state unchanged.
        super.dispatchDraw(canvas);

        //画出化妆层
        if (makeUpDrawable != null) {
            canvas.save();
            makeUpDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            makeUpDrawable.draw(canvas);
            canvas.restore();
        }
    }

}
