/*
 * Runs the base create presenter's init, then fetches the ding whose id the create info carries
 * and copies its receivers, remind type, deadline, text and attachments into the inherited editor
 * state before redrawing the screen. On submit it sends the edited text, remind type and remind
 * time through updateDing. For a task with a deadline set, a second call then updates the
 * deadline, and onSent runs only after the last call succeeds. A failed or empty load shows an
 * error and closes the screen.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;
import com.alibaba.android.ding.base.objects.ObjectDingSent;
import com.alibaba.android.ding.data.idl.service.IDLDingService;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;


/**
 * Presenter of the ding create screen when it edits a ding already sent: the ding is loaded by its
 * id, only its text, remind time and (for a task) deadline can change, and saving sends
 * IDLDingService.updateDing. No draft is kept.
 */
public class DingEditPresenter extends DingCreatePresenter {

    private ObjectDing editedDing;
    private long dingId;

    public DingEditPresenter(DingCreateContract.UiView view) {
        super(view);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Without create info there is nothing to load; dingId then stays 0, so a later submit
        // fails with "no ding id".
        if (createInfo == null) {
            return;
        }
        // A missing or unparseable id parses to 0, which submit rejects; the fetch below still
        // uses the raw id string.
        dingId = MessageUtil.parseLong(createInfo.getDingIdStr(), 0L);
        view.showLoading();
        DingService.getInstance().getDingById(createInfo.getDingIdStr(), new DataCallback<ObjectDing>() {
            @Override
            public void onDataReceived(ObjectDing ding) {
                // The screen may have closed while the fetch ran; in that case no view call is
                // made at all, not even dismissLoading.
                if (!view.isActive()) {
                    return;
                }
                view.dismissLoading();
                // With no ding there is nothing to edit, so the error is shown and the screen
                // closes rather than showing an empty editor.
                if (ding == null) {
                    view.showError("-1", view.getResString(AppResources.string.ding_no_content));
                    view.close();
                    return;
                }
                showDing(ding);
            }

            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                // Same guard as on success: a screen that is no longer active gets no error or
                // close call.
                if (view.isActive()) {
                    view.dismissLoading();
                    view.showError(code, reason);
                    view.close();
                }
            }
        });
    }

    /**
     * Fills the inherited fields first, so the remind type is mapped before view.setRemindType and
     * refreshAll runs last, redrawing from the complete state.
     */
    void showDing(ObjectDing ding) {
        editedDing = ding;
        bizType = ding.bizType;
        setUids(receiverUids, ding.getReceiverUids());
        // CALL and SMS keep their kind; any other notification type, null included, becomes the
        // in-app reminder.
        if (ding.getTypeNotification() == ObjectDing.TypeNotification.CALL) {
            remindType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.CALL;
        } else if (ding.getTypeNotification() == ObjectDing.TypeNotification.SMS) {
            remindType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.SMS;
        } else {
            remindType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP;
        }
        // A deadline of 0 or less leaves deadlineType and deadlineTime as the base init set them.
        if (ding.getDeadline() > 0) {
            deadlineType = DingConstants.DING_DEADLINE_TYPE.SET;
            deadlineTime = ding.getDeadline();
        }
        ObjectDingContent content = ding.getDingContent();
        // Only text content is carried into the editor; any other content kind leaves the text
        // null while attachments are still shown.
        String text = content instanceof ObjectDingContent.ContentText
                ? ((ObjectDingContent.ContentText) content).getTextContent() : null;
        showContent(text, null, ding.getAttachments());
        view.setRemindType(remindType);
        refreshAll();
    }

    @Override
    public boolean isEditMode() {
        return true;
    }

    @Override
    public boolean isDraftAvailable() {
        return false;
    }

    @Override
    protected void submit(ObjectDingSent ding) {
        // dingId is 0 or less when the id was missing or unparseable, so the update is never sent.
        if (dingId <= 0) {
            onSendFailed("-1", "no ding id");
            return;
        }
        final String text = DingService.textOf(ding);
        if (TextUtils.isEmpty(text)) {
            onSendFailed("-1", view.getResString(AppResources.string.ding_no_content));
            return;
        }
        UpdateDingModel model = new UpdateDingModel();
        model.dingId = dingId;
        model.content = text;
        // The remind type picked on screen wins; the one loaded from the ding is only the fallback
        // when the view reports none.
        DingtalkBaseConsts.DING_REMIND_TYPE_ENUM type = view.getRemindType() != null ? view.getRemindType() : remindType;
        model.remindType = DingTaskUtil.toNotificationType(type).getValue();
        // A remind time is sent only when the send type is SEND_LATER; every other send type sends
        // 0.
        model.remindTime = sendType == DingConstants.DING_SEND_TYPE.SEND_LATER ? sendTime : 0L;
        ServiceLocator.get(IDLDingService.class).updateDing(model, new UpdateCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                // The deadline goes in a second request made only after the content update
                // succeeded; if it fails, onSendFailed is called even though the content update
                // was already accepted.
                if (isTask() && deadlineType == DingConstants.DING_DEADLINE_TYPE.SET) {
                    ServiceLocator.get(IDLDingService.class).updateDingDeadLine(dingId, deadlineTime,
                            new UpdateCallback(new DataCallback() {
                                @Override
                                public void onDataReceived(Object result) {
                                    onSent();
                                }

                                @Override
                                public void onProgress(Object result, int progress) {
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    onSendFailed(code, reason);
                                }
                            }));
                } else {
                    onSent();
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                onSendFailed(code, reason);
            }
        }));
    }

    /**
     * Lets a DataCallback be handed to updateDing and updateDingDeadLine, which take this type;
     * the wrapped target receives the outcome.
     */
    static final class UpdateCallback extends ResultCallback<Void> implements Callback2<Void> {
        UpdateCallback(DataCallback<?> target) {
            super(null, target);
        }
    }
}
