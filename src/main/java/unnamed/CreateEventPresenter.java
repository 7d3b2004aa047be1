/*
 * Drives the new-meeting form. The constructor reads an optional DingCreateInfo from the intent,
 * fills the view with defaults and prefilled values, and asks the page whether to restore a draft.
 * User actions update the start and end times, the all-day flag and the place held here, then
 * refresh the send button. onSendClick validates the form, builds an EventModel and posts it
 * through the ding IDL; the answer is handled on the main thread and either closes the page or
 * shows the error. Leaving the page saves the typed subject, place and times as the meeting draft
 * unless the meeting was sent.
 */
package unnamed;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.idl.AttendeeModel;
import com.alibaba.android.ding.base.objects.idl.EventModel;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Presenter of the new-meeting form: keeps the start/end times (next half hour, one hour long by
 * default), the all-day flag, the place and the repeat rule, offers a saved draft, and sends the
 * meeting through the ding IDL service ({@code createEventsWrapper}).
 */
public class CreateEventPresenter implements CreateEventContract.Presenter {
    /**
     * One hour in milliseconds: the default meeting length, and the shortest length kept when the
     * start moves.
     */
    static final long HOUR = 60L * 60L * 1000L;
    /**
     * Draft slot key used both to save and to load this form.
     */
    static final int DRAFT_MEETING = 0;

    final CreateEventContract.PageView view;
    final Intent intent;
    /**
     * Null when the intent carries no create info; init checks it at each use.
     */
    final DingCreateInfo createInfo;
    long startTime;
    long endTime;
    boolean allDay;
    String location;
    RepeatFrequency frequency = RepeatFrequency.NO_REPEAT;
    /**
     * Blocks a second send while one is in flight; each answer clears it.
     */
    boolean sending;
    /**
     * Set in onDestroy, so answers that arrive later leave the page alone.
     */
    boolean destroyed;
    /**
     * Set once the server accepts the meeting, so saveDraft stops writing drafts.
     */
    boolean sent;

    public CreateEventPresenter(CreateEventContract.PageView view, Intent intent) {
        this.view = view;
        this.intent = intent;
        this.createInfo = (DingCreateInfo) IntentUtils.getSerializableExtra(intent, "intent_key_create_ding_info");
        // setPresenter runs before init, so any view callback triggered while init fills the form
        // already finds the presenter.
        view.setPresenter(this);
        init();
    }

    /**
     * Fixed to false, so each isEdit() branch in this class takes the new-meeting path, where
     * drafts are offered and saved.
     */
    boolean isEdit() {
        return false;
    }

    /** The next full half hour after now. */
    static long nextHalfHour(long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // Seconds and milliseconds are cleared first. Minutes below 30 then become :30, and 30 or
        // more become :00 of the next hour, so 10:12:45 gives 10:30 and 10:30:00 gives 11:00.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int minute = calendar.get(Calendar.MINUTE);
        calendar.set(Calendar.MINUTE, minute < 30 ? 30 : 0);
        if (minute >= 30) {
            // add carries into the day, so 23:45 becomes 00:00 of the next day.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        return calendar.getTimeInMillis();
    }

    void init() {
        long now = System.currentTimeMillis();
        // A start from the create info is used only when it is positive, otherwise the next half
        // hour is used. The end must come after that start or the meeting lasts one hour, so a
        // 10:30 start with no end gives 11:30.
        startTime = createInfo != null && createInfo.getStartTime() > 0L ? createInfo.getStartTime() : nextHalfHour(now);
        endTime = createInfo != null && createInfo.getEndTime() > startTime ? createInfo.getEndTime() : startTime + HOUR;
        location = createInfo != null ? createInfo.getLocation() : null;
        view.setPageTitle(AppResources.string.dt_ding_list_conference_normal);
        view.setMeetingType(DingConstants.MeetingType.MEETING, false);
        view.updateSendText(isEdit());
        view.setShowConcreteTime(true);
        view.setStartTime(startTime);
        view.setEndTime(endTime);
        view.setRepeatFrequencyVisible(true);
        view.setRepeatFrequency(frequency);
        view.setRemindType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP);
        view.setAttachmentVisible(true);
        view.setAddressVisible(true);
        if (createInfo != null) {
            if (!TextUtils.isEmpty(createInfo.getContent())) {
                view.setSubject(createInfo.getContent());
            }
            if (!TextUtils.isEmpty(location)) {
                view.setAddress(location, null);
            }
            if (!TextUtils.isEmpty(createInfo.getCid())) {
                view.setCid(createInfo.getCid());
            }
            view.setBizType(createInfo.getBizType());
            view.setDingFrom(createInfo.getSourceFrom());
            if (createInfo.getSelectedUsers() != null) {
                view.setParticipants(createInfo.getSelectedUsers(), isEdit());
            }
        }
        // The send state is worked out again because prefilling may have set the subject and the
        // participants.
        view.updateSendEnabled(isEdit());
        view.setContentVisible(true);
        // Only a new meeting asks the page about a draft; the page answers through loadDraft.
        if (!isEdit()) {
            view.checkDraft();
        }
    }

