/*
 * Stand-in for androidx.activity.result.contract.ActivityResultContract (AndroidX Activity library).
 * Turns an input into an Intent, and the activity's result into an output.
 */
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);
}
