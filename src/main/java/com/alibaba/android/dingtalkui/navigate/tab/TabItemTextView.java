/*
 * Text view for each tab item that centers its title, caps its width and switches between two text
 * sizes depending on fit. Whenever its size or text changes, it measures the text with a private
 * Paint copy. Text that fits uses the larger subhead size on one line, and text that is too wide
 * uses the smaller footnote size on up to two lines, ending in an ellipsis. Callers apply the
 * selected and unselected colors through setSelectedColor and setUnSelectedColor.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.utils.ContextUtils;

public class TabItemTextView extends AppCompatTextView {

    /**
     * Both text sizes are resolved once when the class loads and are shared by all instances.
     */
    private static final int subheadTextSize =
            ContextUtils.getDimensionPixelOffset(R.dimen.ui_common_subhead_text_size);

    private static final int footnoteTextSize =
            ContextUtils.getDimensionPixelOffset(R.dimen.ui_common_footnote_text_size);

    private final int maxItemWidth;

    private Paint paint;

    public TabItemTextView(Context context) {
        super(context);
        maxItemWidth = getResources().getDimensionPixelOffset(R.dimen.ui_common_navigate_tab_item_max_width);
        initView();
    }

    public TabItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxItemWidth = getResources().getDimensionPixelOffset(R.dimen.ui_common_navigate_tab_item_max_width);
        initView();
    }

    public TabItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxItemWidth = getResources().getDimensionPixelOffset(R.dimen.ui_common_navigate_tab_item_max_width);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxWidth(maxItemWidth);
        applySubheadTextSize();
        setUnSelectedColor();
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.ui_common_navigate_tab_item_padding_horizontal);
        setPadding(padding, 0, padding, 0);
        // The Paint is copied after the subhead size is applied, so measurements in refitText use
        // the subhead size even while the view shows footnote text.
        paint = new Paint();
        paint.set(getPaint());
    }

    /**
     * Set subhead text size
     */
    private void applySubheadTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, subheadTextSize);
    }

    /**
     * Set footnote text size
     */
    private void applyFootnoteTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, footnoteTextSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText(getText().toString(), getWidth());
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), getWidth());
    }

    public void refitText(String text, int textViewWidth) {
        // Before layout the width is 0 and nothing is changed.
        if (textViewWidth > 0) {
            int availableWidth = textViewWidth - getPaddingLeft()
                    - getPaddingRight();
            // Resetting to subhead size on one line first lets a title that now fits return to the
            // larger size after having been shrunk.
            applySubheadTextSize();
            setMaxLines(1);
            // Example: a width of 200 with 16 px padding on each side leaves 168; a title
            // measuring 180 at subhead size drops to footnote size on two lines, while one
            // measuring 150 stays on one line.
            float scaledWidthFactor = paint.measureText(text);
            if (scaledWidthFactor > availableWidth) {
                applyFootnoteTextSize();
                setMaxLines(2);
            }
            invalidate();
        }
    }

    public void setSelectedColor() {
        setTextColor(getResources().getColor(R.color.ui_common_theme_bg_color));
    }

    public void setUnSelectedColor() {
        setTextColor(ContextUtils.getColor(R.color.ui_common_level1_base_color));
    }
}
