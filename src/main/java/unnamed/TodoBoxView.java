/*
 * Builds, in code, a vertical white panel with three rows: a title row, where the filter-key text
 * takes the spare width beside a container for title actions; a row of three equal-width text
 * tabs; and a to-do text area that starts hidden. Taps on the work tab, the to-do tab and the
 * settings entry all go to one listener, which may be set at any time. The owner drives the panel
 * through setExpanded, setTodoCount, setFilterKey and addTitleAction, and the constructor leaves
 * it collapsed with a count of zero.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The OA chat's to-do box over the chat: a title row (the filter key and the chat's title
 * actions), the work and to-do tabs with the settings entry, and the to-do area that shows the
 * user's pending OA tasks while the box is expanded.
 */
public class TodoBoxView extends LinearLayout {

    /** The taps of the box. */
    public interface OnEntryClickListener {
        void onWorkTabClick();

        void onTodoTabClick();

        void onSettingClick();
    }

    /**
     * Blue marks the chosen tab and grey the other one; the settings entry is always grey.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#40AFFC");
    private static final int UNSELECTED_COLOR = Color.parseColor("#A7A7A7");

    final TextView filterKeyText;
    final LinearLayout titleActions;
    final TextView workTab;
    final TextView todoTab;
    final TextView settingEntry;
    final TextView todoContent;
    /**
     * Null until set; each tap handler checks it, so taps before then are ignored.
     */
    private OnEntryClickListener listener;
    private int todoCount;

    public TodoBoxView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout title = new LinearLayout(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        filterKeyText = new TextView(context);
        title.addView(filterKeyText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        titleActions = new LinearLayout(context);
        title.addView(titleActions);
        addView(title);
        LinearLayout tabs = new LinearLayout(context);
        workTab = tab(tabs, context.getString(ResourceIds3.StringIds.dt_im_oa_work_tab));
        todoTab = tab(tabs, context.getString(ResourceIds3.StringIds.dt_im_oa_todo_tab));
        settingEntry = tab(tabs, context.getString(ResourceIds3.StringIds.title_activity_settings));
        // setExpanded recolours only the two real tabs, so the settings entry gets its grey once,
        // here.
        settingEntry.setTextColor(UNSELECTED_COLOR);
        addView(tabs);
        todoContent = new TextView(context);
        // This padding and the tabs' padding are raw pixels, not dp, so their physical size
        // shrinks on denser screens.
        todoContent.setPadding(24, 24, 24, 24);
        todoContent.setVisibility(GONE);
        addView(todoContent);
        workTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWorkTabClick();
                }
            }
        });
        todoTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTodoTabClick();
                }
            }
        });
        settingEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSettingClick();
                }
            }
        });
        // Runs only after every view exists, since both calls touch the tabs and the to-do area.
        setTodoCount(0);
        setExpanded(false);
    }

    /**
     * Each tab has zero width and weight 1, so the three share the row equally whatever the length
     * of their text.
     */
    private TextView tab(LinearLayout tabs, String text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return tab;
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        this.listener = listener;
    }

    /** Expanded: the to-do tab is chosen and its area shows; else the work tab (the chat). */
    void setExpanded(boolean expanded) {
        todoContent.setVisibility(expanded ? VISIBLE : GONE);
        todoTab.setTextColor(expanded ? SELECTED_COLOR : UNSELECTED_COLOR);
        workTab.setTextColor(expanded ? UNSELECTED_COLOR : SELECTED_COLOR);
    }

    void setTodoCount(int count) {
        todoCount = count;
        String tab = getContext().getString(ResourceIds3.StringIds.dt_im_oa_todo_tab);
        // A count of 3 gives the label plus " (3)", while zero or below gives the plain label; the
        // area text is always formatted with the count.
        todoTab.setText(count > 0 ? tab + " (" + count + ")" : tab);
        todoContent.setText(getContext().getString(ResourceIds3.StringIds.dt_im_oa_todo_count, count));
    }

    int getTodoCount() {
        return todoCount;
    }

    void setFilterKey(String key) {
        filterKeyText.setText(key);
        // A null or empty key hides the text view, so it takes no space in the title row.
        filterKeyText.setVisibility(TextUtils.isEmpty(key) ? GONE : VISIBLE);
    }

    void addTitleAction(ImageView action) {
        titleActions.addView(action);
    }
}
