package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.calendar.data.object.SystemEvent;

/** Screen contract of the phone-calendar event detail (SystemEventDetailActivity). */
public final class SystemEventContract {

    private SystemEventContract() {
    }

    public interface Presenter {
        /** Takes the event from the start intent and shows it. */
        void init(Intent intent);

        /** Deletes the event from the phone calendar and closes the screen. */
        void deleteEvent();

        void pause();

        /** Re-reads the event, which may have been edited in the phone's calendar app. */
        void resume();
    }

    public interface Callback {
        Activity getActivity();

        void finish();

        void showLoading();

        void hideLoading();

        void showEvent(SystemEvent event);
    }
}
