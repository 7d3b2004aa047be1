/*
 * Forwards a mail into a single conversation by handing the account name, the server mail id and
 * the target conversation to the mail module's detail screen, with an optional confirmation step.
 * The mail module answers through a data callback. Success finishes the current page, and an
 * exception reports the failure code. Both are suppressed once onDestroy has set the destroyed
 * flag.
 */
package com.alibaba.android.dingtalkim.forward;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import unnamed.VideoEncodeCallback;

public class MailForwardHandler extends BaseForwardHandler {

    private String mMailAccountName;
    private String mMailServerId;

    /**
     * 标识Context已被destroy，不再执行后续回调
     */
    private volatile boolean mDestroy;

    public MailForwardHandler(String acountName, String mailId) {
        mMailAccountName = acountName;
        mMailServerId = mailId;
    }

    @Override
    protected boolean paramInvalidate() {
        return (!TextUtils.isEmpty(mMailAccountName) && !TextUtils.isEmpty(mMailServerId))
                && super.paramInvalidate();
    }

    @Override
    public boolean isSupportMultiple() {
        return false;
    }

    @Override
    protected void share2SingleConversationImpl(DingtalkBaseActivity activity,
            DingtalkConversation conversation, String content) {
        // The base-class entry point always skips the confirmation.
        share2SingleConversationImpl(activity,conversation,content,false);
    }

    public void share2SingleConversationImpl(DingtalkBaseActivity activity, DingtalkConversation conversation,
            String content, boolean showConfirm){

        unnamed.DataCallback<Void> listener = new unnamed.DataCallback() {
            @Override
            public void onProgress(Object o, int progress) {
            }

            @Override
            public void onDataReceived(Object arg0) {
                if (!mDestroy) {
                    // Checked so that a result arriving after onDestroy does not act on a
                    // destroyed page.
                    finishCurrentPage();
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (!mDestroy) {
                    // Passes the mail module's error code with no extra message.
                    onFail(code, null);
                }
            }
        };

        // conversation must be non-null; the mail module receives its wrapped mConversation.
        MailInterface.getInstance().showMailDetail(activity, mMailAccountName, mMailServerId, conversation.mConversation,showConfirm,listener);
    }

    @Override
    public void onDestroy() {
        // The flag is volatile, so callback threads see this write.
        mDestroy = true;
    }
}
