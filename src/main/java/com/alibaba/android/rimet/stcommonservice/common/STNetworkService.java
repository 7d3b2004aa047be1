/*
 * Answers network questions by forwarding each call to a process-wide component: the client IP
 * comes from the DnsManager singleton and the connection state from WKManager. onExtDetect records
 * a diagnosis trace first, then reports its findings to the callback. No state is kept between
 * calls.
 */
package com.alibaba.android.rimet.stcommonservice.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.rimet.biz.CustomDiagnosisTrace;
import com.alibaba.wukong.WKManager;
import com.calteno.httpdns.DnsManager;
import com.calteno.open.base.listener.AsyncCallback;
import com.calteno.open.base.service.INetWorkService;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/common/network")
public class STNetworkService implements INetWorkService {

    @Override
    public void init(Context context) {
        // Nothing to set up: each call does its own work.
    }

    @Override
    public String getClientIp() {
        return DnsManager.getInstance().getClientIp();
    }

    @Override
    public boolean isConnected() {
        return WKManager.isConnected();
    }

    @Override
    public void onExtDetect(Map<String, Object> params, AsyncCallback<Map<String, String>> callback) {
        CustomDiagnosisTrace.onDiagnosis();

        // 追加httpDns的缓存信息
        Map<String, String> detectInfo = new HashMap<>();
        // When HTTP DNS is off, the callback still gets a map, just an empty one.
        if (DnsManager.isEnable()) {
            detectInfo.put("httpdns_cache", GsonUtil.toJson(DnsManager.getInstance().getAllValidCache()));
        }
        // The callback runs on the calling thread before this method returns, and this method
        // never reports failure.
        callback.onSuccess(detectInfo);
    }
}
