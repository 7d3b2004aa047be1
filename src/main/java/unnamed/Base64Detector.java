package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Finds images written into a mail's html as base64 data (src="data:...;base64,"). */
public final class Base64Detector {

    private static final Pattern DATA_SRC = Pattern.compile("src\\s*=\\s*[\"']?data:[^;,\"']*;base64,", Pattern.CASE_INSENSITIVE);

    private Base64Detector() {
    }

    public static boolean containsBase64(String html) {
        return !TextUtils.isEmpty(html) && DATA_SRC.matcher(html).find();
    }
}
