package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-filter drop-down of the ding tab (all / sent / received dings, task and meeting
 * states). The host inflates {@link #dropDownView} once into its content frame; this class keeps
 * the view, its adapter and the listener, and builds the entries of a filter.
 */
public final class SubFilterDropDown {

    /** Same key the ding tab stores the chosen entry under, one per filter type. */
    static final String KEY_SUB_FILTER_DING_SELECTED_INDEX = "pref_key_sub_filter_ding_selected_index";

    public View dropDownView;
    public SubFilterAdapter adapter;
    public final SubFilterListener listener;

    public SubFilterDropDown(SubFilterListener listener) {
        this.listener = listener;
    }

    /** Hides the drop-down; it stays attached so it can be shown again. */
    public void dismiss() {
        if (dropDownView != null) {
            dropDownView.setVisibility(View.GONE);
        }
    }

    /**
     * The entries of the ding (7), task (3) and meeting (5) filters, the stored choice marked.
     * Other filters have none.
     */
    public static List<SubFilterAdapter.FilterItem> getFilterItems(Context context, int filterType) {
        List<SubFilterAdapter.FilterItem> items = new ArrayList<>();
        int arrayRes;
        switch (filterType) {
            case 7:
                arrayRes = R.array.ding_dt_ding_sub_filter;
                break;
            case 3:
                arrayRes = R.array.ding_dt_task_sub_filter;
                break;
            case 5:
                arrayRes = R.array.ding_dt_meeting_sub_filter;
                break;
            default:
                return items;
        }
        String[] titles = context.getResources().getStringArray(arrayRes);
        int selected = Preferences.getInt(StringUtils.concat(new String[] {
                KEY_SUB_FILTER_DING_SELECTED_INDEX, String.valueOf(filterType) }), 0);
        if (selected < 0 || selected >= titles.length) {
            selected = 0;
        }
        for (int i = 0; i < titles.length; i++) {
            items.add(new SubFilterAdapter.FilterItem(titles[i], i == selected));
        }
        return items;
    }
}
