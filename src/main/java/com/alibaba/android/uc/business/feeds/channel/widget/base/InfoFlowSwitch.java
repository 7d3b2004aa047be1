/*
 * A Switch whose thumb is an oval drawable that is recolored on every checked change: red when
 * checked, the gray75 color when not. setThumbSize gives the oval its size and bounds.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.alibaba.android.uc.framework.ui.widget.Switch;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class InfoFlowSwitch extends Switch {

    private GradientDrawable thumbDrawable2;
    private int strokeWidth;
    private int thumbSize;

    public InfoFlowSwitch(Context context) {
        super(context);
        initDrawable();
    }

    private void initDrawable(){
        strokeWidth = 4;
        thumbDrawable2 = new GradientDrawable();
        thumbDrawable2.setShape(GradientDrawable.OVAL);
        // The transparent 6 dp stroke leaves a clear margin inside the bounds, so the visible dot
        // is smaller than thumbSize.
        thumbDrawable2.setStroke((int)ResHelper.dpToPxF(6), Color.TRANSPARENT);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateStyle();
    }

    public void setThumbSize(int size){
        thumbSize = size;
        thumbDrawable2.setSize(thumbSize, thumbSize);
        thumbDrawable2.setBounds(0,0,thumbSize, thumbSize);
    }

    public void updateStyle() {
        int color = isChecked() ? ResHelper.getColor(R.color.common_default_red_color) : ResHelper.getColor(R.color.common_default_gray75_color);
        // Guard for a setChecked call made from the Switch constructor, which would run before
        // initDrawable has created the drawable.
        if(thumbDrawable2 != null){
            thumbDrawable2.setColor(color);
            setThumbDrawable(thumbDrawable2);
        }

    }

}
