package unnamed;

import android.content.Intent;

import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;

/**
 * The schedule form of an existing schedule (EditScheduleActivity): it starts from the schedule's
 * calendar and event ids ({@link #EXTRA_CALENDAR_ID}, {@link #EXTRA_EVENT_ID}) and its current
 * values (the {@link CreateSchedulePresenter#EXTRA_SCHEDULE} extra), and OK changes the schedule on
 * the calendar server. Nothing is kept as a draft.
 */
public class EditSchedulePresenter extends CreateSchedulePresenter {

    public static final String EXTRA_CALENDAR_ID = "intent_key_calendar_id";
    public static final String EXTRA_EVENT_ID = "intent_key_event_id";

    private final ScheduleEditContract.Callback callback;
    private final long calendarId;
    private final long eventId;
    private final ScheduleCreateModel current;

    public EditSchedulePresenter(ScheduleContract.View2 view, Intent data, ScheduleEditContract.Callback callback) {
        super(view, data);
        this.callback = callback;
        this.calendarId = data == null ? 0L : data.getLongExtra(EXTRA_CALENDAR_ID, 0L);
        this.eventId = data == null ? 0L : data.getLongExtra(EXTRA_EVENT_ID, 0L);
        Object given = data == null ? null : data.getSerializableExtra(EXTRA_SCHEDULE);
        this.current = given instanceof ScheduleCreateModel ? (ScheduleCreateModel) given : null;
    }

    @Override
    public void start() {
        if (calendarId <= 0 || current == null) {
            view.close();
            return;
        }
        super.start();
        callback.onSubjectChanged(current.getScheduleContent());
        callback.onChooseChanged(current.getAllDay() != null && current.getAllDay());
        callback.onCommentChanged(current.getComment());
        CalendarDraftHelper.setDraftEnabled(view.getActivity(), false);
    }

    @Override
    public void save() {
        ScheduleCreateModel schedule = formSchedule();
        if (schedule == null) {
            return;
        }
        ScheduleUpdateParams params = new ScheduleUpdateParams();
        params.calendarId = calendarId;
        params.eventId = eventId;
        params.event = ScheduleModelConverter.convert(schedule);
        view.showSendingDialog();
        CalendarDataProvider.getInstance().updateSchedule(params, new Done<Void>());
    }

    /** The edit form keeps no draft. */
    @Override
    public void destroy() {
        LocalBroadcaster.getInstance(view.getActivity()).unregisterReceiver(pickReceiver);
    }
}
