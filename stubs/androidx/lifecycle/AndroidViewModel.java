/*
 * Stand-in for androidx.lifecycle.AndroidViewModel (AndroidX Lifecycle library, not served here).
 * A ViewModel that knows the Application.
 */
package androidx.lifecycle;

import android.app.Application;

public class AndroidViewModel extends ViewModel {
    private final Application mApplication;

    public AndroidViewModel(Application application) {
        mApplication = application;
    }

    @SuppressWarnings("unchecked")
    public <T extends Application> T getApplication() {
        return (T) mApplication;
    }
}
