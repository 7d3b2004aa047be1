package unnamed;

import com.alibaba.android.calendar.base.interfaces.CalendarConst;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;

/** Contract of the schedule detail page (ScheduleDetailActivity). */
public final class ScheduleDetailContract {

    private ScheduleDetailContract() {
    }

    public interface ScheduleDetailPresenter extends BasePresenter<ScheduleDetailView> {
        /** Loads the schedule the intent names. */
        void init(android.content.Intent intent);

        /** Whether the user may only look (not his own schedule). */
        boolean isReadOnly();

        void selectRemindMode();

        void editSchedule();

        /** Deletes the schedule; a repeating one asks which occurrences first. */
        void deleteSchedule();

        void deleteThisSchedule();

        void deleteAllRelatedSchedules();

        void pause();

        void resume();

        void destroy();
    }

    public interface ScheduleDetailView {
        void setPresenter(BasePresenter presenter);

        void showScheduleDetail(CalendarEventObject event);

        void showRemindMode(CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE remindMode, DingtalkBaseConsts.DING_REMIND_TYPE_ENUM remindType);

        void close();

        void showLoading();

        void hideLoading();

        void showError(String errorCode, String errorMessage);

        boolean isActive();

        void showDeleteRepeatDialog();
    }
}
