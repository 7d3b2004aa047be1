/*
 * Carries the outcome of one request: either a result with its status code, length and headers, or
 * a VolleyError. Both kinds are built only through the two static factories. The nested interfaces
 * are the callbacks that receive results, progress and errors.
 */
package com.alibaba.doraemon.impl.request;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class VolleyResponse<T> {
    private static transient IpChange $ipChange;

    public interface Listener<T> {
        public void onResponse(int statusCode, T response, long length, Map<String, String> headers);
        public void onProgressChange(long total, long cur);
    }

    public interface ErrorListener {
        public void onErrorResponse(VolleyError error);
    }

    public final T result;

    public final VolleyError error;
    
    /**
     * Mutable flag, false by default, for callers to set; neither factory changes it.
     */
    public boolean intermediate = false;
    
    Map<String, String> headers = null;
    int statusCode = 200;
    
    public long length;
    /**
     * Success depends only on error being null, so a success response whose result is null still
     * counts as successful.
     */
    public boolean isSuccess() {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "34551")){
			return (Boolean) ipChange$.ipc$dispatch("34551",new Object[]{this});
		}
        return error == null;
    }

    public static <T> VolleyResponse<T> success(int statusCode, T result, long length, Map<String, String> headers) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "34559")){
			return (VolleyResponse<T>) ipChange$.ipc$dispatch("34559",new Object[]{statusCode, result,length,headers});
		}
        return new VolleyResponse<T>(statusCode, result, length, headers);
    }

    public static <T> VolleyResponse<T> error(VolleyError error) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "34542")){
			return (VolleyResponse<T>) ipChange$.ipc$dispatch("34542",new Object[]{error});
		}
        return new VolleyResponse<T>(error);
    }

    private VolleyResponse(int statusCode, T result, long length, Map<String, String> headers) {
        this.result = result;
        this.error = null;
        this.headers = headers;
        this.statusCode = statusCode;
        this.length = length;
    }

    /**
     * An error response keeps the field defaults of statusCode 200, null headers and length 0, so
     * statusCode alone does not show success.
     */
    private VolleyResponse(VolleyError error) {
        this.result = null;
        this.error = error;
    }
}
