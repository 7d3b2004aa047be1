/*
 * Base for parsers of item update responses. The response text is parsed as JSON and its
 * resultCode is checked. On 200 or 1200, newResultByWholeStatus builds the result, and the mails,
 * calendars and contacts entries of the data object go to their hooks in that order, for
 * subclasses to fill in. Any other code becomes a ServiceException carrying the message and error
 * data. Status-including handling is forced off, and both status-including entry points throw.
 */
package com.alibaba.alimei.restfulapi.parser.itemsupdate;

import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.support.TypeInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pnf.dex2jar5;

import org.apache.http.HttpResponse;

import okhttp3.Response;

public abstract class AbsItemsUpdateResponseParser<T> extends HttpResponseParser<T> {

    /**
     * Second success code accepted besides 200; either value is handed unchanged to
     * newResultByWholeStatus.
     */
    public static final int STATUS_1200 = 1200;

    public AbsItemsUpdateResponseParser() {
        super(false);
    }

    /**
     * Final, and it ignores its argument, so every call switches status-including handling off and
     * no subclass or caller can turn it back on.
     */
    @Override
    public final void ennableHandleResponseIncludeStatus(boolean ennableHandleResponseIncludeStatus) {
        super.ennableHandleResponseIncludeStatus(false);
    }

    @Override
    public T handleHttpResponseIncludeStatus(HttpResponse httpResponse, Object requestReference, TypeInfo requestTypeInfo) throws ServiceException, NetworkException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        throw new UnsupportedOperationException(getClass().getSimpleName() + " do not support handleHttpResponseIncludeStatus");
    }

    @Override
    public T handleHttpResponseIncludeStatus(Response httpClientResponse, Object requestReference, TypeInfo requestTypeInfo) throws ServiceException, NetworkException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        throw new UnsupportedOperationException(getClass().getSimpleName() + " do not support handleHttpResponseIncludeStatus");
    }

    @Override
    public T handleHttpResponseAsText(String resultText, Object requestReference, TypeInfo requestTypeInfo) throws ServiceException, NetworkException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        JsonParser jsonParser = new JsonParser();
        // Malformed text makes Gson throw its own unchecked parse exception here, before any
        // resultCode check.
        JsonElement jsonElement = jsonParser.parse(resultText);
        // A top-level array or primitive is reported as a format error with code 0.
        if (!jsonElement.isJsonObject()) {
            throw new ServiceException(0, "服务器端返回的数据格式出错");
        }

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // A missing resultCode key makes get return null, so this call fails with a
        // NullPointerException instead of a ServiceException.
        int resultCode = jsonObject.get("resultCode").getAsInt();
        if (200 == resultCode || STATUS_1200 == resultCode) {
            T result = newResultByWholeStatus(resultCode);
            // On success, data must be an object. Each key present is passed to its hook; absent
            // keys leave the result as newResultByWholeStatus built it.
            JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
            if (dataObject.has("mails")) {
                handleMailsResult(result, dataObject.get("mails"));
            }

            if (dataObject.has("calendars")) {
                handleCalendarsResult(result, dataObject.get("calendars"));
            }

            if (dataObject.has("contacts")) {
                handleContactsResult(result, dataObject.get("contacts"));
            }

            return result;
        } else {
            // resultMsg is optional; without it the exception carries an empty message.
            String resultMsg = "";
            if (jsonObject.has("resultMsg")) {
                resultMsg = jsonObject.get("resultMsg").getAsString();
            }

            ServiceException exception
                    = new ServiceException(resultCode, resultMsg);
            // Error details parsed from the whole response object are attached before throwing.
            exception.setErrorData(parseErrorData(jsonObject));
            throw exception;
        }
    }

    /**
     * Creates the result for a success code; for example, 1200 yields a result whose code is 1200.
     */
    protected abstract T newResultByWholeStatus(int status);

    protected abstract void handleMailsResult(T target, JsonElement mailsJsonElements);

    protected abstract void handleCalendarsResult(T target, JsonElement calendarsJsonElements);

    protected abstract void handleContactsResult(T target, JsonElement contactsJsonElements);
}
