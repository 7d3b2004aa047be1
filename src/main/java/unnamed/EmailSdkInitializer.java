package unnamed;

import android.content.Context;

/**
 * Start-up of the third-party mailbox engine: sets where raw messages are kept.
 */
public final class EmailSdkInitializer {

    private EmailSdkInitializer() {
    }

    public static void init(Context context) {
        if (context != null) {
            EmlStorage.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }
}
