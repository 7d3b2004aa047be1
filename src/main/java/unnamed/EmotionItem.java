package unnamed;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the emotion panel footer: its icon, its name, and either a grid of emotions laid out
 * {@code columns} by {@code rows} per page, or an action run when the tab is tapped.
 */
public class EmotionItem {

    /** Icon of the tab (an icon-font string or a drawable id). */
    public int iconResId;
    /** Name of the tab, also read by screen readers. */
    public String description;
    public int columns = 7;
    public int rows = 3;
    public List<EmotionGridView.EmotionItem> gridItems = new ArrayList<>();
    /** Whether the tab shows a grid of emotions rather than running {@link #clickListener}. */
    public boolean group;
    public View.OnClickListener clickListener;
    /** Data of the caller kept with the tab. */
    public Object data;

    public EmotionItem() {
    }

    public EmotionItem(Context context, int iconResId, int nameResId, boolean group,
            View.OnClickListener clickListener, Object data) {
        this.iconResId = iconResId;
        this.description = nameResId != 0 && context != null ? context.getString(nameResId) : null;
        this.group = group;
        this.clickListener = clickListener;
        this.data = data;
    }
}
