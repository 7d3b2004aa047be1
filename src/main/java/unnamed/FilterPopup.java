/*
 * Puts a ListView backed by a FilterAdapter into a full-width PopupWindow whose height follows its
 * content. A row tap reports the row's position to listener and then closes the popup. Because the
 * popup is focusable and outside-touchable, a touch outside also closes it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/** The drop-down list of the senders a channel chat can be filtered by. */
public class FilterPopup extends PopupWindow {

    /** is told which sender was chosen */
    public interface OnFilterSelectListener {
        void onFilterSelected(int position);
    }

    public OnFilterSelectListener listener;
    private final FilterAdapter adapter;
    private final ListView list;

    public FilterPopup(Activity activity, FilterAdapter adapter) {
        super(activity);
        this.adapter = adapter;
        list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets only the row's index in the adapter's list, not the model.
                // Without a listener the tap just closes the popup.
                if (listener != null) {
                    listener.onFilterSelected(position);
                }
                dismiss();
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** the rows show the senders' state again */
    public void refresh() {
        // Only redraws the rows. The adapter reads the caller's own list, so fields such as
        // selected and hasNew must already be changed on those models.
        adapter.notifyDataSetChanged();
    }

    public ListView getListView() {
        return list;
    }
}
