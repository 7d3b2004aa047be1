/*
 * IntentService that handles the intents LogUploadReceiver starts, on its worker thread. Before
 * reading the file extra, it checks LogUploadPolicy again with the application context.
 */
package com.alipay.mobile.logmonitor;

import android.app.IntentService;
import android.content.Intent;

import com.pnf.dex2jar9;

import unnamed.LogUploadPolicy;

public class LogUploadService extends IntentService {
    public LogUploadService() {
        // IntentService needs a name for its worker thread; the class's simple name is used.
        super(LogUploadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        if (!LogUploadPolicy.isUploadAllowed(getApplicationContext())) {
            return;
        }

        new StringBuilder("LogUploadService onHandleIntent:").append(intent.getStringExtra("file"));
    }
}
