/*
 * Hands out Thread handles from the Doraemon "THREAD" artifact, each set up for one request stage
 * with a named group, the caller's priority and a concurrency value for that group. Delivery,
 * plain request, HTTP request, download, HTTP download and prepare work each use their own group
 * name. The request and HTTP request groups get 4, the two download groups and the prepare group
 * get 1, and delivery gets 1 or 2 depending on the core count.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.utils.CPUUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RequestThreadFactory {
    /**
     * When set, and AndroidInstantRuntime.support accepts a method's key, each method passes its
     * arguments to this object's ipc$dispatch and returns that result instead of running its own
     * body.
     */
    private static transient IpChange $ipChange;
    private static final int CONCURRENT_MAX_COUNT = 4;
    /**
     * Evaluated once when the class loads: a device reporting 2 or fewer cores gets 1 delivery
     * slot, while one reporting 8 cores gets 2.
     */
    private static final int DELIVER_THREAD_COUNT = (CPUUtil.getNumCores() <= 2) ? 1 : 2;
    public static final int CONCURRENT_DOWNLOAD_COUNT = 1;
    
    public static Thread getDeliverThread(Priority priority) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33208")){
			return (Thread) ipChange$.ipc$dispatch("33208",new Object[]{priority});
		}
        Thread t = (Thread) Doraemon.getArtifact("THREAD");
        t.addThread2Group("request_deliver_group");
        t.setPriority(priority);
        t.setGroupConcurrents(DELIVER_THREAD_COUNT);
        return t;
    }
    
    public static Thread getHttpRequestThread(Priority priority) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33211")){
			return (Thread) ipChange$.ipc$dispatch("33211",new Object[]{priority});
		}
        Thread t = (Thread) Doraemon.getArtifact("THREAD");
        t.setPriority(priority);
        t.addThread2Group("request_http_run_group");
        t.setGroupConcurrents(CONCURRENT_MAX_COUNT);
        return t;
    }
    
    public static Thread getHugeDownloadThread(Priority priority) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33215")){
			return (Thread) ipChange$.ipc$dispatch("33215",new Object[]{priority});
		}
        Thread t = (Thread) Doraemon.getArtifact("THREAD");
        t.setPriority(priority);
        t.addThread2Group("request_download_group");
        t.setGroupConcurrents(CONCURRENT_DOWNLOAD_COUNT);
        return t;
    }
    
    public static Thread getHugeHttpDownloadThread(Priority priority) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33219")){
			return (Thread) ipChange$.ipc$dispatch("33219",new Object[]{priority});
		}
        Thread t = (Thread) Doraemon.getArtifact("THREAD");
        t.setPriority(priority);
        t.addThread2Group("request_http_download_group");
        t.setGroupConcurrents(CONCURRENT_DOWNLOAD_COUNT);
        return t;
    }
    
    public static Thread getRequestThread(Priority priority) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33222")){
			return (Thread) ipChange$.ipc$dispatch("33222",new Object[]{priority});
		}
        Thread t = (Thread) Doraemon.getArtifact("THREAD");
        t.setPriority(priority);
        t.addThread2Group("request_run_group");
        t.setGroupConcurrents(CONCURRENT_MAX_COUNT);
        return t;
    }
    
    /**
     * The prepare group uses a literal 1, the same value the two download groups take from
     * CONCURRENT_DOWNLOAD_COUNT.
     */
    public static Thread getThreadSafeThread(Priority priority) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33227")){
			return (Thread) ipChange$.ipc$dispatch("33227",new Object[]{priority});
		}
        Thread t = (Thread) Doraemon.getArtifact("THREAD");
        t.addThread2Group("request_prepare_group");
        t.setPriority(priority);
        t.setGroupConcurrents(1);
        return t;
    }
}
