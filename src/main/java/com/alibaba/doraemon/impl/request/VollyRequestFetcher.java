/*
 * Supplies request clients as an artifact. init sets up the pooled memory factory, the common byte
 * array pool (given the DoraemonMemTrimRegImpl for the context) and the Volley singleton. Each
 * getArtifact call returns a new RequestClient through the inner Request subclass.
 */
package com.alibaba.doraemon.impl.request;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.image.memory.DoraemonMemTrimRegImpl;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VollyRequestFetcher implements ArtifactFetcher {
    private static transient IpChange $ipChange;

    @Override
    public void init(Context context) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "34636")){
			 ipChange$.ipc$dispatch("34636",new Object[]{this,context});
			 return;
		}
        PoolFactory.getInstance().init(context);
        ByteArrayPool.getCommonByteArrayPool(DoraemonMemTrimRegImpl.getInstance(context));
        Volley.instance(context);
    }
    
    @Override
    public Object getArtifact() {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "34629")){
			return ipChange$.ipc$dispatch("34629",new Object[]{this});
		}
        return new Request();
    }
    
    /**
     * Its body only calls the RequestClient constructor, and as an inner class each instance holds
     * a reference to this fetcher.
     */
    class Request extends RequestClient {
        protected Request() {
            super();
        }
    }

}
