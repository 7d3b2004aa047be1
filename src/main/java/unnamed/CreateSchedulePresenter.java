/*
 * Keeps the form's schedule in fields and mirrors each change into the view. start reads the
 * handed schedule or the draft, fill sets the fields and the view, then pickReceiver is
 * registered. The pick pages answer through pickReceiver, which only accepts broadcasts carrying
 * this form's seed. The time callbacks keep the start and end consistent. save checks the form
 * through formSchedule, sends it, and lets Done close or report on the main thread. destroy
 * unregisters the receiver and keeps the subject and comment as the draft, so it must follow
 * start.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.android.calendar.base.interfaces.CalendarConst;
import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;
import com.alibaba.wukong.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The schedule form of a new schedule (CreateScheduleActivity). The form starts from the schedule
 * handed in ({@link #EXTRA_SCHEDULE}, as CalendarNavigator.openCreateSchedule gives it), else from
 * the kept draft and the next full hour for one hour. Remind and repeat are picked on the ding
 * pages (EventSelectRemindActivity, DingSelectRepeatModeActivity), whose choice comes back by
 * local broadcast. OK creates the schedule on the calendar server and closes the form.
 */
public class CreateSchedulePresenter implements ScheduleContract.Presenter {

    /** The {@link ScheduleCreateModel} the form starts from. */
    public static final String EXTRA_SCHEDULE = "intent_key_schedule_create_model";

    /**
     * The actions the remind and repeat pages broadcast their choice on. start registers
     * pickReceiver for both.
     */
    static final String ACTION_REMIND = "com.workapp.ding.choose.event.remind.mode";
    static final String ACTION_REPEAT = "com.workapp.ding.choose.repeat.mode";
    /**
     * One hour in milliseconds (60 × 60 × 1000).
     */
    static final long HOUR = 3600000L;

