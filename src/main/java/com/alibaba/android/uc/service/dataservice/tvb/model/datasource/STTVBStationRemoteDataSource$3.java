/*
 * Wraps another response listener and reshapes successful responses before passing them on. The
 * result's data_str field is URL-decoded, parsed as a JSON object and placed under a new data key,
 * replacing the original result. Errors are forwarded unchanged, and with no wrapped listener set
 * both callbacks do nothing.
 */
package com.alibaba.android.uc.service.dataservice.tvb.model.datasource;

import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;

import java.net.URLDecoder;

import org.json.JSONObject;

public class STTVBStationRemoteDataSource$3 implements ResponseListener
{
    ResponseListener listener;

    @Override
    public void onErrorResponse(final ErrorReason reason) {
        if (this.listener != null) {
            this.listener.onErrorResponse(reason);
        }
    }

    @Override
    public void onResponse(final NetResponse<JSONObject> response) {
        if (this.listener != null) {
            try {
                // Replace the result with the URL-decoded "data_str" payload wrapped under "data"
                final String decode = URLDecoder.decode(response.getResult().optString("data_str"));
                final JSONObject result = new JSONObject();
                result.putOpt("data", new JSONObject(decode));
                response.setResult(result);
                this.listener.onResponse(response);
            }
            catch (Exception ex) {}
        }
    }
}
