/*
 * Parses the raw string in two passes. The first splits on semicolons into the top-level
 * resultStatus, memo and result values with their braces removed; the second splits the result
 * value on ampersands into the code, token and sign. Every field stays null for a null or empty
 * input, and also for any key that is not present.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Parses the string the Alipay auth SDK returns, shaped like
 * "resultStatus={9000};memo={...};result={success=true&result_code=200&auth_code=X&user_id=Y}".
 * resultStatus 9000 with result_code 200 means the user authorised; authToken is the auth code
 * and authSign the Alipay user id, the pair the server binds.
 */
public class AlipayAuthResult {
    public String resultStatus;
    public String memo;
    public String result;
    public String resultCode;
    public String authToken;
    public String authSign;

    public AlipayAuthResult(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        // A part with no '=', or one that starts with '=', is skipped, and unknown keys are
        // ignored. The value is cut only at the first '=', so "result={a=b}" yields "a=b".
        for (String part : raw.split(";")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = unbrace(part.substring(eq + 1));
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
        if (!TextUtils.isEmpty(result)) {
            // Example: the result "success=true&result_code=200&auth_code=X" gives resultCode
            // "200" and authToken "X". If both user_id and alipay_open_id appear, the later one
            // wins.
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq);
                String value = stripQuotes(pair.substring(eq + 1));
                if ("result_code".equals(key)) {
                    resultCode = value;
                } else if ("auth_code".equals(key)) {
                    authToken = value;
                } else if ("user_id".equals(key) || "alipay_open_id".equals(key)) {
                    authSign = value;
                }
            }
        }
    }

    /**
     * Removes one outer pair of braces, and only when both ends have them; "{9000" is kept as it
     * is.
     */
    private static String unbrace(String value) {
        String v = value.trim();
        if (v.startsWith("{") && v.endsWith("}")) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }

    private static String stripQuotes(String value) {
        String v = value.trim();
        // The length check stops a lone quote character, which both starts and ends the string,
        // from reaching substring(1, 0).
        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }
}
