package com.alibaba.android.uc.business.feeds.channel.widget.base.opmark;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;

/**
 * The operation mark (icon, text, icon) as live rooms show it: in layouts, with sizes and font
 * chosen per message (gift messages, shopping bar, interactive banner). The sizes set here stay
 * in force across binds.
 * <p>
 * The row's children are, in order, the left icon box, the text and the right icon box, as
 * {@link OpMarkDescView} builds them.
 */
public class LiveRoomOpMarkView extends OpMarkDescView {

    private static final int INDEX_LEFT_ICON = 0;
    private static final int INDEX_DESC = 1;
    private static final int INDEX_RIGHT_ICON = 2;

    private int iconTextSize = -1;
    private int descTextSize = -1;
    private int iconViewSize = -1;
    private int descMaxWidth = -1;
    private Typeface textFont;

    public LiveRoomOpMarkView(Context context) {
        super(context);
    }

    public LiveRoomOpMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(OpMark opMark, int cornerSize) {
        super.bind(opMark, cornerSize);
        applyStyle();
    }

    /** Text size, in pixels, of icon-font icons. */
    public void setIconTextViewSize(int px) {
        iconTextSize = px;
        applyStyle();
    }

    /** Text size, in pixels, of the description. */
    public void setDescTextViewSize(int px) {
        descTextSize = px;
        applyStyle();
    }

    /** Side, in pixels, of the square icon boxes. */
    public void setIconViewSize(int px) {
        iconViewSize = px;
        applyStyle();
    }

    /** Widest the description may get, in pixels; longer text ends in an ellipsis. */
    public void setDescMaxWidth(int px) {
        descMaxWidth = px;
        applyStyle();
    }

    public void setTextFont(Typeface typeface) {
        textFont = typeface;
        applyStyle();
    }

    private void applyStyle() {
        View desc = getChildAt(INDEX_DESC);
        if (desc instanceof TextView) {
            TextView text = (TextView) desc;
            if (descTextSize > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
            }
            if (descMaxWidth > 0) {
                text.setMaxWidth(descMaxWidth);
            }
            if (textFont != null) {
                text.setTypeface(textFont);
            }
        }
        styleIconBox(getChildAt(INDEX_LEFT_ICON));
        styleIconBox(getChildAt(INDEX_RIGHT_ICON));
    }

    private void styleIconBox(View box) {
        if (!(box instanceof ViewGroup)) {
            return;
        }
        if (iconViewSize > 0) {
            ViewGroup.LayoutParams lp = box.getLayoutParams();
            if (lp != null && (lp.width != iconViewSize || lp.height != iconViewSize)) {
                lp.width = iconViewSize;
                lp.height = iconViewSize;
                box.setLayoutParams(lp);
            }
        }
        ViewGroup group = (ViewGroup) box;
        for (int i = 0, n = group.getChildCount(); i < n; i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                TextView icon = (TextView) child;
                if (iconTextSize > 0) {
                    icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
                }
                if (textFont != null && !(icon instanceof com.alibaba.android.dingtalkbase.iconfont.IconFontTextView)) {
                    icon.setTypeface(textFont);
                }
            }
        }
    }
}
