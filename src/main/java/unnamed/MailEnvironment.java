package unnamed;

import android.content.Context;

/**
 * Sets up the MIME decoding of the mail engine once per process: lenient parsing of the headers
 * and parameters that mail clients write in the wild (RFC 2047 words in file names, missing
 * charsets), done by the JavaMail library for Android.
 */
public final class MailEnvironment {

    private static volatile Context sContext;

    private MailEnvironment() {
    }

    public static synchronized void init(Context context) {
        if (sContext != null) {
            return;
        }
        sContext = context == null ? null : context.getApplicationContext();
        System.setProperty("mail.mime.decodetext.strict", "false");
        System.setProperty("mail.mime.decodefilename", "true");
        System.setProperty("mail.mime.decodeparameters", "true");
        System.setProperty("mail.mime.parameters.strict", "false");
        System.setProperty("mail.mime.address.strict", "false");
    }

    public static Context getContext() {
        return sContext;
    }
}
