package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a text to the device's messaging app (SMS is a host) for the user to send.
 */
public final class SmsHelper {

    private SmsHelper() {
    }

    public static void sendSms(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }
}
