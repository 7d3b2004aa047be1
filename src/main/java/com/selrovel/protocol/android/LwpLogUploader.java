/*
 * Implements PerfLogger's LogUploader hook: uploadLogAndDel deletes the given file without sending
 * it anywhere, and uploadLog has no local body, with each method first giving the call to a
 * registered IpChange patch for its id.
 */
package com.selrovel.protocol.android;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.log.PerfLogger;

import java.io.File;

public class LwpLogUploader implements PerfLogger.LogUploader {
    private static transient IpChange $ipChange;

    public LwpLogUploader(long schedulePeriod) {
    }

    @Override
    public void uploadLogAndDel(File f) {
        IpChange ipChange = $ipChange;
        // When a patch supports this id, it receives this and the file, and the delete below is
        // skipped.
        if (AndroidInstantRuntime.support(ipChange, "11983")) {
            ipChange.ipc$dispatch("11983", new Object[]{this, f});
            return;
        }
        f.delete();
    }

    public void uploadLog(File file) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11969")) {
            ipChange.ipc$dispatch("11969", new Object[]{this, file});
        }
    }
}
