/*
 * Passes a share that came from another app's SDK to a ShareDelegate. For the one chosen
 * conversation, the delegate shares into its underlying Conversation. Leaving with back reports a
 * user cancel to the calling app.
 */
package com.alibaba.android.dingtalkim.forward;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.models.ShareDelegate;

/**
 * Describe: 通用SDK分享逻辑
 */
public class ShareSdkForwardHandler extends BaseForwardHandler {

    private ShareDelegate mShareDelegate;

    public ShareSdkForwardHandler(ShareDelegate shareDelegate) {
        super();
        mShareDelegate = shareDelegate;
    }

    @Override
    public boolean isSupportMultiple() {
        return false;
    }

    @Override
    public void onBackPressed(DingtalkBaseActivity activity) {
        super.onBackPressed(activity);
        // The cancel is reported after the parent's back handling, and only when both the delegate
        // and the activity are present.
        if (mShareDelegate != null && activity != null) {
            mShareDelegate.callback2ThirdAppUserCancel();
        }
    }

    /**
     * Only a null delegate counts as invalid; the parent's check is not consulted here.
     */
    @Override
    protected boolean paramInvalidate() {
        return mShareDelegate == null;
    }

    @Override
    protected void share2SingleConversationImpl(DingtalkBaseActivity activity, DingtalkConversation dingtalkConversation, String leavingWords) {
        // leavingWords is not passed on; only the wrapped Conversation reaches the delegate.
        mShareDelegate.share2Conversation(dingtalkConversation.mConversation);
    }
}
