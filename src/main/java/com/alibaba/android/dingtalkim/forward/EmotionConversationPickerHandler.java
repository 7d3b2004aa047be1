/*
 * Builds no message itself: the package id and full description given at construction, together
 * with the chosen conversation, are put into an Intent and handed with the activity to an injected
 * ActivityLogicInjecter through doLogic. A null delegate makes the parameters invalid, and only
 * one conversation may be picked.
 */
package com.alibaba.android.dingtalkim.forward;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EmotionConversationPickerHandler extends BaseForwardHandler {
    private static transient IpChange $ipChange;
    /**
     * Required: paramInvalidate reports invalid while this is null, and the share method calls it
     * without a further null check.
     */
    private ActivityLogicInjecter mDelegate;
    private String mPackageFullDesc;
    private String mPackageId;

    public EmotionConversationPickerHandler(String packageId, String packageFullDesc, ActivityLogicInjecter delegate) {
        this.mPackageId = packageId;
        this.mPackageFullDesc = packageFullDesc;
        this.mDelegate = delegate;
    }

    @Override
    protected boolean paramInvalidate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65367")) {
            return ((Boolean) ipChange.ipc$dispatch("65367", new Object[]{this})).booleanValue();
        }
        if (this.mDelegate == null) {
            return true;
        }
        return super.paramInvalidate();
    }

    @Override
    protected void share2SingleConversationImpl(DingtalkBaseActivity activity, DingtalkConversation divertTo, String appendInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65372")) {
            ipChange.ipc$dispatch("65372", new Object[]{this, activity, divertTo, appendInfo});
        } else if (activity == null) {
            onFail(1001, null);
        } else {
            Intent intent = new Intent();
            intent.putExtra("intent_key_emotion_package_id", this.mPackageId);
            intent.putExtra("intent_key_emotion_package_full_desc", this.mPackageFullDesc);
            Bundle extra = new Bundle();
            extra.putSerializable("conversation", divertTo.mConversation);
            intent.putExtras(extra);
            this.mDelegate.doLogic(activity, new Object[]{intent});
        }
    }

    /**
     * Returns false, so only a single conversation can be chosen for the delegate.
     */
    @Override
    public boolean isSupportMultiple() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65363")) {
            return ((Boolean) ipChange.ipc$dispatch("65363", new Object[]{this})).booleanValue();
        }
        return false;
    }
}
