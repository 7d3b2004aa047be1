/*
 * Process-wide holder for the request stack. The first call to instance builds one Volley, and
 * later calls return that same object. It holds an HttpURLConnection-based stack, a BasicNetwork
 * over it, a disk cache under "cache/request", an executor-based delivery and a request queue.
 * Callers reach these shared parts through the accessor methods, and a URL rewriter set here is
 * also passed on to the network.
 */
package com.alibaba.doraemon.impl.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.alibaba.doraemon.request.UrlRewriter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@SuppressLint("NewApi")
public class Volley {
    private static transient IpChange $ipChange;

    /**
     * Written only inside instance under the class lock, so concurrent first calls still build a
     * single object.
     */
    private static Volley mInstance;
    private final Network mNetwork;
    private final DiskBasedCache mCache;
    private final RequestQueue mRequestQueue;
    private final ResponseDelivery mDelivery;
    private final int MIN_SDCARD_CAPACITY = 20 * 1024 * 1024;
    private UrlRewriter mUrlRewriter = null;
    
    /**
     * Only the first call uses its Context, which goes into the network; later calls ignore the
     * argument.
     */
    public static synchronized Volley instance(Context context) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33516")){
			return (Volley) ipChange$.ipc$dispatch("33516",new Object[]{context});
		}
        if (mInstance == null) {
            synchronized (Volley.class) {
                if (mInstance == null) {
                    mInstance = new Volley(context);
                }
            }
        }
        
        return mInstance;
    }
    
    protected Volley(Context context) {
        HttpStack stack;
        if (Build.VERSION.SDK_INT >= 9) {
            // On API 9 and up, the JDK property that lets HttpURLConnection send headers it
            // normally restricts is switched on before the stack is built.
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
            stack = new HurlStack();
        } else {
            // AndroidHttpClient is gone from the platform, so older releases use HttpURLConnection too.
            stack = new HurlStack();
        }

        // Below API 8, HTTP keep-alive is turned off through a system property, which affects the
        // whole process.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }

        mNetwork = new BasicNetwork(stack, context);
        
        mCache = new DiskBasedCache();
        mCache.setCacheDir("cache/request");
        
        mDelivery = new ExecutorDelivery();
        
        mRequestQueue = new RequestQueue();
    }
    
    /**
     * Stores the rewriter for getUrlRewriter and also pushes it into the network; the constructor
     * always builds a BasicNetwork, so the cast branch runs.
     */
    public void setUrlRewriter(UrlRewriter urlRewriter) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33548")){
			 ipChange$.ipc$dispatch("33548",new Object[]{this,urlRewriter});
			 return;
		}
        mUrlRewriter = urlRewriter;
        if (mNetwork instanceof BasicNetwork) {
            ((BasicNetwork)mNetwork).setUrlRewriter(mUrlRewriter);
        }
    }

    public Cache cache() {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33448")){
			return (Cache) ipChange$.ipc$dispatch("33448",new Object[]{this});
		}
        return mCache;
    }
    
    public ResponseDelivery delivery() {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33454")){
			return (ResponseDelivery) ipChange$.ipc$dispatch("33454",new Object[]{this});
		}
        return mDelivery;
    }
    
    public UrlRewriter getUrlRewriter(){
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33460")){
			return (UrlRewriter) ipChange$.ipc$dispatch("33460",new Object[]{this});
		}
        return mUrlRewriter;
    }
    
    public Network network(){
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33522")){
			return (Network) ipChange$.ipc$dispatch("33522",new Object[]{this});
		}
        return mNetwork;
    }
    
    public RequestQueue queue() {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33541")){
			return (RequestQueue) ipChange$.ipc$dispatch("33541",new Object[]{this});
		}
        return mRequestQueue;
    }
}
