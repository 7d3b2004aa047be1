/*
 * Guards a password check that comes before a burn-after-reading chat. The conversation id comes
 * from the launching intent, and a broadcast receiver registered in onCreate closes the page if
 * the screen turns off or system dialogs are dismissed; onDestroy unregisters it. The two hooks
 * that ValidatePwdActivity calls each navigate onward and then finish this page.
 */
package com.alibaba.android.user.pwd.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.pnf.dex2jar7;

import unnamed.ResourceIds4;

public final class BurnChatPwdActivity extends ValidatePwdActivity {
    private String conversationId;
    private BroadcastReceiver receiver;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // May be null if the launcher omitted the extra; openBurnChatSession then falls back to
        // the session list.
        this.conversationId = getIntent().getStringExtra("conversation_id");
        setTitleText(getString(ResourceIds4.string.manage_security_passcode));
        // The null check ensures only one receiver is created and registered for this instance.
        if (this.receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            // Leaves the page when the screen turns off or system dialogs are closed
            this.receiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (!TextUtils.isEmpty(action) && (action.equals("android.intent.action.SCREEN_OFF") || action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS"))) {
                        BurnChatPwdActivity.this.finish();
                    }
                }
            };
            // A registration error is caught and printed, so the page still opens, just without
            // the auto-close behaviour.
            try {
                registerReceiver(this.receiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
        super.onDestroy();
    }

    @Override
    protected final void openPasswordSettings() {
        // Opens the lock-password settings page through the navigator artifact, then closes this
        // page.
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.messenger.example/lock_pwd_settings.html");
        finish();
    }

    @Override
    protected final void openBurnChatSession() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // With a conversation id, the home page is asked to open that chat directly, flagged as a
        // burn chat. Without one, the burn-chat session list opens instead. Either way this page
        // finishes afterwards.
        if (!TextUtils.isEmpty(this.conversationId)) {
            Bundle bundle = new Bundle();
            bundle.putString("conversation_id", this.conversationId);
            bundle.putString("to_page", "to_chat");
            bundle.putBoolean("intent_is_burn_chat", true);
            MainModuleInterface.getInstance().nav2HomePage(this, bundle);
        } else {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.messenger.example/burn_chat_session_list.html");
        }
        finish();
    }
}
