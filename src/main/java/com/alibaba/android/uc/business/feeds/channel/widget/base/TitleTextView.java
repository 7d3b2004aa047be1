/*
 * Title text view with a fixed title size, 1.25 line spacing and vertical centring; setRead
 * switches between the normal gray colour and the dimmer colour for already-read items.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class TitleTextView extends TextView {

    public TitleTextView(Context context) {
        super(context);
        setEnableChangeFontSize(true);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_title_size));
        // No extra spacing is added; line height is scaled by 1.25.
        setLineSpacing(0, 1.25f);
        setGravity(Gravity.CENTER_VERTICAL);
        applyNormalColor();
    }

    private void applyNormalColor() {
        setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
    }

    private void applyReadColor() {
        setTextColor(ResHelper.getColor(R.integer.alpha_60, R.color.common_default_gray75_color));
    }

    /**
     * Either branch overwrites the colour, so calling it repeatedly with the same flag is
     * harmless.
     */
    public void setRead(boolean isRead) {
        if (isRead) {
            applyReadColor();
        } else {
            applyNormalColor();
        }
    }
}
