/*
 * Parses the text body of the add-tag call by hand instead of through the shared parent flow: the
 * body must be a JSON object whose integer resultCode picks the path. Code 200 turns the data
 * member into an AddTagResult, and any other code or a non-object body ends in a ServiceException.
 * Both status-based entry points throw, and status handling is kept switched off, so text parsing
 * is the only way through this parser.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.AddTagResult;
import com.alibaba.alimei.restfulapi.support.TypeInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.HttpResponse;

import okhttp3.Response;

/**
 * 增加标签操作结果解析器
 *
 */
public class AddTagParser extends HttpResponseParser<AddTagResult> {
    
    /**
     * Shared instance for callers; the field is not final, so it can be reassigned.
     */
    public static AddTagParser parser = new AddTagParser();
    
    public static final int STATUS_1200 = 1200;
    public static final int STATUS_2003 = 2003;
    
    public AddTagParser() {
        super(false);
    }
    
    @Override
    public final void ennableHandleResponseIncludeStatus(boolean processStatus) {
        // Ignores the argument and always passes false, and the method is final, so neither
        // callers nor subclasses can turn status handling back on.
        super.ennableHandleResponseIncludeStatus(false);
    }

    @Override
    public AddTagResult handleHttpResponseIncludeStatus(HttpResponse httpResponse, Object requestReference,
                                                        TypeInfo typeInfo) throws ServiceException, NetworkException {
        // Status-based handling of an Apache HttpResponse is refused with an unchecked exception
        // rather than a ServiceException.
        throw new UnsupportedOperationException(this.getClass().getSimpleName() + " do not support handleHttpResponseIncludeStatus");
    }

    @Override
    public AddTagResult handleHttpResponseIncludeStatus(Response httpResponse, Object requestReference,
                                                        TypeInfo typeInfo) throws ServiceException, NetworkException {
        // Same refusal for the OkHttp response type.
        throw new UnsupportedOperationException(this.getClass().getSimpleName() + " do not support handleHttpResponseIncludeStatus");
    }

    @Override
    public AddTagResult handleHttpResponseAsText(String responseContent, Object requestReference,
                                                 TypeInfo typeInfo) throws ServiceException, NetworkException {
        // 解析标签接口返回值
        JsonParser parser = new JsonParser();
        // A body that is not valid JSON fails here inside Gson, before any resultCode check.
        JsonElement jsonElement = parser.parse(responseContent);
        if (jsonElement.isJsonObject()) {
            JsonObject jsonOject = jsonElement.getAsJsonObject();
            // Expects a numeric resultCode member on the top-level object.
            int resultCode = jsonOject.get("resultCode").getAsInt();
            if (200 == resultCode) {
                JsonElement dataElement = jsonOject.get("data");
                // Gson returns null when the data member is absent or JSON null, which the next
                // check covers.
                AddTagResult result = gsonInstance().fromJson(dataElement, AddTagResult.class);
                if (result == null) {
                    // Substitutes an empty result so a successful call never hands back null.
                    result = new AddTagResult();
                }
                return result;
            } else {
                // 错误统一抛相应处理
                String message = "";
                // The message defaults to an empty string, not null, when resultMsg is missing.
                if(jsonOject.has("resultMsg")) {
                    message = jsonOject.get("resultMsg").getAsString();
                }
                ServiceException e = new ServiceException(resultCode, message);
                // Extra error details are taken from the same top-level object and attached before
                // throwing.
                e.setErrorData(parseErrorData(jsonOject));
                throw e;
            }
        }else{
            // An array or primitive body is reported as code 0 with a fixed message.
            throw new ServiceException(0, "服务器端返回的数据格式出错");
        }
    }
}
