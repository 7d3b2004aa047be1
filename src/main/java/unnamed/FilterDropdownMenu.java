/*
 * Builds a new view tree on every show from the stored items, marks the row at selectedIndex, and
 * puts it in a focusable PopupWindow dropped below an anchor view. The menu itself listens to
 * clicks on every row and on the backdrop. A row carries its ChoiceItem as its tag, so clicking it
 * updates selectedIndex and calls itemListener before the menu closes. The backdrop has no tag, so
 * clicking it only closes the menu. Every way of closing reaches onDismiss, which passes the event
 * to dismissListener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down under the mail list title that filters the list (all, unread, starred, with
 * attachments): one row a choice, the selected one marked; a tap picks a choice and closes the
 * menu, a tap on the dimmed area below only closes it.
 */
public class FilterDropdownMenu implements PopupWindow.OnDismissListener, View.OnClickListener {

    /** Hears the choice picked. */
    public interface ItemListener {
        void onItemClicked(FilterDropdownMenu menu, ChoiceItem item);
    }

    /** Hears the menu close. */
    public interface DismissListener {
        void onDismiss(FilterDropdownMenu menu);
    }

    /**
     * The caller sets these public fields. When one is null, that event is simply not reported.
     */
    public ItemListener itemListener;
    public DismissListener dismissListener;

    private final Activity activity;
    private final List<ChoiceItem> items = new ArrayList<ChoiceItem>();
    /**
     * Index into items, 0 until set. It is not checked against the list size, so an index with no
     * matching row marks nothing.
     */
    private int selectedIndex;
    private PopupWindow popup;

    public FilterDropdownMenu(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the given entries into the menu's own list, so later changes to the caller's list do
     * not reach the menu. Null empties it.
     */
    public void setItems(List<ChoiceItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<ChoiceItem> getItems() {
        return items;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /** Shows the menu under the anchor, filling the given height. */
    public void show(View anchor, int height) {
        // Nothing is shown for a finishing activity or a missing anchor, so no popup is created
        // for a closing screen.
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(this);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        for (int i = 0; i < items.size(); i++) {
            ChoiceItem item = items.get(i);
            TextView row = new TextView(activity);
            row.setText(item.title);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            boolean selected = i == selectedIndex;
            // The checked flag of every item is rewritten here, so it matches selectedIndex only
            // as of the last show.
            item.checked = selected;
            row.setSelected(selected);
            row.setTextColor(selected ? 0xFF3296FA : 0xFF111F2C);
            row.setTag(item);
            row.setOnClickListener(this);
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 or less falls back to filling the parent. The last argument makes the
        // popup focusable.
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background, here a transparent one, together with outside-touchable lets a touch
        // outside the window dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(this);
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ChoiceItem) {
            ChoiceItem item = (ChoiceItem) tag;
            // The tag is one of the stored items, so indexOf finds its position by ChoiceItem
            // equality.
            selectedIndex = items.indexOf(item);
            if (itemListener != null) {
                itemListener.onItemClicked(this, item);
            }
        }
        // Runs for both rows and the backdrop, after the listener, so the listener still sees the
        // popup showing.
        dismiss();
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