    @Override
    public void loadDraft(boolean useDraft) {
        // Declining the draft, or a page already destroyed, only focuses the subject.
        if (!useDraft || destroyed) {
            view.focusSubject();
            return;
        }
        DraftManager.Draft draft = DraftManager.getInstance().getDraft(DRAFT_MEETING);
        if (draft != null) {
            if (!TextUtils.isEmpty(draft.subject)) {
                view.setSubject(draft.subject);
            }
            if (!TextUtils.isEmpty(draft.location)) {
                location = draft.location;
                view.setAddress(draft.location, null);
            }
            // Draft times come back only if the start is still in the future and the end follows
            // it; otherwise the fresh defaults stay.
            if (draft.startTime > System.currentTimeMillis() && draft.endTime > draft.startTime) {
                startTime = draft.startTime;
                endTime = draft.endTime;
                view.setStartTime(startTime);
                view.setEndTime(endTime);
            }
        }
        view.updateSendEnabled(isEdit());
        view.focusSubject();
    }

    @Override
    public void onParticipantsChanged() {
        view.updateSendEnabled(isEdit());
    }

    @Override
    public void onRecorderChanged() {
        view.updateSendEnabled(isEdit());
    }

    @Override
    public void onAllDayChanged(boolean allDay) {
        this.allDay = allDay;
        // The times are set again so the view can redraw them for the new all-day state.
        view.setShowConcreteTime(!allDay);
        view.setStartTime(startTime);
        view.setEndTime(endTime);
    }

    @Override
    public void onStartTimeClick() {
        view.showStartTimePicker(allDay, startTime, System.currentTimeMillis());
    }

    @Override
    public void onEndTimeClick() {
        view.showEndTimePicker(allDay, endTime, System.currentTimeMillis());
    }

    @Override
    public void onStartTimeSelected(long time) {
        // The current length, at least one hour, is taken before startTime changes, and the end
        // moves only if the new start reaches it. With 10:00–10:30 and a new start of 11:00 the
        // length becomes one hour and the end 12:00.
        long length = Math.max(endTime - startTime, HOUR);
        startTime = time;
        if (endTime <= startTime) {
            endTime = startTime + length;
        }
        view.setStartTime(startTime);
        view.setEndTime(endTime);
    }

    @Override
    public void onEndTimeSelected(long time) {
        // An end at or before the start is refused with a toast, and the previous end is kept.
        if (time <= startTime) {
            ActivityUtils.showToastRes(AppResources.string.dt_ding_invalid_date_early_than_create_at);
            return;
        }
        endTime = time;
        view.setEndTime(endTime);
    }

    @Override
    public void onSubjectChanged() {
        view.updateSendEnabled(isEdit());
    }

    @Override
    public void onRemindClick() {
        view.showRemindTypeSelector();
    }

    @Override
    public void onRepeatFrequencyClick() {
        DingNavigator.nav2RepeatFrequency(view.getActivity(), frequency, startTime);
    }

    @Override
    public void onCheckConflictClick() {
        // the participants' calendars show what else they have at this time
        view.updateTimeConflict(view.getParticipantUids());
    }

    @Override
    public void onLocationSelected(String location) {
        this.location = location;
        if (!TextUtils.isEmpty(location)) {
            view.setAddress(location, null);
        }
    }

    @Override
    public void startLocation() {
        // the place search page of the map host
        if (view.getActivity() != null) {
            // The current address text seeds the place search.
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putString("location_text", address());
            com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationPage(view.getActivity(), bundle);
        }
    }

    String subject() {
        String subject = view.getSubject();
        // A null subject becomes an empty string, which validation treats as missing.
        return subject == null ? "" : subject.trim();
    }

    String address() {
        Editable address = view.getAddress();
        String text = address == null ? null : address.toString().trim();
        // Typed address text wins; an empty field falls back to the place chosen in search or
        // taken from the create info or draft.
        return TextUtils.isEmpty(text) ? location : text;
    }

