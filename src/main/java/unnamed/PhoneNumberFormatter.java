package unnamed;

import android.text.TextUtils;

/**
 * A phone number as it is dialled: a number in the home region (+86) as it stands, any other with
 * its region code in front.
 */
public final class PhoneNumberFormatter {

    private PhoneNumberFormatter() {
    }

    public static String format(String stateCode, String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return mobile;
        }
        if (TextUtils.isEmpty(stateCode) || "+86".equals(stateCode) || "86".equals(stateCode)) {
            return mobile;
        }
        return (stateCode.startsWith("+") ? stateCode : "+" + stateCode) + " " + mobile;
    }
}
