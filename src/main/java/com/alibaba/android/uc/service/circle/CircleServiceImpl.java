/*
 * Sends feeds-circle requests through STFeedsCircleRequest and turns each JSON reply into a
 * callback. Each method fills a request-params object, then an anonymous BaseCallbackProxy maps
 * transport errors and unusable replies to onError and valid replies to the success method. Detail
 * and tab replies are parsed from the data field with GsonUtil and checked for required fields
 * before success is reported; the search-setting reply is passed back raw.
 */
package com.alibaba.android.uc.service.circle;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.adapter.lwp.STFeedsCircleRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleHeadReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleListTabsReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleUpdateSettingsReqParams;
import com.alibaba.android.uc.service.IDataResponseCallback;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.feeds.model.innermodel.circle.CircleHeadInfo;
import com.calteno.open.feeds.model.innermodel.circle.tab.CircleTabInfo;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CircleServiceImpl implements ICircleService {
    @Override
    public void getCircleDetail(String circleId,
                                Map<String, String> paramMap,
                                final ICircleDetailCallback callback) {
        // With no callback nothing is sent, since no result could be delivered.
        if (callback == null) {
            return;
        }
        FeedCircleHeadReqParams reqParams = new FeedCircleHeadReqParams();
        reqParams.circleId = StringUtil.parseLong(circleId);
        reqParams.paramMap = paramMap;
        STFeedsCircleRequest.getCircleHead(reqParams, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                callback.onError();
            }


            @Override
            public void onResponse(Response<JSONObject> responseInfo) {
                JSONObject responseObj = responseInfo.getResult();
                // The payload sits under the data key; optJSONObject returns null when it is
                // missing or not an object.
                JSONObject dataObj = responseObj.optJSONObject("data");
                if ( null == dataObj) {
                    callback.onError();
                    return;
                }
                CircleHeadInfo circleHeadInfo = GsonUtil.parse(dataObj.toString(), CircleHeadInfo.class);
                // Success needs the parsed head plus its circle and that circle's
                // circle_auth_info; a null anywhere in this chain is reported as an error.
                if (circleHeadInfo != null && circleHeadInfo.circle != null && circleHeadInfo.circle.circle_auth_info != null) {
                    callback.onGetDetailSuccess(circleHeadInfo);
                } else {
                    callback.onError();
                }
            }
        });
    }

    @Override
    public void listCircleTabs(Map<String, String> paramMap, final ICircleListTabsCallback callback) {
        FeedCircleListTabsReqParams reqParams = new FeedCircleListTabsReqParams();
        reqParams.paramMap = paramMap;
        STFeedsCircleRequest.listCircleTabs(reqParams, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                callback.onError();
            }

            @Override
            public void onResponse(Response<JSONObject> responseInfo) {
                JSONObject responseObj = responseInfo.getResult();
                // data is read as a string, so a JSON array is kept as its text for Gson to parse;
                // a missing key yields an empty string and an error.
                String tabs = responseObj.optString("data");
                if ( StringUtil.isEmpty(tabs) ) {
                    callback.onError();
                    return;
                }
                // The TypeToken gives Gson the generic List<CircleTabInfo> type that a plain class
                // literal would lose to erasure.
                List<CircleTabInfo> circleTabInfoList = GsonUtil.parse(tabs, new TypeToken<List<CircleTabInfo>>(){}.getType());
                if ( CollectionUtil.isEmpty(circleTabInfoList) ) {
                    callback.onError();
                    return;
                }
                // All-or-nothing: one null entry or entry without reqInfo fails the whole list,
                // reporting the raw payload through AssertUtil before onError.
                for (CircleTabInfo circleTabInfo : circleTabInfoList) {
                    if (null == circleTabInfo || null == circleTabInfo.reqInfo) {
                        AssertUtil.fail("bad tabInfo:" + tabs);
                        callback.onError();
                        return;
                    }
                }
                callback.onSuccess(circleTabInfoList);
            }
        });
    }

    @Override
    public void updateCircleEnableSearch(String circleId, boolean enable, final IDataResponseCallback callback) {
        FeedCircleUpdateSettingsReqParams params = new FeedCircleUpdateSettingsReqParams();
        params.circleId = StringUtil.parseLong(circleId);
        // The setting is sent as a string flag, "true" or "false", under search_enable.
        params.paramMap = new HashMap<>();
        params.paramMap.put("search_enable", String.valueOf(enable));

        // Unlike getCircleDetail, the request is sent even with a null callback; both handlers
        // check for it.
        STFeedsCircleRequest.updateCircleEnableSearchSettings(params, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                if (null == callback) {
                    return;
                }
                callback.onError();
            }

            @Override
            public void onResponse(Response<JSONObject> responseInfo) {
                if (null == callback) {
                    return;
                }
                JSONObject responseObj = responseInfo.getResult();
                // The raw reply object is handed over without checking any field.
                callback.onGetDetailSuccess(responseObj);
            }
        });
    }
}
