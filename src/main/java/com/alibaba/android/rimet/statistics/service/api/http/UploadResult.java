/*
 * Holds the server's reply to an upload: form parses the JSON body into a numeric code and an
 * optional errorDetails object, and isSuccess accepts only code 200. JSON errors are caught inside
 * form, so it returns an object even for malformed input, with code left at 0.
 */
package com.alibaba.android.rimet.statistics.service.api.http;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResult {

    private static transient IpChange $ipChange;
    /**
     * Stays 0 when the body has no integer code, so such a reply is never a success.
     */
    private int code;
    private JSONObject errorDetails;

    public static UploadResult form(String json) {
        if (AndroidInstantRuntime.support($ipChange, "14436")) {
            return (UploadResult) $ipChange.ipc$dispatch("14436", new Object[]{json});
        }
        UploadResult uploadResult = new UploadResult();
        try {
            JSONObject jsonObject = new JSONObject(json);
            uploadResult.code = jsonObject.getInt("code");
            // getJSONObject throws when errorDetails is missing or not an object, but code is
            // already stored by then, so a body of {"code":200} still parses as a success with
            // null details.
            uploadResult.errorDetails = jsonObject.getJSONObject("errorDetails");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uploadResult;
    }

    public int getCode() {
        if (AndroidInstantRuntime.support($ipChange, "14461")) {
            return ((Integer) $ipChange.ipc$dispatch("14461", new Object[]{this})).intValue();
        }
        return code;
    }

    public String getErrorDetails() {
        if (AndroidInstantRuntime.support($ipChange, "14494")) {
            return (String) $ipChange.ipc$dispatch("14494", new Object[]{this});
        }
        // Null details are returned as an empty string rather than null.
        return errorDetails == null ? "" : errorDetails.toString();
    }

    public boolean isSuccess() {
        if (AndroidInstantRuntime.support($ipChange, "14529")) {
            return ((Boolean) $ipChange.ipc$dispatch("14529", new Object[]{this})).booleanValue();
        }
        return code == 200;
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "14610")) {
            return (String) $ipChange.ipc$dispatch("14610", new Object[]{this});
        }
        return "UploadResult{" +
                "code=" + code +
                ", errorDetails=" + errorDetails +
                '}';
    }
}
