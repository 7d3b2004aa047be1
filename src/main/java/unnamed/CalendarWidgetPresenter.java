package unnamed;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * The calendar widget's presenter: a month page that binds a month has the days of that month on
 * which the user has events (his own calendars, as synced into the local store) marked. The corp
 * and business types the widget was opened with are not read here: no call of the tree takes
 * them.
 */
public class CalendarWidgetPresenter implements CalendarWidgetContract.Presenter, CalendarDayViewAdapter.EventDays {

    private final Set<Long> eventDays = new HashSet<Long>();

    public CalendarWidgetPresenter(String corpId, int[] bizTypes, CalendarWidgetContract.View view) {
        view.setPresenter(this);
    }

    @Override
    public void bindCalendar(CalendarBean bean, final CalendarWidgetContract.FragmentView view) {
        if (bean == null) {
            return;
        }
        Calendar start = bean.toCalendar();
        start.set(Calendar.DAY_OF_MONTH, 1);
        final long from = DateFormatUtils.toDayStart(start.getTimeInMillis());
        start.add(Calendar.MONTH, 1);
        final long to = DateFormatUtils.toDayStart(start.getTimeInMillis());
        final long uid = AccountManager.getInstance().getCurrentUid();
        CalendarDataProvider.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                final Set<Long> days = CalendarPresenterImpl.read(uid, from, to).keySet();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        eventDays.addAll(days);
                        view.refreshView();
                    }
                });
            }
        });
    }

    @Override
    public CalendarDayViewAdapter.EventDays getDayData() {
        return this;
    }

    @Override
    public boolean hasEvents(long dayStartMillis) {
        return eventDays.contains(dayStartMillis);
    }
}
