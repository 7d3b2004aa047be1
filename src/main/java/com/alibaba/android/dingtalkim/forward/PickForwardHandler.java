/*
 * Handles no forwarding itself. When recipients are picked, handle broadcasts them through
 * LocalBroadcastManager with the launching intent's extras and a menu seed, then calls
 * finishCurrentPage. Receivers match on the action intent_action_forward_pick_data and read the
 * recipients and seed by their keys. The bundle and the seed are the whole parcel state, written
 * and read in the same order.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;

import java.util.ArrayList;

/**
 * Describe: 通用选择转发器，选择后发送广播，不处理转发逻辑
 */
public class PickForwardHandler extends BaseForwardHandler implements Parcelable {

    private Bundle mBundle;
    private long mMenuSeed;

    /**
     * Extras are copied into a fresh Bundle, so a null intent or one without extras leaves an
     * empty bundle rather than null.
     */
    public PickForwardHandler(Intent intent, long menuSeed) {
        mBundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            mBundle.putAll(intent.getExtras());
        }
        mMenuSeed = menuSeed;
    }

    public static final Creator<PickForwardHandler> CREATOR = new Creator<PickForwardHandler>() {
        @Override
        public PickForwardHandler createFromParcel(Parcel in) {
            return new PickForwardHandler(in);
        }

        @Override
        public PickForwardHandler[] newArray(int size) {
            return new PickForwardHandler[size];
        }
    };

    /**
     * A null activity sends nothing, because the application context for the local broadcast comes
     * from it.
     */
    private void sendPickData(Activity activity, ArrayList<MessageRecipientDataObject> recipients) {
        if (activity == null) {
            return;
        }
        Intent broadcast = new Intent("intent_action_forward_pick_data");
        // Copying the extras is guarded, so a failure is only traced and the broadcast still goes
        // out with the recipients and the seed.
        try {
            broadcast.putExtras(mBundle);
        } catch (Exception e) {
            TraceUtils.trace("im", null, StringUtils.getAppendString("sendPickData putExtras failed, error=", e.getMessage()));
        }
        // A null recipient list sends the broadcast without the pick-data key.
        if (recipients != null) {
            broadcast.putParcelableArrayListExtra(
                    "intent_key_forward_pick_data",
                    recipients
            );
        }
        broadcast.putExtra("intent_key_menu_seed", mMenuSeed);
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(broadcast);
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    /**
     * Left empty because handle in this class sends the broadcast instead of sharing to each
     * conversation.
     */
    @Override
    protected void share2SingleConversationImpl(DingtalkBaseActivity activity, DingtalkConversation dingtalkConversation, String leavingWords) {

    }

    @Override
    public void handle(DingtalkBaseActivity activity, ArrayList<MessageRecipientDataObject> recipients) {
        sendPickData(activity, recipients);
        finishCurrentPage();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The bundle is written before the long, matching the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mBundle);
        dest.writeLong(mMenuSeed);
    }

    protected PickForwardHandler(Parcel in) {
        // This class's class loader is used to unparcel the bundle's values.
        mBundle = in.readBundle(getClass().getClassLoader());
        mMenuSeed = in.readLong();
    }
}
