/*
 * Declares the two sides of the ding create/edit screen as nested interfaces in a holder that
 * cannot be instantiated. The presenter is bound to a UiView through BasePresenter. It owns the
 * ding's state behind getter, setter and editable-flag methods, and offers the actions init, send,
 * confirmSend, restoreDraft, onExit and destroy. The view renders state through its refresh
 * methods and hands back the user's text, audio, attachments, receivers and switches. Receiver,
 * participant and remind-type queries are declared on both sides.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.ding.base.objects.DingAttachmentModule;
import com.alibaba.android.ding.base.objects.ObjectDingSent;
import com.alibaba.android.ding.base.objects.draft.DingContentAudio;
import com.alibaba.android.ding.widget.VoicePlayView;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.List;

/**
 * Contract of the ding create/edit screen: the presenter holds what the ding will be (receivers,
 * times, reminders, content) and sends it; the view shows that state and reports the user's input.
 */
public final class DingCreateContract {

    /**
     * Private, so only the nested interfaces are ever used.
     */
    private DingCreateContract() {
    }

    public interface Presenter extends BasePresenter<UiView> {
        void init(Intent intent);

        void destroy();

        /** Checks the input and sends the ding (or saves the edit). */
        void send();

        /** Sends after the user confirmed an alert: ignoring the call quota and/or the receivers' prevention. */
        void confirmSend(boolean ignoreQuota, boolean ignorePrevent);

        /** Takes the saved draft over (true) or drops it (false). */
        void restoreDraft(boolean restore);

        /**
         * Tells whether a saved draft exists for restoreDraft to take over or drop.
         */
        boolean isDraftAvailable();

        /** Called when the user leaves the screen: an unsent new ding is kept as a draft. */
        void onExit();

        /**
         * Same type that the view's buildDingContent delivers through its callback.
         */
        ObjectDingSent getDingContent();

        boolean isEditMode();

        boolean isTask();

        int getBizType();

        int getSubType();

        String getCid();

        String getParentDingId();

        int getDingFrom();

        boolean getMailMessage();

        boolean canSendToAll();

        boolean isReceiverEditable();

        List<Long> getReceiverUids();

        List<Long> getParticipantUids();

        /**
         * A count kept next to the participant uid list, so the two are read separately.
         */
        int getParticipantCount();

        /**
         * Same enum that the view reads and writes with its own getRemindType and setRemindType.
         */
        DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getRemindType();

        boolean isRemindTypeEnabled();

        DingConstants.DING_SEND_TYPE getSendType();

        void setSendType(DingConstants.DING_SEND_TYPE sendType);

        /**
         * Send time is a long set separately from the send type; isSendTimeEditable reports
         * whether it may be changed.
         */
        long getSendTime();

        void setSendTime(long sendTime);

        boolean isSendTimeEditable();

        boolean isFixedTimeRemind();

        RepeatFrequency getRepeatFrequency();

        boolean isRepeatFrequencyEditable();

        /**
         * Takes no arguments and returns nothing, so the chosen frequency is read back through
         * getRepeatFrequency.
         */
        void chooseRepeatFrequency();

        /**
         * Deadline type, time and deadline remind type are each set on their own, so the presenter
         * holds all three independently.
         */
        DingConstants.DING_DEADLINE_TYPE getDeadlineType();

        void setDeadlineType(DingConstants.DING_DEADLINE_TYPE deadlineType);

        long getDeadlineTime();

        void setDeadlineTime(long deadlineTime);

        DingConstants.DEADLINE_REMIND_TYPE getDeadlineRemindType();

        void setDeadlineRemindType(DingConstants.DEADLINE_REMIND_TYPE remindType);

        boolean isWhisperMode();

        void setWhisperMode(boolean whisperMode);

        boolean isWhisperModeEditable();

        /**
         * Its view counterpart is setConversationBoard, which takes the board name and whether it
         * is editable.
         */
        void chooseConversationBoard();
    }

    public interface UiView {
        /**
         * Takes a raw BasePresenter rather than the typed Presenter, so the view can be bound
         * without a cast.
         */
        void setPresenter(BasePresenter presenter);

        void showLoading();

        void dismissLoading();

        void showProgressDialog(int arg);

        void dismissProgressDialog();

        void showError(String code, String reason);

        boolean isActive();

        void close();

        Activity getActivity();

        String getResString(int arg);

        void refreshTitle();

        void refreshReceiverSelector();

        void setRemindTypeTitle(int arg);

        void refreshRemindType();

        void updateRemindTypeSelector();

        DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getRemindType();

        void setRemindType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM arg);

        void refreshRepeatFrequency();

        void refreshSendTime();

        void refreshMoreContent();

        void refreshDeadline();

        void refreshParticipantSelector();

        void refreshWhisperMode();

        /**
         * The alert texts arrive as CharSequence, so styled text can be shown. confirmSend is the
         * presenter call for sending once such an alert is confirmed.
         */
        void showQuotaAlert(CharSequence arg);

        void showCallTypeTooManyAlert(boolean arg);

        void showIgnoreAndSendAlert(CharSequence arg);

        List<Long> getReceiverUids();

        List<Long> getParticipantUids();

        boolean isDeadlineVisible();

        String getTextContent();

        boolean isAudioMode();

        void setSendEnabled(boolean arg);

        void setOriginTextContent(CharSequence arg);

        void setContentFocusable(boolean arg);

        void setContentVisible(boolean arg);

        void setTextContent(CharSequence arg);

        DingContentAudio getDraftAudio();

        void setVoicePlayVisible(boolean arg);

        void setVoiceMessageId(String arg);

        void setVoiceMessage(Message arg);

        void setVoicePlayListener(VoicePlayView.VoicePlayCallback arg);

        void setVoiceDingInfo(String dingId, String commentId, String authCode);

        void setVoiceAudioContent(MessageContent.AudioContent arg);

        void setVoiceScheme(VoicePlayView.SCHEME arg);

        DingAttachmentModule getAttachmentModule();

        void setAttachmentModule(DingAttachmentModule arg);

        boolean isWhisperModeChecked();

        void switchToTextMode(boolean arg);

        /**
         * Takes the audio's media id, volume samples, duration and editability in one call;
         * switchToTextMode leads back to text input.
         */
        void switchToAudioMode(String mediaId, List<Integer> volumes, long duration, boolean editable);

        /**
         * The content is delivered through the callback, not returned, so whatever follows must
         * continue inside that callback.
         */
        void buildDingContent(Callback<ObjectDingSent> arg);

        void invalidateMenu();

        void checkDraft();

        void setGroupTaskVisible(boolean arg);

        void setGroupTaskChecked(boolean arg);

        boolean isGroupTaskChecked();

        void setConversationBoardVisible(boolean arg);

        /**
         * Board name and editability are set together, so the view cannot show a board without
         * deciding whether it may change.
         */
        void setConversationBoard(String boardName, boolean editable);
    }
}
