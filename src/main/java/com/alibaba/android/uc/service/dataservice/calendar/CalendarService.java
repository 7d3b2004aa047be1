/*
 * Fetches the calendar dates of one channel over an LWP proxy and hands the result to a caller
 * callback. getCalendar builds the request params and sends them through a proxy from
 * LwpServiceProxyFactory; the anonymous callback first turns the raw FeedCalendarResponse into an
 * LwpResponse in parse, then reads the JSON result in onResponse. Every failure in onResponse is
 * routed through onErrorResponse, so the caller only gets onFail with a code and message, or
 * onSuccess with a parsed non-null response.
 */
package com.alibaba.android.uc.service.dataservice.calendar;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.base.network.lwp.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.service.dataservice.calendar.lwp.FeedCalendarReqParams;
import com.alibaba.android.uc.service.dataservice.calendar.lwp.FeedCalendarResponse;
import com.alibaba.android.uc.service.dataservice.calendar.lwp.FeedCalendarService;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CalendarService {
    public void getCalendar(long channelId, String startDate, String endDate, final OnGetCalendarCallback callback) {

        FeedCalendarReqParams params = new FeedCalendarReqParams();
        params.channelId = channelId;
        // The method name is fixed to "new"; the date range travels in paramMap under begin_date
        // and end_date.
        params.method = "new";
        params.paramMap = new HashMap<>();
        // Dates pass through unchanged; a null start or end date is stored as a null map value.
        params.paramMap.put("begin_date", startDate);
        params.paramMap.put("end_date", endDate);

        LwpServiceProxyFactory.get(FeedCalendarService.class).getCalender(params, new AbstractLwpCallbackProxy<FeedCalendarResponse>() {
            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                if(callback != null) {
                    // A null reason is replaced by a generic data error with code "1", so onFail
                    // always gets a code and a message.
                    if(errorReason == null) {
                        errorReason = ErrorReason.dataError("1", "unknown !");
                    }
                    callback.onFail(errorReason.getErrorCode(), errorReason.getMessage());
                }
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                // A null response and a null result take the same error path.
                JSONObject json = netResponse == null ? null : netResponse.getResult();
                if(json == null) {
                    onErrorResponse(ErrorReason.dataError("1", "response result null !"));
                } else {
                    // Only the nested data object is parsed; optJSONObject gives null when the key
                    // is missing or is not an object, and that is reported as an error.
                    JSONObject data = json.optJSONObject("data");
                    if(data == null) {
                        onErrorResponse(ErrorReason.dataError("1", "response result data null !"));
                    } else {
                        // The data object is turned back into text and parsed again; a null parse
                        // result is reported with the raw data text in the message.
                        CalendarResponse calendarResponse = GsonUtil.parse(data.toString(), CalendarResponse.class);
                        if(calendarResponse == null) {
                            onErrorResponse(ErrorReason.dataError("1", "response parse fail :" + data));
                        } else {
                            if(callback != null) {
                                callback.onSuccess(calendarResponse);
                            }
                        }
                    }
                }
            }

            @Override
            public LwpResponse parse(FeedCalendarResponse response) {
                // A null response becomes an empty LwpResponse instead of throwing.
                if(response == null) {
                    return new LwpResponse();
                }
                // Copies data, message, sign and status into the LwpResponse; data_str is not
                // carried over.
                LwpResponse lwpResponse = new LwpResponse()
                        .setData(response.data)
                        .setMsg(response.message)
                        .setSign(response.sign)
                        .setStatus(response.status);
                return lwpResponse;
            }
        });
    }

    /**
     * Results of getCalendar: onSuccess only receives a non-null parsed response, and onFail
     * receives the error code and message as strings.
     */
    public interface OnGetCalendarCallback {
        void onSuccess(@NonNull CalendarResponse response);

        void onFail(String errorCode, String errorMsg);
    }
}
