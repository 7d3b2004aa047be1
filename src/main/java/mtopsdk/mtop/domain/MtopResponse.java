/*
 * Holds one gateway reply and classifies it. fromHttp splits the first entry of the body's JSON
 * "ret" array at "::" into retCode and retMsg, and falls back to a local code when none can be
 * read. The predicates test retCode and the HTTP status. isSystemError leaves out the session,
 * expired and locked cases, so callers can handle those apart from other FAIL_SYS_ codes.
 */
package mtopsdk.mtop.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * One reply of the mtop gateway: the HTTP status, the raw body and the result code read from the
 * envelope's "ret" ("SUCCESS::ok", "FAIL_SYS_SESSION_EXPIRED::...", ...), or a local code when the
 * call did not get through (ANDROID_SYS_NETWORK_ERROR, ANDROID_SYS_...).
 */
public class MtopResponse {
    /**
     * Both start with ANDROID_SYS_, so isMtopSdkError matches SDK_ERROR and other such codes but
     * not NETWORK_ERROR.
     */
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String SDK_ERROR = "ANDROID_SYS_MTOPSDK_ERROR";

    private final String api;
    private final String v;
    private int responseCode;
    private byte[] bytedata;
    private String retCode;
    private String retMsg;

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** A reply from the gateway: the result code is read from the body's "ret". */
    public static MtopResponse fromHttp(String api, String v, int responseCode, byte[] body) {
        MtopResponse response = new MtopResponse(api, v, null, null);
        response.responseCode = responseCode;
        response.bytedata = body;
        // A null or empty body skips parsing and ends in the fallback below.
        if (body != null && body.length > 0) {
            try {
                JSONObject json = JSON.parseObject(new String(body, "UTF-8"));
                JSONArray ret = json == null ? null : json.getJSONArray("ret");
                if (ret != null && ret.size() > 0) {
                    String first = ret.getString(0);
                    // "FAIL_SYS_SESSION_EXPIRED::expired" gives code FAIL_SYS_SESSION_EXPIRED and
                    // message "expired"; an entry without "::" is the whole code with no message;
                    // a null entry leaves the code null.
                    int sep = first == null ? -1 : first.indexOf("::");
                    response.retCode = sep < 0 ? first : first.substring(0, sep);
                    response.retMsg = sep < 0 ? null : first.substring(sep + 2);
                }
            } catch (Exception e) {
                // Any parse failure, such as a body that is not a JSON object, becomes SDK_ERROR,
                // so the fallback below does not apply.
                response.retCode = SDK_ERROR;
                response.retMsg = "bad reply";
            }
        }
        if (response.retCode == null) {
            // A 200 without a readable code counts as an SDK error; other statuses give e.g.
            // FAIL_SYS_HTTP_503, which isSystemError then reports as a system error.
            response.retCode = responseCode == 200 ? SDK_ERROR : "FAIL_SYS_HTTP_" + responseCode;
        }
        return response;
    }

    public String getApi() {
        return api;
    }

    public String getV() {
        return v;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public boolean isApiSuccess() {
        return "SUCCESS".equals(retCode);
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode) || "ERR_SID_INVALID".equals(retCode);
    }

    public boolean isSystemError() {
        return retCode != null && retCode.startsWith("FAIL_SYS_") && !isSessionInvalid() && !isExpiredRequest()
                && !isApiLockedResult();
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode);
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }

    public boolean is41XResult() {
        // Statuses 410 through 419 inclusive.
        return responseCode >= 410 && responseCode < 420;
    }

    public boolean isApiLockedResult() {
        // Status 420 counts as locked whatever the body says.
        return "FAIL_SYS_API_LOCKED".equals(retCode) || responseCode == 420;
    }

    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_") && !isNetworkError();
    }

    @Override
    public String toString() {
        return "MtopResponse{api=" + api + ", v=" + v + ", responseCode=" + responseCode + ", retCode=" + retCode
                + ", retMsg=" + retMsg + "}";
    }
}
