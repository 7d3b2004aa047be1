/*
 * Declares the two halves of the meeting-ding form. PageView is implemented by the page: it lets
 * the presenter read the subject, address, participants, recorder, remind type and attachment
 * state, and it displays times, pickers, loading and errors. Presenter is called by the page for
 * each user action and lifecycle step. The presenter is handed to the view through setPresenter,
 * and picker results, text changes and onStop/onDestroy come back to it through Presenter.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.ding.base.objects.DingAttachmentModule;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** View/presenter split of the page that creates or edits a meeting ding. */
public interface CreateEventContract {

    /** The meeting form page. */
    interface PageView {
        void setPresenter(BasePresenter presenter);

        void showLoading();

        void hideLoading();

        void showError(String code, String reason);

        /**
         * The presenter checks this before touching the page after an asynchronous answer.
         */
        boolean isActive();

        Activity getActivity();

        void closePage();

        String getSubject();

        /**
         * Returned as Editable, so the presenter trims the text itself and treats null as no typed
         * address.
         */
        Editable getAddress();

        ArrayList<Long> getParticipantUids();

        DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getRemindType();

        void setShowConcreteTime(boolean showConcreteTime);

        void setPageTitle(int which);

        void updateSendText(boolean isEdit);

        void updateSendEnabled(boolean isEdit);

        void showLoadingIndicator();

        void hideLoadingIndicator();

        void setContentVisible(boolean visibility);

        void setSubjectEnabled(boolean enable);

        void setSubjectFocusable(boolean enable);

        void setSubject(CharSequence text);

        DingAttachmentObject getAttachment();

        /**
         * The presenter treats 0 or less as no recorder chosen.
         */
        long getRecorderUid();

        /**
         * While this is true the presenter refuses to send.
         */
        boolean isAttachmentUploading();

        void setAttachmentModule(DingAttachmentModule module);

        void setAddress(String address, String roomId);

        void setParticipantTitle(String title);

        void setCid(String sessionId);

        void setDingFrom(int dingFrom);

        void setBizType(int ding_biz_type);

        void setMailMessage(boolean isMail);

        void setCanSendToAll(boolean canSendToAll);

        void setParticipants(List<Long> participants, boolean edit);

        void setDisabledUids(List<Long> disabledUids);

        void setRemindTypeState(boolean isDisable, int remindType);

        void setRemindTitle(int defaultTitle);

        void showRemindTypeSelector();

        void setRemindType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM remindType);

        void focusSubject();

        void setSendEnabled(boolean enable);

        void setStartTime(long time);

        void setEndTime(long time);

        void setRemindTextRes(int text);

        void setRemindText(String text);

        /**
         * The presenter passes its own start time as the preset value and the current clock as
         * currenTime.
         */
        void showStartTimePicker(boolean isAllDay, long defaultTime, long currenTime);

        void showEndTimePicker(boolean isAllDay, long defaultTime, long currenTime);

        void setRecorder(Long uid, boolean disabled);

        void setRecorderDisplayUids(ArrayList<Long> displayUids);

        void setAttachmentVisible(boolean show);

        void setAddressVisible(boolean show);

        void setMeetingType(DingConstants.MeetingType meetingType, boolean isFromDelete);

        void updateTimeConflict(List<Long> participants);

        /**
         * Called by the presenter when a new form opens; the page answers through
         * Presenter.loadDraft.
         */
        void checkDraft();

        void setRepeatFrequencyVisible(boolean show);

        void setPoiItem(PoiItem poiItem);

        void setRepeatFrequency(RepeatFrequency frequency);
    }

    interface Presenter extends BasePresenter<PageView> {
        void onParticipantsChanged();

        void onRecorderChanged();

        void onAllDayChanged(boolean allDay);

        void onStartTimeClick();

        void onEndTimeClick();

        /**
         * Picker results arrive in epoch milliseconds, the same clock the presenter compares
         * against System.currentTimeMillis.
         */
        void onStartTimeSelected(long time);

        void onEndTimeSelected(long time);

        void onSubjectChanged();

        void onRemindClick();

        void onBack();

        void onSendClick();

        void onCheckConflictClick();

        void onRepeatFrequencyClick();

        void onLocationSelected(String location);

        void startLocation();

        /**
         * With false it only focuses the subject; with true it restores the saved draft first.
         */
        void loadDraft(boolean useDraft);

        /**
         * onStop saves the draft, and onDestroy stops later server answers from touching the page.
         */
        void onStop();

        void onDestroy();
    }
}
