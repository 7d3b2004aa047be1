package unnamed;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast; from a background thread it is posted to the main thread.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(final Context context, final String text) {
        if (context == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
