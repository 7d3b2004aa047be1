package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.util.ShareForwardUtils;
import com.alibaba.android.dingtalkim.forward.ForwardUtils;

import java.util.List;

/**
 * Forward confirmation under a title of the caller's choosing: turns the picked conversation into
 * recipients and shows the forward dialog (ShareForwardUtils) for them, with the recipients'
 * avatars and names filled by ForwardUtils. The caller's callback hears confirm (with the text
 * typed into the dialog), cancel, and the binding of the tip line.
 */
public final class ForwardRecipientHelper {

    public interface ConfirmCallback {
        void onConfirm(String content);

        void onCancel();

        void onBindTip(TextView tipText);

        void onBindAppendHint(EditText editText);
    }

    private ForwardRecipientHelper() {
    }

    /** The conversation as a one-element recipient list; null for a conversation that can't be one. */
    public static List<MessageRecipientDataObject> toRecipients(DingtalkConversation conversation) {
        return ForwardUtils.convert2MessageRecipientDataList(conversation);
    }

    public static void showForwardConfirm(DingtalkBaseActivity activity, List<MessageRecipientDataObject> recipients,
                                          String title, final ConfirmCallback callback) {
        ShareForwardUtils.OnDialogListener listener = callback == null ? null : new ShareForwardUtils.OnDialogListener() {
            @Override
            public void onPositiveClick(String msg, String cid) {
                callback.onConfirm(msg);
            }

            @Override
            public void onNegativeClick(String cid) {
                callback.onCancel();
            }

            @Override
            public void onFillTipInfo(TextView textView) {
                callback.onBindTip(textView);
            }
        };
        ShareForwardUtils.showForwardDialog(activity, recipients, title, listener,
                new ShareForwardUtils.AvatarUserNameListener() {
                    @Override
                    public void fillAvatarImageView(AvatarImageView imageView, MessageRecipientDataObject messageData) {
                        ForwardUtils.fillAvatarImageView(imageView, messageData);
                    }

                    @Override
                    public void fillUserName(TextView textView, MessageRecipientDataObject messageData) {
                        ForwardUtils.fillUserName(textView, messageData);
                    }
                });
    }
}
