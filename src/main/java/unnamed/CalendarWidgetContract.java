package unnamed;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import java.util.Calendar;

/**
 * The calendar widget (the time picker screen): its host screen with a tab per page, the pages
 * (month, half day, time), and the presenter that tells the month pages which days to mark.
 */
public interface CalendarWidgetContract {

    interface View {
        void setPresenter(Presenter presenter);

        DingtalkBaseFragment getLeftFragment();

        DingtalkBaseFragment getRightFragment();

        void setTabTitle(int pos, String title);

        void onTabSelected(int pos);
    }

    interface FragmentView {
        void refreshView();

        Calendar getCurrentCalendar();
    }

    interface Presenter {
        /** The month of the bean is read; the page is refreshed once its days are known. */
        void bindCalendar(CalendarBean bean, FragmentView view);

        CalendarDayViewAdapter.EventDays getDayData();
    }
}
