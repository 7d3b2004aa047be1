package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.List;

/** Contract of the calendar tab (CalendarNewTabFragmentImpl): month/week grid, day timeline and list. */
public final class CalendarPresenter {

    private CalendarPresenter() {
    }

    public interface Presenter extends BasePresenter<View> {
        /** First load: the selected day is today, the calendar syncs with the server. */
        void init();

        Calendar getSelectedCalendar();

        void setSelectedBean(CalendarBean bean);

        /** Reads the events of the months around the selected day from the local store. */
        void loadEvents();

        void refreshDate();

        /** A day tapped in the month grid. */
        void onDateSelected(CalendarBean bean);

        /** A day tapped in the week row. */
        void onWeekDateSelected(CalendarBean bean);

        /** The grid moved to the month or week of this day. */
        void onDatePreLoad(CalendarBean bean);

        /** The timeline (or "today") shows this day. */
        void onDaySelected(long timeInMillis);

        /** The events of a day: the all-day ones, the timed ones, or both. */
        List<CalendarEventModel> getDayEvents(boolean allDay, boolean diurnal, long dayStartMillis);

        void onListPosition(int position, int offset);

        void onFirstVisibleItem(int position);

        void onVisible();

        void onModeChanged();

        void release();
    }

    public interface View {
        Fragment getFragment();

        Activity getHostActivity();

        boolean isFragmentAdded();

        void setMonthAdapter(CalendarDayViewAdapter adapter);

        void setWeekAdapter(CalendarDayViewAdapter adapter);

        void setListAdapter(CalendarListAdapter adapter);

        void showLoading();

        void hideLoading();

        void onEmptyAction();

        void updateDateTitle(long timeInMillis);

        void scrollDayEventsToSelected();

        void refreshPagers();

        void resetDayEvents();

        void scheduleRefresh();

        void refreshFooter();

        void scrollListTo(int position, int offset);

        boolean isDayMode();
    }
}
