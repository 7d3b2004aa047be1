/*
 * Flattens the days into one list of rows: for each day a date row whose event is null, then one
 * row per event of that day. getView builds each row as a LinearLayout holding one TextView and
 * tags the layout with the row's event, and the click and long-press handlers read that tag, so
 * they work only on views built here. positionOfDay and dayAt map between day starts and list
 * positions. A confirmed delete goes through CalendarDataProvider and then re-syncs the user's
 * calendars.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar tab's list: the days that have events, each with its events (time and subject). A
 * tap on an event opens it; a long press on one of the user's own single schedules offers to
 * delete it.
 */
public class CalendarListAdapter extends BaseAdapter {

    /** One row: a day's date, or one event of it. */
    static final class Row {
        /**
         * Set for every row, event rows included, so dayAt can map any position to its day.
         */
        final long dayStartMillis;
        /**
         * Null marks a date row.
         */
        final CalendarEventModel event;

        Row(long dayStartMillis, CalendarEventModel event) {
            this.dayStartMillis = dayStartMillis;
            this.event = event;
        }
    }

    private final Context context;
    private final List<Row> rows = new ArrayList<Row>();

    public CalendarListAdapter(Context context) {
        this.context = context;
    }

    /** Shows these days (day start to its events, in day order). */
    public void setDays(List<Long> dayStarts, List<List<CalendarEventModel>> dayEvents) {
        // dayEvents must have an entry at each index of dayStarts, and each entry must be a
        // non-null list.
        rows.clear();
        for (int i = 0; i < dayStarts.size(); i++) {
            rows.add(new Row(dayStarts.get(i), null));
            for (CalendarEventModel event : dayEvents.get(i)) {
                rows.add(new Row(dayStarts.get(i), event));
            }
        }
        notifyDataSetChanged();
    }

    /** The list position of the day's date row, or -1. */
    public int positionOfDay(long dayStartMillis) {
        for (int i = 0; i < rows.size(); i++) {
            // Returns the first date row at or after the day, so a day without events maps to the
            // next listed day: with rows for the 1st and 3rd, asking for the 2nd gives the 3rd's
            // row; after the last listed day, -1.
            if (rows.get(i).event == null && rows.get(i).dayStartMillis >= dayStartMillis) {
                return i;
            }
        }
        return -1;
    }

    /** The day of the row at this adapter position, or -1. */
    public long dayAt(int position) {
        // Out-of-range positions give -1 instead of throwing.
        return position >= 0 && position < rows.size() ? rows.get(position).dayStartMillis : -1L;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for date rows.
        return rows.get(position).event;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = rows.get(position);
        // A recycled layout is reused but emptied, so each call adds a fresh TextView.
        LinearLayout layout = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        layout.removeAllViews();
        // 12 dp in pixels, used as side padding; half of it goes above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        TextView text = new TextView(context);
        if (row.event == null) {
            text.setText(DateFormat.format("yyyy-MM-dd EEEE", row.dayStartMillis));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            // Uses the clipped times, so an event running past midnight shows from 00:00 on its
            // later day.
            String time = row.event.isAllDay() ? context.getString(R.string.dt_create_event_item_all_day)
                    : TimeFormatUtils.formatTime(row.event.getShowStartTimeMillis()) + "-" + TimeFormatUtils.formatTime(row.event.getShowEndTimeMillis());
            text.setText(time + "  " + (row.event.getSubject() == null ? "" : row.event.getSubject()));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        layout.addView(text);
        // Date rows get a null tag, which both press handlers ignore.
        layout.setTag(row.event);
        return layout;
    }

    /** A tap on an event row opens the event. */
    public void onItemClick(View view) {
        Object tag = view == null ? null : view.getTag();
        Activity activity = ActivityResolver.fromContext(context);
        // Needs an activity for the context; otherwise the tap does nothing.
        if (tag instanceof CalendarEventModel && activity != null) {
            ((CalendarEventModel) tag).getDayEventDelegate().open(activity);
        }
    }

    /** A long press on one of the user's own single schedules offers to delete it. */
    public void onItemLongPress(Fragment fragment, View view) {
        Object tag = view == null ? null : view.getTag();
        if (!(tag instanceof CalendarEventModel) || fragment.getActivity() == null) {
            return;
        }
        final CalendarEventModel event = (CalendarEventModel) tag;
        // Same rule as dragging on the timeline: single, not all-day and owned by the current
        // user.
        if (!event.canModifyStartOrEndTimeIndividually()) {
            return;
        }
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(fragment.getActivity());
        builder.setMessage(fragment.getString(R.string.dt_delete_schedule));
        builder.setPositiveButton(fragment.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by the occurrence's calendar id; success re-syncs, failure only shows
                // the error.
                CalendarDataProvider.getInstance().deleteSchedule(event.instance.getCalendarId(), new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        CalendarDataProvider.getInstance().syncMyCalendars(null);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        ActivityUtils.showErrorMessage(code, reason);
                    }

                    @Override
                    public void onProgress(Void data, int progress) {
                    }
                });
            }
        });
        // The cancel button gets no listener.
        builder.setNegativeButton(fragment.getString(R.string.cancel), null).show();
    }
}
