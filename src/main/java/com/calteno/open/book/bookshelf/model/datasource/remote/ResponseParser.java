/*
 * Static helpers that read the JSON result of an LWP Response: the code comes from "code", the
 * payload from "data" and the text from "message". Each helper accepts a null response or result,
 * returning Integer.MIN_VALUE, null or "" respectively. The code checks compare against 0, 7 and
 * 13.
 */
package com.calteno.open.book.bookshelf.model.datasource.remote;

import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;

import org.json.JSONObject;

public class ResponseParser {

    ResponseParser() {}

    static int getResultCode(Response<JSONObject> lwpResponse) {
        if (lwpResponse != null && lwpResponse.getResult() != null) {
            // optInt gives 0 when "code" is absent or not numeric, so such a result counts as
            // success.
            return lwpResponse.getResult().optInt("code");
        }
        // This value matches none of 0, 7 or 13, so a missing response never counts as success.
        return Integer.MIN_VALUE;
    }

    static boolean isCodeSeven(Response<JSONObject> lwpResponse) {
        return getResultCode(lwpResponse) == 7;
    }

    static boolean isCodeThirteen(Response<JSONObject> lwpResponse) {
        return getResultCode(lwpResponse) == 13;
    }

    static boolean isSuccess(Response<JSONObject> lwpResponse) {
        return getResultCode(lwpResponse) == 0;
    }

    static JSONObject getData(Response<JSONObject> lwpResponse) {
        if (lwpResponse != null && lwpResponse.getResult() != null) {
            return lwpResponse.getResult().optJSONObject("data");
        }
        return null;
    }

    static String getMessage(Response<JSONObject> lwpResponse) {
        if (lwpResponse != null && lwpResponse.getResult() != null) {
            return lwpResponse.getResult().optString("message");
        }
        return "";
    }
}
