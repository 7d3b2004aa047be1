/*
 * Builds a fixed add button: a light gray rectangle with 3dp rounded corners and a 20dp add icon
 * centered in it. It has only a code constructor, so it is created in code rather than inflated
 * from XML.
 */
package com.calteno.open.ugc.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.ugc.R;

public class AddSymbolView extends FrameLayout {

    public AddSymbolView(Context context) {
        super(context);
        setBackground(DrawableUtils.getCornerDrawable(ResHelper.dpToPxI(3), ResHelper.getColor(R.color.ugc_default_gray10_color)));
        ImageView addIcon = new ImageView(context);
        int dimen = ResHelper.dpToPxI(20);
        LayoutParams lp = new LayoutParams(dimen, dimen);
        lp.gravity = Gravity.CENTER;
        this.addView(addIcon, lp);
        addIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.ugc_item_add));
    }
}
