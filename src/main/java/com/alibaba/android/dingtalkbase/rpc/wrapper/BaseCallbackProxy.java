/*
 * Bridges an RPC that returns an LwpResponse to a RequestCallbackAdapter and adds a local timeout.
 * The constructor registers an RPCRequestFilter carrying the request timeout and an adcode header
 * read from user preferences. setRequestCallbackAdapter stores the adapter and schedules
 * mTimeOutRunnable. Success, error and timeout each call the adapter only if it is still set, then
 * clear it, so outcomes arriving after the first one find null and are dropped. Without a call to
 * setRequestCallbackAdapter, no outcome reaches anyone.
 */
package com.alibaba.android.dingtalkbase.rpc.wrapper;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.wukong.base.RPCRequestFilter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BaseCallbackProxy<T extends LwpResponse> extends RequestCallback<LwpResponse> implements ResponseListener {
    private static transient IpChange $ipChange;

    /**
     * Ten seconds in milliseconds. getTimeOutMillion returns it for the filter, while the local
     * timeout scheduled in setRequestCallbackAdapter is twice this, 20000 ms.
     */
    private static final long DEFAULT_TIMEOUT = 10 * 1000;
    private static final String ADCODE = "adcode";
    private static final String LOCATION_DATA_ADCODE = "location_data_adcode";
    private RequestCallbackAdapter mRequestCallbackAdapter;

    /**
     * Runs only if neither onException nor onLoadSuccess removed it first; it reports
     * LwpLocalError.TIME_OUT, code 90002, to the adapter.
     */
    private final Runnable mTimeOutRunnable = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            if(AndroidInstantRuntime.support($ipChange,"43599")) {
                $ipChange.ipc$dispatch("43599",new Object[]{this});
                return;
            }
            if(mRequestCallbackAdapter != null) {
                mRequestCallbackAdapter.onException(LwpLocalError.TIME_OUT.code, LwpLocalError.TIME_OUT.message, null);
                mRequestCallbackAdapter = null;
            }
        }
    };


    public BaseCallbackProxy() {
        RPCRequestFilter rpcRequestFilter = new RPCRequestFilter();
        rpcRequestFilter.setTimeout(getTimeOutMillion());
        addFilterAdCode(rpcRequestFilter);
        addBeforeFiler(rpcRequestFilter);
    }

    private void addFilterAdCode(RPCRequestFilter rpcRequestFilter) {
        if (AndroidInstantRuntime.support($ipChange,"43614")) {
            $ipChange.ipc$dispatch("43614",new Object[]{this,rpcRequestFilter});
            return;
        }
        // Without user preferences the adcode header is never set; with preferences but no stored
        // value, it is sent as an empty string.
        if(AppConfigUtils.getUserSP() == null) {
            return;
        }
        rpcRequestFilter.setHeader(ADCODE,AppConfigUtils.getUserSP().getString(LOCATION_DATA_ADCODE,""));
    }

    @Override
    public final void onException(String errorCode, String reason, Throwable throwable) {
        if (AndroidInstantRuntime.support($ipChange,"43628")) {
            $ipChange.ipc$dispatch("43628",new Object[]{this,errorCode,reason,throwable});
            return;
        }
        ThreadManager.removeRunnable(mTimeOutRunnable);
        if(mRequestCallbackAdapter != null) {
            mRequestCallbackAdapter.onException(errorCode, reason, throwable);
            mRequestCallbackAdapter = null;
        }
    }

    final void setRequestCallbackAdapter(RequestCallbackAdapter requestCallbackAdapter) {
        if (AndroidInstantRuntime.support($ipChange,"43632")) {
            $ipChange.ipc$dispatch("43632",new Object[]{this,requestCallbackAdapter});
            return;
        }
        mRequestCallbackAdapter = requestCallbackAdapter;
        // The delay uses DEFAULT_TIMEOUT directly rather than getTimeOutMillion, so an override
        // changes the filter timeout but not this one.
        ThreadManager.postDelayed(2,mTimeOutRunnable,DEFAULT_TIMEOUT * 2);
    }

    @Override
    public final void onLoadSuccess(LwpResponse response) {
        if (AndroidInstantRuntime.support($ipChange,"43631")) {
            $ipChange.ipc$dispatch("43631",new Object[]{this,response});
            return;
        }
        ThreadManager.removeRunnable(mTimeOutRunnable);
        if(mRequestCallbackAdapter != null) {
            mRequestCallbackAdapter.onLoadSuccess(response);
            mRequestCallbackAdapter = null;
        }

    }

    /**
     * It is called from the constructor, so a subclass override runs before that subclass's own
     * fields are initialised.
     */
    protected long getTimeOutMillion(){
        if (AndroidInstantRuntime.support($ipChange,"43623")) {
            return (long) $ipChange.ipc$dispatch("43623",new Object[]{this});
        }
        return DEFAULT_TIMEOUT;
    }

    public interface RequestCallbackAdapter{
        void onException(String errorCode, String reason, Throwable throwable);

        void onLoadSuccess(LwpResponse lwpResponse);
    }

}
