/*
 * Drives the ding create screen. `init` reads a DingCreateInfo from the opening intent into the
 * presenter's fields, puts the content on the view, refreshes every row and offers the saved draft
 * where drafts apply. A send passes through three steps. `send` checks receivers and the
 * attachment, `confirmSend` asks the view to build the content, and `submit` fills that content
 * from the view and the fields before handing it to `DingService.sendDing`. When the send
 * succeeds, the draft is cleared and the screen closes. `onExit` stores the screen's state in
 * draft slot 0 unless the ding was sent or drafts don't apply, and `restoreDraft` reads it back.
 * The `sending` flag allows one send in flight at a time.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.ding.base.objects.DingAttachmentModule;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingSent;
import com.alibaba.android.ding.base.objects.draft.DingContentAudio;
import com.alibaba.android.ding.base.objects.draft.DingDraftObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.wukong.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Presenter of the ding create screen. It holds what the new ding will be (from the create info
 * the screen was opened with, or from the saved draft), checks it and sends it through
 * {@link DingService}. A new ding left unsent is kept as a draft (slot {@link #DRAFT_SLOT}).
 */
public class DingCreatePresenter implements DingCreateContract.Presenter {

    /**
     * Single slot index used by `saveDraft`, `getDraft` and `clearDraft`, so `onExit`,
     * `restoreDraft` and `onSent` all touch the same stored draft.
     */
    static final int DRAFT_SLOT = 0;

    protected final DingCreateContract.UiView view;
    /**
     * Set by `init` and null before it; `init` closes the screen when the intent carries none,
     * which is why `getMailMessage` checks it for null.
     */
    protected DingCreateInfo createInfo;

