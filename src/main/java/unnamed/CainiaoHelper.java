package unnamed;

import android.text.TextUtils;

/**
 * Parcel mails in the mail reading page: their tracking links become frames of the template's
 * script (replaceCainiaoURLToIframe). It works only where the app holds the template.
 */
public class CainiaoHelper {

    public final String senderAddress;
    public boolean enabled;

    public CainiaoHelper(String senderAddress) {
        this.senderAddress = senderAddress;
        this.enabled = !TextUtils.isEmpty(senderAddress) && CMailBridge.hasTemplate();
    }
}
