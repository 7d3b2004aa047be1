package com.alibaba.android.rimet.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;

/**
 * Sync adapter of the app's system account. The account exists to keep the app alive; a sync
 * run fetches the user's latest pending OA tasks (which also refreshes the cached count).
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        TraceUtils.trace("oa", "SyncAdapter", "perform sync " + authority);
        try {
            OATodoManager.getInstance().getLastestOAUndoObject();
        } catch (RuntimeException e) {
            syncResult.stats.numIoExceptions++;
            TraceUtils.trace("oa", "SyncAdapter", "sync failed: " + e.getMessage());
        }
    }
}
