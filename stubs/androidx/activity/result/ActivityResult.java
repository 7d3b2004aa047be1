/*
 * Stand-in for androidx.activity.result.ActivityResult (AndroidX Activity library, not served here).
 * The result code and data an activity returned.
 */
package androidx.activity.result;

import android.content.Intent;

public final class ActivityResult {
    private final int mResultCode;
    private final Intent mData;

    public ActivityResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mData = data;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Intent getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "ActivityResult{resultCode=" + mResultCode + ", data=" + mData + '}';
    }
}
