/*
 * Builds a popup whose content is one white 13sp text view on a translucent black background,
 * sized to wrap its text. The transparent window background together with outside-touchable lets a
 * touch outside dismiss it, and not taking focus leaves input with the window below.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A small dark bubble with one line of tip text, shown under an anchor view; a touch outside closes it. */
public class TipPopup extends PopupWindow {
    public final TextView tipText;

    public TipPopup(Context context) {
        super(context);
        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        // 8dp is turned into pixels for the screen density, e.g. 16px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.getResources().getDisplayMetrics());
        tipText.setPadding(padding, padding, padding, padding);
        tipText.setBackgroundColor(0xCC000000);
        setContentView(tipText);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(false);
    }
}
