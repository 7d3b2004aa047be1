/*
 * Holds the outcome of one network call: HTTP status, a success flag, headers, an error code, and
 * the body in a PooledByteBuffer, the only field that is not final. toErrorMsg maps error codes 1
 * through 9 to fixed messages. Any other code returns an empty string, including 0, which the
 * dispatchers pass when building a response for a cache hit.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.image.memory.PooledByteBuffer;

import java.util.Map;

public class NetworkResponse {
    public final int statusCode;

    public final Map<String, String> headers;

    /**
     * Package-visible and may be null; cache-hit responses are built with no data.
     */
    PooledByteBuffer data;

    public final boolean  isSuccess;

    public final int errorCode;

    public NetworkResponse(int statusCode, boolean isSuccess, PooledByteBuffer data, int errorCode, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.isSuccess = isSuccess;
        this.errorCode = errorCode;
        this.data = data;
        this.headers = headers;
    }

    public String toErrorMsg(){
        String msg = "";
        switch(errorCode){
            case 9:
                msg = "resource moved!";
                break;
            case 7:
                msg = "Authentication failed";
                break;
            case 8:
                msg = "response get error content type!";
                break;
            case 1:
                msg = "request save data error!";
                break;
            case 6:
                msg = "Content-Range Header is invalid";
                break;
            case 4:
                msg = "request io exception";
                break;
            case 3:
                msg = "request is cancel";
                break;
            case 2:
                msg = "request get content error !";
                break;
            case 5:
                msg = "request not modified";
                break;
            default:
                break;
        }
        return msg;
    }
}
