/*
 * Builds in code a settings panel that slides over the page. A full-screen translucent backdrop
 * holds a 280dp white panel pinned to the right. Tapping a mode row highlights it, reports 0
 * (timeline) or 1 (list) to modeListener, and closes the panel. Tapping the backdrop only closes
 * it. The constructor registers a receiver for ACTION_FOLDERS_CHANGED through BroadcastHelper.
 * When that broadcast arrives, the receiver rebuilds the folder rows, but only while
 * showCalendarSettings is set and the panel is attached. Closing the panel means removing the
 * backdrop from container.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The calendar tab's settings panel, slid in over the page: how the calendar shows (day timeline
 * or list, told to {@link #modeListener}) and the calendar folders shown. Tapping outside the
 * panel closes it; {@link #receiver} closes it when the calendar's folders changed.
 */
public class CalendarSettingPopup {

    /** Sent (locally) when the calendar's folders were synced. */
    public static final String ACTION_FOLDERS_CHANGED = "com.workapp.calendar.folders.changed";

    public final Activity activity;
    public final ViewGroup container;
    public final View contentView;
    public final View panelView;
    public final TextView titleView;
    public final TextView modeTitleView;
    public final TextView dayModeView;
    public final TextView listModeView;
    public final View modeDividerView;
    public final TextView calendarListTitleView;
    private final LinearLayout calendarListView;
    /**
     * The panel width in pixels, the distance the panel slides from off-screen.
     */
    public final float slideOffset;
    public boolean showCalendarSettings;
    public ObjectAnimator showAnimator;
    public CalendarModeListener modeListener;
    /**
     * Whether the panel is attached is judged by contentView having a parent, the same test
     * dismiss uses.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (showCalendarSettings && contentView.getParent() != null) {
                loadCalendarList();
            }
        }
    };

    public CalendarSettingPopup(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
        FrameLayout root = new FrameLayout(activity);
        // A translucent black backdrop that dims the page under the panel.
        root.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Any tap that reaches the backdrop, outside the panel, closes the popup.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // The panel consumes its own taps, so a tap inside it never falls through to the backdrop
        // and closes the popup.
        panel.setClickable(true);
        // The panel is 280dp wide, converted to pixels for the current screen density.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, activity.getResources().getDisplayMetrics());
        root.addView(panel, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        slideOffset = width;
        // The title view gets no text here; its text is left to whoever holds the public field.
        titleView = text(panel, 18);
        modeTitleView = text(panel, 14);
        modeTitleView.setText(R.string.dt_ding_calendar_setting_title);
        dayModeView = text(panel, 16);
        dayModeView.setText(R.string.dt_calendar_event_repeat_every_day);
        listModeView = text(panel, 16);
        listModeView.setText(R.string.dt_calendar_recent);
        modeDividerView = new View(activity);
        modeDividerView.setBackgroundColor(Color.LTGRAY);
        panel.addView(modeDividerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        calendarListTitleView = text(panel, 14);
        calendarListTitleView.setText(R.string.dt_calendar_month);
        // A separate container for the folder rows, so setCalendarList can clear it without
        // touching the mode rows above it.
        calendarListView = new LinearLayout(activity);
        calendarListView.setOrientation(LinearLayout.VERTICAL);
        panel.addView(calendarListView);
        dayModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(0);
            }
        });
        listModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        panelView = panel;
        contentView = root;
        // The receiver is registered for the popup's lifetime from construction; dismiss does not
        // unregister it.
        BroadcastHelper.getInstance(activity).registerReceiver(receiver, new IntentFilter(ACTION_FOLDERS_CHANGED));
    }

    private TextView text(LinearLayout panel, int sp) {
        TextView view = new TextView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Every row gets 12dp of padding on all sides, and each row is appended to the given
        // layout in call order.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        panel.addView(view);
        return view;
    }

    private void choose(int mode) {
        // The highlight is set before the listener runs, so the panel already shows the new mode
        // when it closes.
        setListModeSelected(mode == 1);
        if (modeListener != null) {
            modeListener.onModeSelected(mode);
        }
        dismiss();
    }

    public void setListModeSelected(boolean listMode) {
        listModeView.setSelected(listMode);
        dayModeView.setSelected(!listMode);
        // The chosen row takes the theme text color and the other row plain black, so exactly one
        // row stands out.
        listModeView.setTextColor(listMode ? DimenResolver.getColor(R.color.ui_common_theme_text_color) : Color.BLACK);
        dayModeView.setTextColor(listMode ? Color.BLACK : DimenResolver.getColor(R.color.ui_common_theme_text_color));
    }

    /** Lists the calendar folders of the last sync. */
    public void loadCalendarList() {
        setCalendarList(CalendarDataProvider.getInstance().folders());
    }

    public void setCalendarList(List<FolderObject> folders) {
        // Old rows are cleared first, so a reload never duplicates folders, and a null list leaves
        // the section empty.
        calendarListView.removeAllViews();
        if (folders == null) {
            return;
        }
        for (FolderObject folder : folders) {
            TextView row = text(calendarListView, 15);
            // A folder with no name shows its folderId instead.
            row.setText(folder.name == null ? folder.folderId : folder.name);
        }
    }

    public void dismiss() {
        // Removes the backdrop only while it is attached, so calling dismiss again after closing
        // has no effect.
        if (contentView.getParent() != null) {
            container.removeView(contentView);
        }
    }
}
