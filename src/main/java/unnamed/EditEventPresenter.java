/*
 * Turns the create-meeting presenter into an edit presenter. init runs the parent set-up, reads
 * the ding id, hides the form behind a loading indicator and loads the ding. fill copies its
 * subject, location, times, all-day flag and receivers into the form and the inherited fields.
 * onSendClick sends the built event as an update of that ding.
 */
package unnamed;

import android.content.Intent;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;
import com.alibaba.android.ding.base.objects.idl.DingEventsWrapperModel;
import com.alibaba.android.ding.base.objects.idl.EventModel;

import java.util.ArrayList;

/**
 * Presenter of the meeting form opened on an existing meeting: fills the form from the meeting's
 * main event and sends the changes ({@code updateEventsWrapper}).
 */
public class EditEventPresenter extends CreateEventPresenter {
    /**
     * 0 when there is no create info or when parseLong falls back to its 0L default.
     */
    private long dingId;

    public EditEventPresenter(CreateEventContract.PageView view, Intent intent) {
        super(view, intent);
    }

    @Override
    boolean isEdit() {
        return true;
    }

    @Override
    void init() {
        // Runs first; the lines below then replace the page title and hide the content until the
        // ding arrives.
        super.init();
        dingId = createInfo != null ? MessageUtil.parseLong(createInfo.getDingIdStr(), 0L) : 0L;
        view.setPageTitle(AppResources.string.dt_conference_modify);
        view.setContentVisible(false);
        view.showLoadingIndicator();
        DingService.getInstance().loadDing(String.valueOf(dingId), new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                // The load can finish after the page is gone; the destroyed and isActive checks
                // keep it from touching a closed view.
                if (destroyed || !view.isActive()) {
                    return;
                }
                view.hideLoadingIndicator();
                view.setContentVisible(true);
                // Other data leaves the form shown with the values it already held.
                if (data instanceof ObjectDing) {
                    fill((ObjectDing) data);
                }
            }

            @Override
            public void onException(String code, String reason) {
                // With nothing to edit, a failed load shows the error and closes the page.
                if (!destroyed && view.isActive()) {
                    view.hideLoadingIndicator();
                    view.showError(code, reason);
                    view.closePage();
                }
            }
        });
    }

    void fill(ObjectDing ding) {
        Object data = ding.bizData.getData();
        // Prefers the main event of an events wrapper. When the biz data is not a wrapper or has
        // no main event, the ding's own text and times fill the form.
        EventModel event = data instanceof DingEventsWrapperModel ? RepeatFormatter.findMainEvent((DingEventsWrapperModel) data) : null;
        if (event != null) {
            // Null event fields keep the values the form already has.
            if (event.subject != null) {
                view.setSubject(event.subject);
            }
            if (event.location != null) {
                location = event.location;
                view.setAddress(event.location, null);
            }
            if (event.startTime != null) {
                startTime = event.startTime;
            }
            if (event.endTime != null) {
                endTime = event.endTime;
            }
            // A null allDayEvent counts as false.
            allDay = Boolean.TRUE.equals(event.allDayEvent);
        } else {
            ObjectDingContent content = ding.getContent();
            if (content instanceof ObjectDingContent.ContentText) {
                view.setSubject(((ObjectDingContent.ContentText) content).getTextContent());
            }
            if (ding.getStartTime() > 0L) {
                startTime = ding.getStartTime();
            }
            // The end time is taken only when later than the start now held. For example, start
            // 1000 with end 900 keeps the previous end.
            if (ding.getEndTime() > startTime) {
                endTime = ding.getEndTime();
            }
        }
        // Concrete times are shown only when the event is not all-day.
        view.setShowConcreteTime(!allDay);
        view.setStartTime(startTime);
        view.setEndTime(endTime);
        if (ding.getReceiverUids() != null) {
            view.setParticipants(new ArrayList<>(ding.getReceiverUids()), true);
        }
        view.updateSendEnabled(true);
    }

    @Override
    public void onSendClick() {
        // Blocks a second send while one is running, and any send of invalid input.
        if (sending || !validate()) {
            return;
        }
        // The update carries the ding id and exactly one event, built from the form.
        UpdateEventsWrapperModel request = new UpdateEventsWrapperModel();
        request.dingId = dingId;
        request.events = new ArrayList<>();
        request.events.add(buildEvent());
        sending = true;
        view.showLoading();
        // Success goes to onSent on the UI thread; failure goes to the handler from sendFailure.
        DingService.dingIdl().updateEventsWrapper(request, new DingService.Rpc<Void>(Void.class, result -> MainHandler.runOnUiThread(this::onSent), sendFailure()));
    }
}