    EventModel buildEvent() {
        EventModel event = new EventModel();
        event.subject = subject();
        event.location = address();
        event.allDayEvent = allDay;
        // An all-day event runs from 00:00:00.000 of the start day to 23:59:59 of the end day. The
        // end day comes from the later of endTime and startTime, so it never falls before the
        // start day.
        if (allDay) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            event.startTime = calendar.getTimeInMillis();
            calendar.setTimeInMillis(Math.max(endTime, startTime));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            event.endTime = calendar.getTimeInMillis();
        } else {
            event.startTime = startTime;
            event.endTime = endTime;
        }
        // The organizer is the signed-in user, and each participant uid becomes an attendee with
        // only its uid set.
        event.organizerUid = AccountManager.getInstance().getCurrentUid();
        event.attendeeList = new ArrayList<>();
        List<Long> uids = view.getParticipantUids();
        if (uids != null) {
            for (Long uid : uids) {
                AttendeeModel attendee = new AttendeeModel();
                attendee.uid = uid;
                event.attendeeList.add(attendee);
            }
        }
        long recorder = view.getRecorderUid();
        // A recorder is sent only when one is chosen (uid above 0), as the extension entry
        // "recorderUid".
        if (recorder > 0L) {
            event.extension = new java.util.HashMap<>();
            event.extension.put("recorderUid", String.valueOf(recorder));
        }
        DingtalkBaseConsts.DING_REMIND_TYPE_ENUM remindType = view.getRemindType();
        // A missing remind type falls back to APP.
        event.alarmType = remindType == null ? DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue() : remindType.getValue();
        return event;
    }

    /** Checks the form; shows what is wrong and returns false when it cannot be sent. */
    boolean validate() {
        // The checks run in order and stop at the first failure: an empty subject, an end not
        // after the start (skipped for all-day events, whose times are widened to whole days),
        // then an attachment still uploading.
        if (TextUtils.isEmpty(subject())) {
            ActivityUtils.showToastRes(AppResources.string.ding_no_content);
            view.focusSubject();
            return false;
        }
        if (!allDay && endTime <= startTime) {
            ActivityUtils.showToastRes(AppResources.string.dt_ding_invalid_date_early_than_create_at);
            return false;
        }
        if (view.isAttachmentUploading()) {
            ActivityUtils.showToastRes(AppResources.string.dt_processing_please_wait);
            return false;
        }
        return true;
    }

    @Override
    public void onSendClick() {
        // A click during a send, or on an invalid form, does nothing.
        if (sending || !validate()) {
            return;
        }
        CreateEventsWrapperModel request = new CreateEventsWrapperModel();
        EventModel event = buildEvent();
        request.title = event.subject;
        request.events = new ArrayList<>();
        request.events.add(event);
        // The attendee uids are copied into a new list; a null list from the view gives an empty
        // one.
        request.attendeeUids = new ArrayList<>(view.getParticipantUids() != null ? view.getParticipantUids() : new ArrayList<Long>());
        request.remindType = event.alarmType;
        sending = true;
        view.showLoading();
        // Both success and failure switch to the main thread before touching fields or the page;
        // success goes on to onSent.
        DingService.dingIdl().createEventsWrapper(request, new DingService.Rpc<CreateEventsWrapperResultModel>(
                CreateEventsWrapperResultModel.class, result -> MainHandler.runOnUiThread(this::onSent), sendFailure()));
    }

    void onSent() {
        // The sync and the draft clearing happen even if the page is gone; only the view updates
        // need a live page.
        sending = false;
        sent = true;
        DingService.getInstance().sync();
        DraftManager.getInstance().clearDraft(DRAFT_MEETING);
        if (!destroyed && view.isActive()) {
            view.hideLoading();
            view.closePage();
        }
    }

    DataCallback sendFailure() {
        return new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
            }

            @Override
            public void onException(String code, String reason) {
                // the answer comes on the connection's thread; the page is told on the main thread
                MainHandler.runOnUiThread(() -> {
                    sending = false;
                    if (!destroyed && view.isActive()) {
                        view.hideLoading();
                        view.showError(code, reason);
                    }
                });
            }
        };
    }

    /** Keeps what was typed as the meeting draft (only for a new meeting that was not sent). */
    void saveDraft() {
        // An edited meeting or one already sent leaves the draft as it is.
        if (isEdit() || sent) {
            return;
        }
        String subject = subject();
        String address = address();
        // With no subject and no address there is nothing to keep, so any older draft is removed
        // instead.
        if (TextUtils.isEmpty(subject) && TextUtils.isEmpty(address)) {
            DraftManager.getInstance().clearDraft(DRAFT_MEETING);
            return;
        }
        DraftManager.Draft draft = new DraftManager.Draft();
        draft.subject = subject;
        draft.location = address;
        draft.startTime = startTime;
        draft.endTime = endTime;
        DraftManager.getInstance().saveDraft(DRAFT_MEETING, draft);
    }

    @Override
    public void onBack() {
        // The draft is written before the page closes; a later onStop writes the same slot again.
        saveDraft();
        view.closePage();
    }

    @Override
    public void onStop() {
        saveDraft();
    }

    @Override
    public void onDestroy() {
        // This only marks the page as gone; a send in flight still completes and clears the draft
        // in onSent.
        destroyed = true;
    }
}
