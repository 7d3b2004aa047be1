/*
 * Stand-in for androidx.activity.result.ActivityResultLauncher (AndroidX Activity library, not served here).
 * Starts the contract's activity; the result goes to the callback given at registration.
 */
package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContract;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);

    public abstract void unregister();

    public abstract ActivityResultContract<I, ?> getContract();
}
