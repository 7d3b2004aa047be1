/*
 * Turns a text HTTP response body into a result of type T. It parses the body as JSON, checks an
 * optional resultCode envelope, and then deserializes either the envelope's data member or the
 * whole body with the shared Gson instance. handleHttpResponseAsText drives the flow. Subclasses
 * hook in through the two onHandleResponseData overloads, which run before the default Gson
 * mapping and win whenever they return non-null. Setting isHandlerResultCode to false skips the
 * envelope and maps the raw text directly. Static helpers pull the first element out of arrays
 * nested in sync-style results.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.support.ARFLogger;
import com.alibaba.alimei.restfulapi.support.TypeInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import okhttp3.Response;

import org.apache.http.HttpResponse;

public class TextHttpResponseParser<T> extends HttpResponseParser<T> {
    public TextHttpResponseParser() {
        super(false);
    }

    /**
     * When true (the default), the body must be a JSON object and its resultCode is checked.
     * Subclasses can clear it so the raw text is deserialized with no envelope handling.
     */
    protected boolean isHandlerResultCode = true;

    @Override
    public T handleHttpResponseAsText(String content, Object reference, TypeInfo typeInfo)
            throws ServiceException, NetworkException {

        if (isHandlerResultCode) {
            // Parsing throws on malformed JSON, and getAsJsonObject throws if the top level is an
            // array or a primitive, so with envelope handling on only object bodies get past here.
            JsonElement jsonElement = new JsonParser().parse(content);
            JsonObject jo = jsonElement.getAsJsonObject();
            if (jo.has("resultCode")) {
                int resultCode;
                JsonPrimitive jp = jo.getAsJsonPrimitive("resultCode");
                // resultCode may arrive as a JSON number or a string; both are normalized to an
                // int so that a single check can follow.
                if (jp.isNumber()) {
                    resultCode = jp.getAsInt();
                } else {
                    String resultCodeStr = jp.getAsString();
                    // The string "success" counts as 200, and "RequestSignCheckFail" counts as 0,
                    // so it always fails below. Any other string must be numeric, e.g. "404"
                    // becomes 404; otherwise parseInt throws NumberFormatException.
                    if (resultCodeStr.equals("success")) {
                        resultCode = 200;
                    } else if (resultCodeStr.equals("RequestSignCheckFail")) {
                        resultCode = 0;
                    } else {
                        resultCode = Integer.parseInt(resultCodeStr);
                    }
                }

                // Any code other than 200 becomes a ServiceException. It carries resultMsg (null
                // if absent) and the error data the base class extracts from the same object, e.g.
                // {"resultCode":"404","resultMsg":"x"} throws with code 404 and message x.
                if (200 != resultCode) {
                    String resultMsg = null;
                    if (jo.has("resultMsg")) {
                        JsonElement je = jo.get("resultMsg");
                        resultMsg = je.getAsString();
                    }
                    ServiceException se = new ServiceException(resultCode, resultMsg);
                    se.setErrorData(parseErrorData(jo));
                    throw se;
                }

                // Void callbacks need no payload, so once the code is 200 the shared Void instance
                // is returned even when a data member is present.
                if (RpcCallback.Void.class.isAssignableFrom(typeInfo.getRawType())) {
                    return (T) RpcCallback.Void.instance();
                }

                if (jo.has("data")) {
                    JsonElement je = jo.get("data");

                    // The subclass hook gets first pick; a non-null result skips the default
                    // mapping entirely.
                    T t = onHandleResponseData(je);
                    if (t != null) {
                        return t;
                    }

                    // An object data member is mapped directly. A primitive is mapped from its
                    // string form, so a JSON document quoted as a string inside data is itself
                    // deserialized. Arrays and JSON null fall through to the error below.
                    if (je.isJsonObject()) {
                        return handleResponseData(je, typeInfo);
                    }

                    if (je.isJsonPrimitive()) {
                        String data = je.getAsString();
                        return handleResponseData(data, typeInfo);
                    }

                    String error = "handleHttpResponseAsText cannot handle json content : " + content;
                    ARFLogger.e(error);
                    throw new ServiceException(0, error, false);
                } else {
                    // With a resultCode but no data member, the whole body text is offered to the
                    // string hook and then mapped as a whole.
                    T t = onHandleResponseData(content);
                    if (t != null) {
                        return t;
                    }
                    return handleResponseData(content, typeInfo);
                }
            } else {
                // Without a resultCode the parsed element itself is mapped, so plain objects with
                // no envelope still deserialize.
                return handleResponseData(jsonElement, typeInfo);
            }
        }

        // Reached only when isHandlerResultCode is false; the text goes straight to Gson with no
        // result-code check.
        return handleResponseData(content, typeInfo);
    }

    /**
     * Both default hooks return null, so the Gson mapping runs unless a subclass overrides them.
     */
    protected T onHandleResponseData(JsonElement data) {
        return null;
    }

    protected T onHandleResponseData(String data) {
        return null;
    }

    /**
     * Uses only typeInfo's raw type with the shared Gson instance; the cast to T is unchecked.
     */
    public T handleResponseData(JsonElement jsonElement, TypeInfo typeInfo) {
        return (T) HttpResponseParser.gsonInstance().fromJson(jsonElement, typeInfo.getRawType());
    }

    public T handleResponseData(String contentText, TypeInfo typeInfo) {
        return (T) HttpResponseParser.gsonInstance().fromJson(contentText, typeInfo.getRawType());
    }

    @Override
    public T handleHttpResponseIncludeStatus(HttpResponse httpResponse, Object reference, TypeInfo typeInfo)
            throws ServiceException, NetworkException {
        // Only the text path is supported; both status-based overloads throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException(getClass().getName() + " do not support handleHttpResponseIncludeStatus");
    }

    @Override
    public T handleHttpResponseIncludeStatus(Response response, Object userData, TypeInfo typeInfo)
            throws ServiceException, NetworkException {
        throw new UnsupportedOperationException(getClass().getName() + " do not support handleHttpResponseIncludeStatus");
    }

    protected static final String KEY_V2_UPDATE = "update";
    protected static final String KEY_V2_SYNC = "sync";
    protected static final String KEY_FOLDERS = "folders";
    protected static final String KEY_ITEMS = "items";

    /**
     * Returns the first element of the folders array. It returns null when the input is not an
     * object, the key is missing, the value is not an array, or the array is empty.
     */
    protected static final JsonElement getSyncResultItemsJsonElement(
            JsonElement hostSyncJsonElement) {
        if (hostSyncJsonElement.isJsonObject()) {
            JsonObject jsonObject = hostSyncJsonElement.getAsJsonObject();
            if (jsonObject.has(KEY_FOLDERS)) {
                JsonElement folders = jsonObject.get(KEY_FOLDERS);
                if (folders != null && folders.isJsonArray()) {
                    JsonArray folderArray = folders.getAsJsonArray();
                    if (folderArray != null && folderArray.size() > 0) {
                        return folderArray.get(0);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same lookup on the sync array, e.g. {"sync":[{"a":1},{"b":2}]} yields {"a":1}.
     */
    protected static final JsonElement getV2SyncResultFirsrtItemsJsonElement(
            JsonElement hostSyncJsonElement) {
        if (hostSyncJsonElement.isJsonObject()) {
            JsonObject jsonObject = hostSyncJsonElement.getAsJsonObject();
            if (jsonObject.has(KEY_V2_SYNC)) {
                JsonElement folders = jsonObject.get(KEY_V2_SYNC);
                if (folders != null && folders.isJsonArray()) {
                    JsonArray folderArray = folders.getAsJsonArray();
                    if (folderArray != null && folderArray.size() > 0) {
                        return folderArray.get(0);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same lookup on the update array, with the same null cases.
     */
    protected static final JsonElement getV2UpdateResultFirsrtItemsJsonElement(
            JsonElement hostSyncJsonElement) {
        if (hostSyncJsonElement.isJsonObject()) {
            JsonObject jsonObject = hostSyncJsonElement.getAsJsonObject();
            if (jsonObject.has(KEY_V2_UPDATE)) {
                JsonElement folders = jsonObject.get(KEY_V2_UPDATE);
                if (folders != null && folders.isJsonArray()) {
                    JsonArray folderArray = folders.getAsJsonArray();
                    if (folderArray != null && folderArray.size() > 0) {
                        return folderArray.get(0);
                    }
                }
            }
        }

        return null;
    }
}
