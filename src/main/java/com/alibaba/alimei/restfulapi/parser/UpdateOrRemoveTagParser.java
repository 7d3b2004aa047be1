/*
 * Reduces a JSON response to Boolean.TRUE when its resultCode is 200, and throws a
 * ServiceException carrying the code, message and error data otherwise. Only the text path is
 * supported.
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

public class UpdateOrRemoveTagParser extends HttpResponseParser<Boolean> {

    /**
     * Shared instance; the class declares no fields of its own, so one object can serve every
     * caller.
     */
    public static final UpdateOrRemoveTagParser parser = new UpdateOrRemoveTagParser();

    public UpdateOrRemoveTagParser() {
        super(false);
    }

    @Override
    public Boolean handleHttpResponseAsText(String contentText, Object userData, TypeInfo typeInfo)
            throws ServiceException, NetworkException {
        // Non-object bodies fail with code 0 before any result code is read.
        JsonElement jsonElement = new JsonParser().parse(contentText);
        if (!jsonElement.isJsonObject()) {
            throw new ServiceException(0, "error type returned from server");
        }

        JsonObject jo = jsonElement.getAsJsonObject();
        // Read with getAsInt, so a numeric string like "200" works, but "success" throws
        // NumberFormatException rather than counting as 200 as it does in TextHttpResponseParser.
        int errorCode = jo.get("resultCode").getAsInt();

        if (200 != errorCode) {
            // The message defaults to an empty string, not null, when resultMsg is absent.
            String msg = "";
            if (jo.has("resultMsg")) {
                JsonElement je = jo.get("resultMsg");
                msg = je.getAsString();
            }

            ServiceException se = new ServiceException(errorCode, msg);
            se.setErrorData(parseErrorData(jo));
            throw se;
        }

        // Any other body content is ignored; success only ever yields TRUE.
        return Boolean.TRUE;
    }

    @Override
    public Boolean handleHttpResponseIncludeStatus(HttpResponse httpResponse, Object userData, TypeInfo typeInfo)
            throws ServiceException, NetworkException {
        // Both status-based overloads throw UnsupportedOperationException.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " do not support handleHttpResponseIncludeStatus");
    }

    @Override
    public Boolean handleHttpResponseIncludeStatus(Response response, Object userData, TypeInfo typeInfo)
            throws ServiceException, NetworkException {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " do not support handleHttpResponseIncludeStatus");
    }

}
