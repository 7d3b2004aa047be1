/*
 * Logs the URL of each request passing through an OkHttp chain when Logger reports logging as on,
 * then hands the request on unchanged and returns the response the rest of the chain produces.
 */
package com.calteno.open.imageknife.glide.log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.imageknife.glide.utils.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GlideLogInterceptor implements Interceptor {
    private static transient IpChange $ipChange;

    @Override
    public Response intercept(Chain chain) throws IOException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25577")) {
            return (Response) ipChange.ipc$dispatch("25577", new Object[]{this, chain});
        }
        Request request = chain.request();
        String url = request.url().toString();
        // isShowLog tells only whether logging is enabled; Logger.i still applies its own INFO
        // level check.
        if(Logger.isShowLog()){
            Logger.i("OkHttp load:"+url);
        }
        return chain.proceed(request);
    }
}
