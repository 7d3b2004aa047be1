/*
 * A text view that sets its text and chooses its text colour from one of four int codes in a
 * single call. The code is kept in colorType, and a code outside 0 to 3 leaves the current colour
 * as it was.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.teleconf.R;

public class TeleRecordTextView extends TextView {
    public static final int COLOR_DEFAULT = 0;
    public static final int COLOR_RED = 1;
    public static final int COLOR_GREEN = 2;
    public static final int COLOR_BLUE = 3;
    int colorType;

    public TeleRecordTextView(Context context) {
        super(context);
    }

    public TeleRecordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TeleRecordTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null content keeps the existing text, so setContent(null, COLOR_RED) only turns the
     * current text red.
     */
    public void setContent(String content, int colorType){
        if(content != null) {
            this.setText(content);
        }
        this.colorType = colorType;
        switch (colorType) {
            case COLOR_DEFAULT:
                this.setTextColor(getResources().getColor(R.color.text_color_white));
                break;
            case COLOR_BLUE:
                this.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case COLOR_RED:
                this.setTextColor(getResources().getColor(R.color.text_color_red));
                break;
            case COLOR_GREEN:
                this.setTextColor(getResources().getColor(R.color.text_color_green));
                break;
            // An unknown code is still stored in colorType even though no colour is applied.
            default:
                break;
        }
    }


}
