package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

/** Horizontal row holding the tab views of a page indicator, styled by the given theme attribute. */
public class TabContainerLayout extends LinearLayout {

    public TabContainerLayout(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
