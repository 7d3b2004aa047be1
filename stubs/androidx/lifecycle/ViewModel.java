/*
 * Stand-in for androidx.lifecycle.ViewModel (AndroidX Lifecycle library, not served here).
 * Keeps UI data across configuration changes; onCleared is called when its store is cleared.
 */
package androidx.lifecycle;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class ViewModel {

    private final Map<String, Object> mBagOfTags = new HashMap<>();
    private volatile boolean mCleared = false;

    protected void onCleared() {
    }

    final void clear() {
        mCleared = true;
        synchronized (mBagOfTags) {
            for (Object value : mBagOfTags.values()) {
                if (value instanceof Closeable) {
                    try {
                        ((Closeable) value).close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        onCleared();
    }

    /**
     * A value added after clear() is stored and returned but never closed, while AndroidX closes
     * it at once when the ViewModel is already cleared.
     */
    @SuppressWarnings("unchecked")
    <T> T setTagIfAbsent(String key, T newValue) {
        synchronized (mBagOfTags) {
            Object previous = mBagOfTags.get(key);
            if (previous == null) {
                mBagOfTags.put(key, newValue);
                return newValue;
            }
            return (T) previous;
        }
    }
}
