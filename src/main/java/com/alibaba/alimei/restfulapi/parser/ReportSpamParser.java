/*
 * Reads the JSON reply to a spam report and returns true when its resultCode equals 200. Otherwise
 * it throws a ServiceException with the body's code, message and errorData. It works only on the
 * response text: both status overloads throw UnsupportedOperationException, and the constructor
 * turns status mode off.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.support.TypeInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;

import org.apache.http.HttpResponse;

/**
 * 举报垃圾邮件的解析类
 */
public class ReportSpamParser extends HttpResponseParser<Boolean> {

    /**
     * Shared instance with no per-call state. Calling ennableHandleResponseIncludeStatus on it
     * would affect every user.
     */
    public static final ReportSpamParser parser = new ReportSpamParser();

    public ReportSpamParser() {
        super(false);
    }

    @Override
    public Boolean handleHttpResponseAsText(String responseText, Object attachment, TypeInfo returnTypeInfo) throws ServiceException, NetworkException {

        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(responseText);
        if (jsonElement.isJsonObject()) {
            JsonObject jo = jsonElement.getAsJsonObject();
            // resultCode must be present and numeric. The message defaults to an empty string when
            // its key is absent.
            int resultCode = jo.get(KEY_resultCode).getAsInt();
            if (STATUS_OK == resultCode) {
                return true;
            }
            String resultMsg = jo.has(KEY_resultMsg) ? jo.get(KEY_resultMsg).getAsString() : "";
            ServiceException e = new ServiceException(resultCode, resultMsg);
            e.setErrorData(parseErrorData(jo));
            throw e;
        }
        // A body that is not an object, such as an array or a bare value, fails with code 0.
        throw new ServiceException(0, "error type returned from server");
    }

    @Override
    public Boolean handleHttpResponseIncludeStatus(HttpResponse httpResponse, Object attachment, TypeInfo returnTypeInfo) throws ServiceException, NetworkException {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " do not support handleHttpResponseIncludeStatus");
    }

    @Override
    public Boolean handleHttpResponseIncludeStatus(Response response, Object attachment, TypeInfo returnTypeInfo) throws ServiceException, NetworkException {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " do not support handleHttpResponseIncludeStatus");
    }
}
