package unnamed;

import android.app.Application;

/** Sets up the IMAP/SMTP mail engine for the application: the same set-up as {@link EmailSdkInitializer}. */
public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void init(Application app) {
        EmailSdkInitializer.init(app);
    }
}
