/*
 * Resets the mail interface state, starts the mail SDK asynchronously and closes the screen once
 * initialization reports back, whether it succeeded or failed.
 */
package com.alibaba.alimei.mail.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.pnf.dex2jar5;

import unnamed.AppLogger;
import unnamed.AppResources.LayoutRes;
import unnamed.DataCallback;

public class CMailShortcutEntryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_cmail_shortcut_entry);
        MailInterface mailInterface = MailInterface.getInstance();
        // The reset runs before init, so initialization starts from a fresh state.
        mailInterface.resetState();
        mailInterface.initMailSdkAsync(this, new DataCallback() {
            @Override
            public final void onDataReceived(Object obj) {
                // Closes regardless of what data arrives.
                CMailShortcutEntryActivity.this.finish();
            }

            @Override
            public final void onProgress(Object data, int arg1) {
            }

            @Override
            public final void onException(String code, String message) {
                // On failure the error is only logged; the user sees no message before the screen
                // closes.
                AppLogger.log("launch from cmail short cut", code, message);
                CMailShortcutEntryActivity.this.finish();
            }
        });
    }
}
