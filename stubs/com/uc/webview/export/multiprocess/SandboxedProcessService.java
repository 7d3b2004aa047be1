/*
 * Stand-in for com.uc.webview.export.multiprocess.SandboxedProcessService (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: the service a UC core's render / GPU process runs in. There is no UC core on this
 * host, so the service starts and binds to nothing.
 */
package com.uc.webview.export.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SandboxedProcessService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
