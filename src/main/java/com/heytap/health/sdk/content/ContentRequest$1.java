/*
 * Work-thread task that runs one sport data query against the health provider and reports it
 * through ContentRequest.dispatchResult, which moves the callback onto the main thread.
 */
package com.heytap.health.sdk.content;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.heytap.health.sdk.HealthSdkManager;
import com.heytap.health.sdk.listener.OnResultListener;

public class ContentRequest$1 implements Runnable {
    public final ContentRequest request;
    public final OnResultListener listener;
    public final Bundle selectionArgs;
    public final Bundle sortArgs;
    public final String uri;

    public ContentRequest$1(ContentRequest request,
                       Bundle selectionArgs, Bundle sortArgs,
                       String uri,
                       OnResultListener listener) {
        this.request = request;
        this.selectionArgs = selectionArgs;
        this.sortArgs = sortArgs;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    public void run() {
        try (ContentProviderClient client = this.request.context.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse(HealthSdkManager.HEALTH_AUTHORITY))) {
            String selectionStr = null;
            String sortStr = null;
            Bundle bundle = this.selectionArgs;
            if (bundle != null) {
                // Both bundles travel as JSON strings, the first as the selection and the second
                // as the sort order; a null bundle leaves that argument null.
                selectionStr = ContentRequest.bundleToJson(this.request, bundle);
            }
            Bundle bundle2 = this.sortArgs;
            if (bundle2 != null) {
                sortStr = ContentRequest.bundleToJson(this.request, bundle2);
            }
            // A null client, when the provider cannot be acquired, fails here with a
            // NullPointerException that the catch reports as code 0.
            Cursor cursor = client.query(Uri.parse(this.uri), null, selectionStr, null, sortStr);
            // A cursor without extras carries no result code, so it counts as a failed query with
            // code 0.
            if (cursor == null || cursor.getExtras() == null) {
                if (cursor != null) {
                    cursor.close();
                }
                ContentRequest.dispatchResult(this.request, this.listener, 0, null, "query failed ...");
            } else {
                Bundle extras = cursor.getExtras();
                int code = extras.getInt("code");
                int subCode = extras.getInt("subCode");
                String desc = extras.getString("desc");
                cursor.close();
                // A code of 1 passes as 1; any other code passes subCode instead, so code 2 with
                // subCode 5 reports 5, and a missing key reads as 0.
                ContentRequest.dispatchResult(this.request, this.listener,
                        code == 1 ? 1 : subCode,
                        extras, desc);
            }
        } catch (Exception e) {
            new StringBuilder().append(
                    "HealthSdkException: ").append(e.getMessage());
            ContentRequest.dispatchResult(this.request, this.listener, 0, null, "query failed ...");
        }
    }
}