    final ScheduleContract.View2 view;
    boolean allDay;
    long start;
    long end;
    /** Minutes before the start, or null for no reminder. */
    Integer remindMinutes;
    /**
     * Handed to the remind page and read back from its answer. It is kept when the answer lacks
     * it.
     */
    int remindType;
    RepeatFrequency repeat = RepeatFrequency.NO_REPEAT;
    /**
     * Sent to both pick pages, which must return it in intent_key_menu_seed. Broadcasts with any
     * other seed are ignored.
     */
    private final long seed = ActivityUtils.nextSeed();
    final BroadcastReceiver pickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing seed reads as 0.
            if (intent == null || intent.getLongExtra("intent_key_menu_seed", 0L) != seed) {
                return;
            }
            if (ACTION_REMIND.equals(intent.getAction())) {
                // The index refers to the list for the current all-day state, the same list
                // selectRemind built its index from. An index outside it falls back to NONE,
                // giving no reminder.
                List<CalendarConst.EVENT_REMIND_MODE> modes = allDay
                        ? CalendarConst.EVENT_REMIND_MODE.ALL_DAY_VALUES : CalendarConst.EVENT_REMIND_MODE.NOT_ALL_DAY_VALUES;
                int index = intent.getIntExtra("intent_key_remind_mode_index", 0);
                CalendarConst.EVENT_REMIND_MODE mode = index >= 0 && index < modes.size() ? modes.get(index) : CalendarConst.EVENT_REMIND_MODE.NONE;
                remindMinutes = mode == CalendarConst.EVENT_REMIND_MODE.NONE ? null : (int) mode.getMinutes();
                remindType = intent.getIntExtra("intent_key_remind_type_value", remindType);
                showRemind();
            } else if (ACTION_REPEAT.equals(intent.getAction())) {
                Serializable data = intent.getSerializableExtra("intent_key_repeat_mode_data");
                // Only a RepeatFrequency replaces the repeat. A missing or other value leaves both
                // the field and the view as they were.
                if (data instanceof RepeatFrequency) {
                    repeat = (RepeatFrequency) data;
                    view.setRepeatFrequency(repeat);
                }
            }
        }
    };
    private final Intent data;

    public CreateSchedulePresenter(ScheduleContract.View2 view, Intent data) {
        this.view = view;
        this.data = data;
        // The form stays empty until start is called.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Anything other than a ScheduleCreateModel under the extra is treated as absent, and the
        // draft is used.
        Serializable given = data == null ? null : data.getSerializableExtra(EXTRA_SCHEDULE);
        ScheduleCreateModel schedule = given instanceof ScheduleCreateModel ? (ScheduleCreateModel) given : null;
        long nextHour = nextFullHour();
        if (schedule != null) {
            // Missing fields get defaults: not all day, start at the next full hour, end of -1
            // (one hour later), remind type 0, and repeat value 0.
            fill(schedule.getScheduleContent(), schedule.getAllDay() != null && schedule.getAllDay(),
                    schedule.getStart() != null ? schedule.getStart() : nextHour,
                    schedule.getEnd() != null ? schedule.getEnd() : -1L,
                    schedule.getRemindMinutes(), schedule.getRemindType() == null ? 0 : schedule.getRemindType(),
                    RepeatFrequency.fromValue(schedule.getRepeat() == null ? 0 : schedule.getRepeat()), schedule.getComment());
        } else {
            // Only the subject and comment come from the draft; everything else is default.
            fill(CalendarDraftHelper.draftSubject(), false, nextHour, -1L, null, 0, RepeatFrequency.NO_REPEAT,
                    CalendarDraftHelper.draftComment());
        }
        IntentFilter filter = new IntentFilter(ACTION_REMIND);
        filter.addAction(ACTION_REPEAT);
        // Registered on the activity's local broadcaster; destroy unregisters it.
        LocalBroadcaster.getInstance(view.getActivity()).registerReceiver(pickReceiver, filter);
        view.focusSubject();
    }

    /** Puts the schedule into the form; an end of -1 is one hour after the start. */
    final void fill(String subject, boolean allDay, long start, long end, Integer remindMinutes, int remindType,
                    RepeatFrequency repeat, String comment) {
        this.allDay = allDay;
        this.start = start;
        // For example, a start of 10:00 with an end of -1 gives an end of 11:00.
        this.end = end < 0 ? start + HOUR : end;
        this.remindMinutes = remindMinutes;
        this.remindType = remindType;
        // A null repeat becomes NO_REPEAT, so formSchedule can always take its ordinal.
        this.repeat = repeat == null ? RepeatFrequency.NO_REPEAT : repeat;
        view.setSubject(subject);
        view.setComment(comment);
        view.setAllDay(allDay);
        view.setStartTime(this.start, allDay);
        view.setEndTime(this.end, allDay);
        view.setRepeatFrequency(this.repeat);
        showRemind();
    }

    final void showRemind() {
        CalendarConst.EVENT_REMIND_MODE mode = remindMinutes == null
                ? CalendarConst.EVENT_REMIND_MODE.NONE : CalendarConst.EVENT_REMIND_MODE.fromValue(remindMinutes);
        view.setRemindText(view.getActivity().getString(mode.getDescId()));
    }

    /**
     * Rounds up to a whole hour. For example, 14:20:35 becomes 14:20:00 and then 15:00, while
     * 14:00:30 becomes 14:00:00. Calendar.add carries over the day, so 23:20 gives the next day's
     * 00:00.
     */
    static long nextFullHour() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.get(Calendar.MINUTE) != 0) {
            c.add(Calendar.MINUTE, 60 - c.get(Calendar.MINUTE));
        }
        return c.getTimeInMillis();
    }

    /** The form as a schedule, or null (with the reason shown) when it cannot be saved. */
    final ScheduleCreateModel formSchedule() {
        String subject = view.getSubject();
        // A subject made only of whitespace is rejected as well.
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(subject.trim())) {
            view.showError("-1", view.getActivity().getString(R.string.dt_calendar_has_no_title));
            return null;
        }
        // An end equal to the start is accepted.
        if (end < start) {
            view.showError("-1", view.getActivity().getString(R.string.dt_calendar_end_time_prefix));
            return null;
        }
        ScheduleCreateModel.Builder builder = new ScheduleCreateModel.Builder();
        builder.content = subject.trim();
        builder.allDay = allDay;
        builder.start = start;
        builder.end = end;
        builder.remindMinutes = remindMinutes;
        builder.remindType = remindType;
        builder.repeat = repeat.ordinal();
        // The comment is read from the view at save time and is not trimmed.
        builder.comment = view.getComment();
        return builder.build();
    }

    @Override
    public void save() {
        ScheduleCreateModel schedule = formSchedule();
        if (schedule == null) {
            return;
        }
        ScheduleCreateParams params = new ScheduleCreateParams();
        params.event = ScheduleModelConverter.convert(schedule);
        params.type = schedule.getType();
        params.source = schedule.getSource();
        params.extension = schedule.getExtension();
        // The dialog opens before the request; Done dismisses it on both outcomes.
        view.showSendingDialog();
        CalendarDataProvider.getInstance().createSchedule(params, new Done<Long>());
    }

    /** Closes the form once the server took the schedule; shows the error otherwise. */
    final class Done<T> implements Callback<T> {
        @Override
        public void onSuccess(T result) {
            // The view work is posted through MainHandler and only runs while the view is active.
            // A form that is already gone is left alone.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view.isActive()) {
                        view.dismissSendingDialog();
                        CalendarDraftHelper.setDraftEnabled(view.getActivity(), false);
                        view.close();
                    }
                }
            });
        }

        @Override
        public void onException(final String code, final String reason) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view.isActive()) {
                        view.dismissSendingDialog();
                        view.showError(code, reason);
                    }
                }
            });
        }

        @Override
        public void onProgress(T data, int progress) {
        }
    }

    @Override
    public void onAllDayChanged(boolean allDay) {
        this.allDay = allDay;
        // The reminder is cleared because the all-day and timed lists offer different modes.
        remindMinutes = null;
        view.setStartTime(start, allDay);
        view.setEndTime(end, allDay);
        showRemind();
    }

    @Override
    public void selectStartTime() {
        view.showStartTimePicker(allDay, start);
    }

    @Override
    public void selectEndTime() {
        view.showEndTimePicker(allDay, end);
    }

    @Override
    public void selectRemind() {
        List<CalendarConst.EVENT_REMIND_MODE> modes = allDay
                ? CalendarConst.EVENT_REMIND_MODE.ALL_DAY_VALUES : CalendarConst.EVENT_REMIND_MODE.NOT_ALL_DAY_VALUES;
        CalendarConst.EVENT_REMIND_MODE current = remindMinutes == null
                ? CalendarConst.EVENT_REMIND_MODE.NONE : CalendarConst.EVENT_REMIND_MODE.fromValue(remindMinutes);
        // A mode missing from the list gives -1, which selects the first entry instead.
        int index = Math.max(0, modes.indexOf(current));
        ArrayList<Integer> texts = allDay ? CalendarConst.EVENT_REMIND_MODE.ALL_DAY_DES_RES_IDS
                : CalendarConst.EVENT_REMIND_MODE.NOT_ALL_DAY_DES_RES_IDS;
        Activity activity = view.getActivity();
        DingNavigator.nav2RemindMode(activity, index, remindType, false, texts, null, seed);
    }

    @Override
    public void selectRepeat() {
        DingNavigator.nav2RepeatFrequency(view.getActivity(), repeat, seed);
    }

    @Override
    public void onStartTimeSelected(long time) {
        // Keeps the duration when the new start passes the end. For example, with 10:00–11:00 and
        // a new start of 12:00, the length is 1 h and the end becomes 13:00. A new start still at
        // or before the end leaves the end where it was.
        long length = end - start;
        start = time;
        if (end < start) {
            // A negative old length clamps to 0, making the end equal the new start.
            end = start + Math.max(length, 0L);
        }
        view.setStartTime(start, allDay);
        view.setEndTime(end, allDay);
    }

    @Override
    public void onEndTimeSelected(long time) {
        // The end is not checked against the start here; formSchedule rejects an end before the
        // start on save.
        end = time;
        view.setEndTime(end, allDay);
    }

    @Override
    public void destroy() {
        // Runs on every destroy, so the subject and comment are saved as the draft even after a
        // successful save.
        LocalBroadcaster.getInstance(view.getActivity()).unregisterReceiver(pickReceiver);
        CalendarDraftHelper.saveDraft(view.getActivity(), view.getSubject(), view.getComment());
    }
}
