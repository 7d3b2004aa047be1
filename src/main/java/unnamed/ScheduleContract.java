/*
 * Pairs the schedule form's presenter with its screen: the presenter drives the form through
 * View2's setters, pickers and dialogs, and reads back the subject and comment the user typed.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;

/** Contract of the schedule form (BaseScheduleActivity: create and edit a schedule). */
public final class ScheduleContract {

    private ScheduleContract() {
    }

    /**
     * The presenter is bound to a View2 through BasePresenter, and the view gets it back through
     * setPresenter.
     */
    public interface Presenter extends BasePresenter<View2> {
        /** Fills the form (from the intent, a draft or defaults). */
        void start();

        /** Sends the form to the server. */
        void save();

        /**
         * Called when the all-day switch changes; the view's time setters and pickers each take
         * the all-day flag alongside the time.
         */
        void onAllDayChanged(boolean allDay);

        void selectStartTime();

        void selectEndTime();

        void selectRemind();

        void selectRepeat();

        /**
         * Times are longs, the same unit the view's setStartTime and setEndTime take.
         */
        void onStartTimeSelected(long time);

        void onEndTimeSelected(long time);

        void destroy();
    }

    public interface View2 {
        void setPresenter(BasePresenter presenter);

        Activity getActivity();

        void close();

        void setOkEnabled(boolean enable);

        void showLoading();

        void hideLoading();

        void showSendingDialog();

        void dismissSendingDialog();

        void showError(String code, String reason);

        boolean isActive();

        void setSubject(String text);

        void setAllDay(boolean isAllDay);

        void setStartTime(long millisecond, boolean allDay);

        void setEndTime(long millisecond, boolean allDay);

        void showStartTimePicker(boolean allDay, long timeInMillis);

        void showEndTimePicker(boolean allDay, long timeInMillis);

        void setRepeatFrequency(RepeatFrequency repeatFrequency);

        void setRemindText(String remindText);

        void setComment(String comment);

        /**
         * These two read the form's current text back for saving.
         */
        String getComment();

        String getSubject();

        void focusSubject();
    }
}