    protected int bizType;
    protected int subType;
    protected String cid;
    protected String parentDingId;
    protected int dingFrom;
    /**
     * Copied from the create info's modify-selected-users flag; `isReceiverEditable` reads it.
     */
    protected boolean canSendToAll = true;
    /**
     * Filled only through `setUids`, so it holds no nulls or repeats; being final, the list
     * `getReceiverUids` hands out stays the same object across `init` and `restoreDraft`.
     */
    protected final List<Long> receiverUids = new ArrayList<Long>();
    protected final List<Long> participantUids = new ArrayList<Long>();
    /**
     * The defaults in these fields are what the screen shows when neither the create info nor a
     * draft sets a value.
     */
    protected DingtalkBaseConsts.DING_REMIND_TYPE_ENUM remindType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP;
    protected DingConstants.DING_SEND_TYPE sendType = DingConstants.DING_SEND_TYPE.SEND_NOW;
    /**
     * Milliseconds, used only with SEND_LATER; `submit` passes 0 instead once this time is no
     * longer in the future.
     */
    protected long sendTime;
    protected RepeatFrequency repeatFrequency = RepeatFrequency.NO_REPEAT;
    protected DingConstants.DING_DEADLINE_TYPE deadlineType = DingConstants.DING_DEADLINE_TYPE.UNSET;
    /**
     * Used only while `deadlineType` is SET and, in `submit`, only for task biz types.
     */
    protected long deadlineTime;
    protected DingConstants.DEADLINE_REMIND_TYPE deadlineRemindType = DingConstants.DEADLINE_REMIND_TYPE.DO_NOT_REMIND;
    protected boolean whisperMode;
    /** Content given ready-made by the opener (a message turned into a ding), or null. */
    protected ObjectDingSent dingContent;
    /**
     * True from `confirmSend` until building or sending ends; `send` and `confirmSend` return at
     * once while it is set, so a second tap starts no second send.
     */
    protected boolean sending;
    /**
     * Set by `onSent`; it stops `onExit` from saving the content that was just sent back as a
     * draft.
     */
    private boolean sent;
    /** Seed the repeat page was opened with (-1: not opened); its answer comes back by local broadcast. */
    private long repeatSeed = -1L;
    /**
     * Registered by `chooseRepeatFrequency` on first use and unregistered by `destroy`. It takes
     * an answer only when the broadcast's seed equals `repeatSeed`. For example, after opening
     * with seed 5000, a broadcast with no seed reads as -1 and is dropped.
     */
    private final BroadcastReceiver repeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable data = intent.getSerializableExtra("intent_key_repeat_mode_data");
            // Both checks must pass: the data must be a RepeatFrequency and the seed must match
            // the open that is now current.
            if (data instanceof RepeatFrequency && intent.getLongExtra("intent_key_menu_seed", -1L) == repeatSeed) {
                setRepeatFrequency((RepeatFrequency) data);
            }
        }
    };

    public DingCreatePresenter(DingCreateContract.UiView view) {
        this.view = view;
        // The view gets its presenter here, so the view can call back as soon as construction
        // ends.
        view.setPresenter(this);
    }

    @Override
    public void init(Intent intent) {
        // The create info is required; without it there is nothing to create, and the screen
        // closes before any field is read.
        createInfo = (DingCreateInfo) IntentUtils.getSerializableExtra(intent, DingNavigator.KEY_CREATE_INFO);
        if (createInfo == null) {
            view.close();
            return;
        }
        bizType = createInfo.getBizType();
        subType = createInfo.getSubBizType();
        cid = createInfo.getCid();
        parentDingId = createInfo.getParentDingIdStr();
        dingFrom = createInfo.getSourceFrom();
        canSendToAll = createInfo.isCanModifySelectUsers();
        // Both lists are cleared first and then filled with the distinct non-null uids from the
        // info.
        setUids(receiverUids, createInfo.getSelectedUsers());
        setUids(participantUids, createInfo.getTaskCCUserList());
        if (createInfo.getAlertType() != null) {
            remindType = createInfo.getAlertType();
        }
        // An alert date counts only while it is in the future. For example, with now at 1000 and
        // an alert date of 500, the send stays at SEND_NOW.
        if (createInfo.getAlertDate() > System.currentTimeMillis()) {
            sendType = DingConstants.DING_SEND_TYPE.SEND_LATER;
            sendTime = createInfo.getAlertDate();
        }
        if (createInfo.getCycleRemindRuleObject() != null) {
            repeatFrequency = RepeatFrequency.convertToFrequency(createInfo.getCycleRemindRuleObject());
        }
        // A deadline of 0 or less means no deadline, so `deadlineType` stays UNSET.
        if (createInfo.getTaskDeadlineTime() > 0) {
            deadlineType = DingConstants.DING_DEADLINE_TYPE.SET;
            deadlineTime = createInfo.getTaskDeadlineTime();
        }
        if (createInfo.getTaskRemind() != null) {
            deadlineRemindType = createInfo.getTaskRemind();
        }
        whisperMode = createInfo.isDingInWhisperMode();
        // A message passed in becomes the ready-made content, which also turns drafts off through
        // `isDraftAvailable`.
        if (createInfo.getMessage() != null) {
            dingContent = ObjectDingSent.fromMessage(createInfo.getMessage());
        }
        showContent(createInfo.getContent(), createInfo.getDingContentAudio(), createInfo.getAttachmentObjects());
        view.setContentFocusable(createInfo.isContentEditable());
        view.setGroupTaskVisible(false);
        view.setConversationBoardVisible(false);
        // The rows are redrawn from the fields just set. Only after that is the view asked to
        // offer the draft, because `restoreDraft` may overwrite those fields.
        refreshAll();
        if (isDraftAvailable()) {
            view.checkDraft();
        }
    }

    /**
     * Replaces the contents of `target` with `uids` in their order, skipping nulls and repeats.
     * For example, [3, null, 3, 7] gives [3, 7], and a null `uids` leaves `target` empty.
     */
    static void setUids(List<Long> target, List<Long> uids) {
        target.clear();
        if (uids != null) {
            for (Long uid : uids) {
                if (uid != null && !target.contains(uid)) {
                    target.add(uid);
                }
            }
        }
    }

    /** Puts text, a recording and an attachment on the screen. */
    protected void showContent(String text, DingContentAudio audio, List<DingAttachmentObject> attachments) {
        // A recording replaces text only when it has a local file path. Otherwise the text, or an
        // empty string for null, is set as both the original and the current content.
        if (audio != null && !TextUtils.isEmpty(audio.getAudioLocalUrl())) {
            view.switchToAudioMode(audio.getAudioLocalUrl(), audio.getAudioVolumes(), audio.getDuration(), !isEditMode());
        } else {
            CharSequence content = text == null ? "" : text;
            view.setOriginTextContent(content);
            view.setTextContent(content);
            view.switchToTextMode(isEditMode());
        }
        // Only the first attachment is shown. It is marked NOT_NEED_UPLOAD, so the upload check in
        // `send` and the draft copy in `onExit` both accept it.
        if (attachments != null && !attachments.isEmpty() && attachments.get(0) != null) {
            DingAttachmentModule module = new DingAttachmentModule();
            module.attachmentObject = attachments.get(0);
            module.uploadStatus = DingAttachmentModule.UploadStatus.NOT_NEED_UPLOAD;
            view.setAttachmentModule(module);
        }
    }

    /**
     * Asks the view to redraw each row from the presenter's getters; it runs after `init` and
     * `restoreDraft` change many fields at once.
     */
    protected void refreshAll() {
        view.refreshTitle();
        view.refreshReceiverSelector();
        view.refreshRemindType();
        view.refreshSendTime();
        view.refreshRepeatFrequency();
        view.refreshMoreContent();
        view.refreshDeadline();
        view.refreshParticipantSelector();
        view.refreshWhisperMode();
        view.invalidateMenu();
    }

    @Override
    public void destroy() {
        sending = false;
        // A `repeatSeed` other than -1 means `chooseRepeatFrequency` registered the receiver, so
        // only then is it unregistered.
        if (repeatSeed != -1L) {
            LocalBroadcaster.getInstance().unregisterReceiver(repeatReceiver);
        }
    }

    @Override
    public void send() {
        if (sending) {
            return;
        }
        // The view's receiver list is checked here, not `receiverUids`; a null or empty list stops
        // the send and shows the receiver tip.
        if (view.getReceiverUids() == null || view.getReceiverUids().isEmpty()) {
            view.showError("-1", view.getResString(AppResources.string.ding_receiver_tip));
            return;
        }
        DingAttachmentModule attachment = view.getAttachmentModule();
        // An attachment that is still uploading or has failed blocks the send until its upload
        // ends.
        if (attachment != null && (attachment.uploadStatus == DingAttachmentModule.UploadStatus.UPLOADING
                || attachment.uploadStatus == DingAttachmentModule.UploadStatus.UPLOAD_FAILED)) {
            view.showError("-1", view.getResString(R.string.ding_upload_error_prompt));
            return;
        }
        confirmSend(false, false);
    }

    @Override
    public void confirmSend(final boolean ignoreQuota, final boolean ignorePrevent) {
        if (sending) {
            return;
        }
        // `sending` is set before the content is built, so repeated calls return. Each failure
        // path below clears it and dismisses loading; success goes on to `submit`, where `onSent`
        // or `onSendFailed` clears it.
        sending = true;
        view.showLoading();
        view.buildDingContent(new Callback<ObjectDingSent>() {
            @Override
            public void onSuccess(ObjectDingSent ding) {
                // When the view builds nothing, the ready-made content from `init` is used, so a
                // ding made from a message still sends with no typed text.
                if (ding == null && dingContent != null) {
                    ding = dingContent;
                }
                if (ding == null) {
                    sending = false;
                    view.dismissLoading();
                    view.showError("-1", view.getResString(AppResources.string.ding_no_content));
                    return;
                }
                submit(ding);
            }

            @Override
            public void onException(String code, String reason) {
                sending = false;
                view.dismissLoading();
                view.showError(code, reason);
            }

            @Override
            public void onProgress(ObjectDingSent data, int progress) {
            }
        });
    }

    /** Fills the ding with what the screen holds and sends it. */
    protected void submit(ObjectDingSent ding) {
        // Copies are taken so that edits on screen during the send don't change the lists handed
        // to `sendDing`.
        List<Long> receivers = new ArrayList<Long>(view.getReceiverUids());
        List<Long> participants = view.getParticipantUids() == null ? null : new ArrayList<Long>(view.getParticipantUids());
        ding.bizType = bizType;
        // `parseLong` is given 0 as its fallback, so 0 is the parent id when there is no parent.
        ding.parentId = MessageUtil.parseLong(parentDingId, 0L);
        ding.setWhisperMode(view.isWhisperModeChecked());
        // The deadline and its reminder are set only for task biz types with a deadline chosen.
        // The reminder's flag is true for any type except DO_NOT_REMIND.
        if (isTask() && deadlineType == DingConstants.DING_DEADLINE_TYPE.SET) {
            ding.setTaskDeadline(deadlineTime);
            ding.setTaskRemind(deadlineRemindType.getValue(), deadlineRemindType != DingConstants.DEADLINE_REMIND_TYPE.DO_NOT_REMIND);
        }
        DingAttachmentModule attachment = view.getAttachmentModule();
        if (attachment != null && attachment.attachmentObject != null) {
            ding.addAttachment(attachment.attachmentObject);
        }
        long me = AccountManager.getInstance().getCurrentUid();
        // The identity is Both when the current user is among the receivers or participants, and
        // Sender otherwise. For example, user 5 with receivers [5, 9] gives Both.
        ding.setIdentity(receivers.contains(me) || (participants != null && participants.contains(me))
                ? ObjectDing.Identity.Both : ObjectDing.Identity.Sender);
        ding.setUuid(UUID.randomUUID().toString());
        // The view's remind type takes precedence; the field is the fallback when the view has
        // none.
        DingtalkBaseConsts.DING_REMIND_TYPE_ENUM type = view.getRemindType() != null ? view.getRemindType() : remindType;
        // A scheduled time is passed only while it is still in the future, otherwise 0. For
        // example, a send time of 500 with now at 1000 passes 0.
        long time = sendType == DingConstants.DING_SEND_TYPE.SEND_LATER && sendTime > System.currentTimeMillis() ? sendTime : 0L;
        DingService.getInstance().sendDing(ding, DingTaskUtil.toNotificationType(type), time, receivers, participants, new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                // A result that isn't an ObjectDing is still reported, with the result flag false
                // and no id or text.
                notifyCreateResult(data instanceof ObjectDing ? (ObjectDing) data : null);
                onSent();
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                onSendFailed(code, reason);
            }
        });
    }

    /**
     * Tells who opened the create page (a web page's biz.ding.create, listening for
     * "action_ding_create_result") that the ding was sent: its id and text.
     */
    private static void notifyCreateResult(ObjectDing ding) {
        Intent result = new Intent("action_ding_create_result");
        // The boolean tells whether a ding came back; the id and text extras are added only in
        // that case.
        result.putExtra("key_ding_create_result", ding != null);
        if (ding != null) {
            result.putExtra("key_ding_create_result_ding_id", ding.getDingId());
            result.putExtra("key_ding_create_result_ding_text", DingService.textOf(ding));
        }
        LocalBroadcaster.getInstance().sendBroadcast(result);
    }

    protected void onSent() {
        // The draft is cleared even when the view is gone; dismissing the loading indicator and
        // closing the screen happen only while the view is active.
        sending = false;
        sent = true;
        DingDraftManager.getInstance().clearDraft(DRAFT_SLOT);
        if (view.isActive()) {
            view.dismissLoading();
            view.close();
        }
    }

    protected void onSendFailed(String code, String reason) {
        // Clearing `sending` lets the user try again; the error is shown only on an active view.
        sending = false;
        if (view.isActive()) {
            view.dismissLoading();
            view.showError(code, reason);
        }
    }

    @Override
    public void restoreDraft(boolean restore) {
        // A false answer leaves the values set by `init` as they are.
        if (!restore) {
            return;
        }
        DingDraftObject draft = DingDraftManager.getInstance().getDraft(DRAFT_SLOT);
        if (draft == null) {
            return;
        }
        // Reads the draft the same way `init` reads the create info: past send times and deadlines
        // of 0 or less are ignored.
        setUids(receiverUids, draft.getReceiveUidList());
        setUids(participantUids, draft.getTaskCCUserList());
        if (draft.getSendTypeEnum() != null) {
            remindType = draft.getSendTypeEnum();
        }
        if (draft.getDingSendTime() > System.currentTimeMillis()) {
            sendType = DingConstants.DING_SEND_TYPE.SEND_LATER;
            sendTime = draft.getDingSendTime();
        }
        if (draft.getCycleRemindRuleObject() != null) {
            repeatFrequency = RepeatFrequency.convertToFrequency(draft.getCycleRemindRuleObject());
        }
        if (draft.getTaskDeadlineTime() > 0) {
            deadlineType = DingConstants.DING_DEADLINE_TYPE.SET;
            deadlineTime = draft.getTaskDeadlineTime();
        }
        if (draft.getTaskRemindEnum() != null) {
            deadlineRemindType = draft.getTaskRemindEnum();
        }
        whisperMode = draft.isDingInWhisperMode();
        // The remind type is pushed straight to the view because `submit` and `onExit` prefer the
        // view's value over the field.
        view.setRemindType(remindType);
        showContent(draft.getContent(), draft.getDingContentAudio(), draft.getDingAttachmentDataList());
        refreshAll();
    }

    @Override
    public boolean isDraftAvailable() {
        // Drafts apply only to a fresh top-level ding: not edit mode, no parent ding and no
        // ready-made content. Creating a sub task, which has a parent id set, therefore never
        // reads or writes slot 0.
        return !isEditMode() && TextUtils.isEmpty(parentDingId) && dingContent == null;
    }

    @Override
    public void onExit() {
        // Nothing is saved after a successful send or where drafts don't apply.
        if (sent || !isDraftAvailable()) {
            return;
        }
        // Only the active mode's content is kept: the text in text mode, the recording in audio
        // mode.
        String text = view.isAudioMode() ? null : view.getTextContent();
        DingContentAudio audio = view.isAudioMode() ? view.getDraftAudio() : null;
        List<Long> receivers = view.getReceiverUids();
        // Blank content clears any older draft instead of saving a new one. Blank means null,
        // empty or whitespace-only text with no recording; for example, text of two spaces removes
        // slot 0.
        if (TextUtils.isEmpty(text == null ? null : text.trim()) && audio == null) {
            DingDraftManager.getInstance().clearDraft(DRAFT_SLOT);
            return;
        }
        DingDraftObject draft = new DingDraftObject();
        draft.setBizType(bizType);
        draft.setSubBizType(subType);
        draft.setContent(text);
        draft.setDingContentAudio(audio);
        draft.setReceiveUidList(receivers == null ? null : new ArrayList<Long>(receivers));
        List<Long> participants = view.getParticipantUids();
        draft.setTaskCCUserList(participants == null ? null : new ArrayList<Long>(participants));
        DingtalkBaseConsts.DING_REMIND_TYPE_ENUM type = view.getRemindType() != null ? view.getRemindType() : remindType;
        draft.setSendType(type.getValue());
        // The send time is stored as it is under SEND_LATER, even if it has already passed;
        // `restoreDraft` drops a past one.
        draft.setDingSendTime(sendType == DingConstants.DING_SEND_TYPE.SEND_LATER ? sendTime : 0L);
        // Stored in the rule form that `restoreDraft` turns back into a frequency with
        // `convertToFrequency`.
        draft.setCycleRemindRuleObject(RepeatFrequency.genRepeatRemindInfo(repeatFrequency, null));
        draft.setTaskDeadlineTime(deadlineType == DingConstants.DING_DEADLINE_TYPE.SET ? deadlineTime : 0L);
        draft.setTaskRemind(deadlineRemindType.getValue());
        draft.setDingInWhisperMode(view.isWhisperModeChecked());
        DingAttachmentModule attachment = view.getAttachmentModule();
        // An attachment is stored only when its upload isn't running and hasn't failed, so a
        // restored draft never shows one that still needs uploading.
        if (attachment != null && attachment.attachmentObject != null
                && attachment.uploadStatus != DingAttachmentModule.UploadStatus.UPLOADING
                && attachment.uploadStatus != DingAttachmentModule.UploadStatus.UPLOAD_FAILED) {
            List<DingAttachmentObject> list = new ArrayList<DingAttachmentObject>();
            list.add(attachment.attachmentObject);
            draft.setDingAttachmentDataList(list);
        }
        DingDraftManager.getInstance().saveDraft(DRAFT_SLOT, draft);
    }

    @Override
    public ObjectDingSent getDingContent() {
        return dingContent;
    }

    @Override
    public boolean isEditMode() {
        // Always false here, so every edit-mode check in this class allows edits and drafts.
        return false;
    }

    @Override
    public boolean isTask() {
        return DingTaskUtil.isTask(bizType);
    }

    @Override
    public int getBizType() {
        return bizType;
    }

    @Override
    public int getSubType() {
        return subType;
    }

    @Override
    public String getCid() {
        return cid;
    }

    @Override
    public String getParentDingId() {
        return parentDingId;
    }

    @Override
    public int getDingFrom() {
        return dingFrom;
    }

    @Override
    public boolean getMailMessage() {
        // True only when a message was passed in and the source type is "mail"; false before
        // `init`.
        return createInfo != null && createInfo.getMessage() != null && "mail".equals(createInfo.getSourceType());
    }

    @Override
    public boolean canSendToAll() {
        return canSendToAll;
    }

    @Override
    public boolean isReceiverEditable() {
        return !isEditMode() && canSendToAll;
    }

    @Override
    public List<Long> getReceiverUids() {
        // Returns the field itself, not a copy, so callers that change it change the presenter's
        // state.
        return receiverUids;
    }

    @Override
    public List<Long> getParticipantUids() {
        return participantUids;
    }

    @Override
    public int getParticipantCount() {
        return participantUids.size();
    }

    @Override
    public DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getRemindType() {
        return remindType;
    }

    @Override
    public boolean isRemindTypeEnabled() {
        return !isEditMode();
    }

    @Override
    public DingConstants.DING_SEND_TYPE getSendType() {
        return sendType;
    }

    @Override
    public void setSendType(DingConstants.DING_SEND_TYPE sendType) {
        // A null argument resets to SEND_NOW; `sendTime` is kept apart, so switching back to
        // SEND_LATER reuses the last time.
        this.sendType = sendType == null ? DingConstants.DING_SEND_TYPE.SEND_NOW : sendType;
    }

    @Override
    public long getSendTime() {
        return sendTime;
    }

    @Override
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public boolean isSendTimeEditable() {
        return !isEditMode();
    }

    @Override
    public boolean isFixedTimeRemind() {
        // Needs both SEND_LATER and a positive time, so SEND_LATER with a time of 0 doesn't count
        // as fixed.
        return sendType == DingConstants.DING_SEND_TYPE.SEND_LATER && sendTime > 0;
    }

    @Override
    public RepeatFrequency getRepeatFrequency() {
        return repeatFrequency;
    }

    @Override
    public boolean isRepeatFrequencyEditable() {
        return !isEditMode();
    }

    @Override
    public void chooseRepeatFrequency() {
        Activity activity = view.getActivity();
        // The receiver is registered only on the first open, while the seed is still -1. The seed
        // then becomes the current `sendTime`, which the repeat page's broadcast must carry back
        // to be accepted.
        if (activity != null && isRepeatFrequencyEditable()) {
            if (repeatSeed == -1L) {
                LocalBroadcaster.getInstance(activity).registerReceiver(repeatReceiver, new IntentFilter("com.workapp.ding.choose.repeat.mode"));
            }
            repeatSeed = sendTime;
            DingNavigator.nav2RepeatFrequency(activity, repeatFrequency, sendTime);
        }
    }

    /** The repeat the user chose on the repeat page. */
    public void setRepeatFrequency(RepeatFrequency frequency) {
        // A null frequency falls back to NO_REPEAT, and the row is redrawn at once.
        repeatFrequency = frequency == null ? RepeatFrequency.NO_REPEAT : frequency;
        view.refreshRepeatFrequency();
    }

    @Override
    public DingConstants.DING_DEADLINE_TYPE getDeadlineType() {
        return deadlineType;
    }

    @Override
    public void setDeadlineType(DingConstants.DING_DEADLINE_TYPE deadlineType) {
        // A null argument falls back to UNSET, which `submit` and `onExit` treat as no deadline.
        this.deadlineType = deadlineType == null ? DingConstants.DING_DEADLINE_TYPE.UNSET : deadlineType;
    }

    @Override
    public long getDeadlineTime() {
        return deadlineTime;
    }

    @Override
    public void setDeadlineTime(long deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    @Override
    public DingConstants.DEADLINE_REMIND_TYPE getDeadlineRemindType() {
        return deadlineRemindType;
    }

    @Override
    public void setDeadlineRemindType(DingConstants.DEADLINE_REMIND_TYPE remindType) {
        // A null argument falls back to DO_NOT_REMIND, which `submit` sends with its reminder flag
        // false.
        this.deadlineRemindType = remindType == null ? DingConstants.DEADLINE_REMIND_TYPE.DO_NOT_REMIND : remindType;
    }

    @Override
    public boolean isWhisperMode() {
        return whisperMode;
    }

    @Override
    public void setWhisperMode(boolean whisperMode) {
        this.whisperMode = whisperMode;
    }

    @Override
    public boolean isWhisperModeEditable() {
        return !isEditMode();
    }

    @Override
    public void chooseConversationBoard() {
        // The conversation board row is hidden on this screen (setConversationBoardVisible(false)),
        // so there is nothing to choose.
        view.setConversationBoardVisible(false);
    }
}
