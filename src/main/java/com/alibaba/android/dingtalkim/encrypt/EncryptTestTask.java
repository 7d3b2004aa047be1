/*
 * Runs one encryption test for an org as a Runnable and records the outcome in the manager's
 * resultCache. It then compares the outcome with the result captured when the task was created, so
 * a move into or out of FAIL gets broadcast.
 */
package com.alibaba.android.dingtalkim.encrypt;

import com.pnf.dex2jar6;

public final class EncryptTestTask implements Runnable {
    final EncryptDegradeManager manager;
    final long orgId;
    final EncryptDegradeManager.FileEncryptTestResult cacheResult;

    public EncryptTestTask(EncryptDegradeManager manager,
                           long orgId, EncryptDegradeManager.FileEncryptTestResult cacheResult) {
        this.manager = manager;
        this.orgId = orgId;
        this.cacheResult = cacheResult;
    }

    @Override
    public void run() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        EncryptDegradeManager.FileEncryptTestResult newResult = manager.runEncryptTest(orgId);
        manager.resultCache.put(orgId, newResult);

        // cacheResult is the value captured at construction, not the one just written on the line
        // above, so the comparison is old against new.
        manager.reportChange(cacheResult, newResult, orgId);
    }
}
