/*
 * Base class for turning an HTTP response into a typed result T. Subclasses implement a text path,
 * which receives the body as a string, and status paths, which receive the raw Apache HttpClient
 * or OkHttp response. The isHandleResponseIncludeStatus flag is set in the constructor, can be
 * changed later, and reports which path a parser expects. The class also holds the JSON key names
 * shared by response bodies, plus a helper that pulls the optional errorData object out of them.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.ErrorData;
import com.alibaba.alimei.restfulapi.support.TypeInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Response;

import org.apache.http.HttpResponse;

/**
 * Http响应结果
 */
public abstract class HttpResponseParser<T> {

    /** Json数据公共key：resultCode **/
    public static final String KEY_resultCode = "resultCode";
    
    /** Json数据公共key：resultMsg **/
    public static final String KEY_resultMsg = "resultMsg";
    
    /** Json数据公共key：errorData **/
    public static final String KEY_errorData = "errorData";
    
    /** Json数据公共key：data **/
    public static final String KEY_DATA = "data";

    /** Json数据公共key：calendars **/
    public static final String KEY_calendars = "calendars";
    
    /** Json数据公共key：contacts **/
    public static final String KEY_contacts = "contacts";
    
    /** Json数据公共key：mails **/
    public static final String KEY_mails = "mails";
    
    /**
     * ReportSpamParser compares a body's resultCode field with this value.
     */
    public static final int STATUS_OK = 200;
    /**
     * Builds a new Gson with default settings on each call.
     */
    public static Gson gsonInstance() {
        return new Gson();
    }
    
    /**
     * HttpResponseParser 构造方法 
     * 
     * @param isBinaryResponse 是否是二进制的响应
     */
    public HttpResponseParser(boolean isBinaryResponse) {
        this.isHandleResponseIncludeStatus = isBinaryResponse;
    }
    
    /**
     * The false initializer runs before the constructor body, so the constructor argument always
     * decides the starting value.
     */
    private boolean isHandleResponseIncludeStatus = false;
    
    /**
     * 响应是否是二进制结果
     */
    public void ennableHandleResponseIncludeStatus(boolean enbale) {
        isHandleResponseIncludeStatus = enbale;
    }
    
    public boolean isHandleResponseIncludeStatus() {
        return isHandleResponseIncludeStatus;
    }
    /**
     * 是否在执行完success/fail后，立刻关闭连接
     */
    public boolean isReleaseHttpConnection() {
        return false;
    }
    
    public abstract T handleHttpResponseAsText(String responseText, Object attachment, TypeInfo responseFieldTypeInfo) throws ServiceException, NetworkException;
    
    
    /**
     * Returns null unless a subclass overrides it to build a result from a status code and raw
     * bytes.
     */
    public T handleHttpResponseIncludeStatus(int responseCode, byte[] data, Object attachment, TypeInfo responseFieldTypeInfo ) throws ServiceException, NetworkException {

        return null;
    }

    /**
     * 生成返回值
     */
    public abstract T handleHttpResponseIncludeStatus(HttpResponse httpResponse, Object attachment, TypeInfo responseFieldTypeInfo) throws ServiceException, NetworkException;

    public abstract T handleHttpResponseIncludeStatus(Response response, Object attachment, TypeInfo responseFieldTypeInfo) throws ServiceException, NetworkException;

    /**
     * 解析error data
     */
    public static ErrorData parseErrorData(JsonObject jsObj) {
        // Returns null when the key is missing, or when errorData is not an object or cannot be
        // mapped to ErrorData, because every Throwable is swallowed.
        if (jsObj.has(KEY_errorData)) {
            try {
                JsonObject dataObj = jsObj.get(KEY_errorData).getAsJsonObject();
                return gsonInstance().fromJson(dataObj, ErrorData.class);
            } catch (Throwable e) {
                // 解析错误时直接忽略
            }
        }
        return null;
    }
}
