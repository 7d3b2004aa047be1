/*
 * Declares the asynchronous calls the sport feature makes: fetching third-party access info,
 * uploading and querying steps, reading and changing settings, ranking queries, organization
 * lookup, likes and day scores. Every method returns void and hands its typed result to the
 * ApiEventListener passed as the last argument, so callers must act on results inside that
 * listener.
 */
package com.alibaba.android.qgsport.api;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.qgsport.api.idl.req.BillboardDetailReq;
import com.alibaba.android.qgsport.api.idl.req.LikeReq;
import com.alibaba.android.qgsport.api.idl.req.ThirdAuthReq;
import com.alibaba.android.qgsport.bean.SportScore;
import com.alibaba.android.qgsport.bean.ThirdAccessInfo;
import com.alibaba.android.qgsport.step.bean.RankBean;
import com.alibaba.android.qgsport.step.bean.ResponseBean;
import com.alibaba.android.qgsport.step.bean.SettingBean;
import com.alibaba.android.qgsport.step.bean.StepBean;

import java.util.List;
import java.util.Map;

public interface ISportApi {
    void getAccessInfo(ThirdAuthReq req, ApiEventListener<ThirdAccessInfo> listener);
    /**
     * extParams may be null; the overload below takes no map at all.
     */
    void stepUploadApi(int step, @Nullable Map<String,String> extParams, ApiEventListener<ResponseBean> listener);
    void stepUploadApi(int step, ApiEventListener<ResponseBean> listener);
    void queryTodayStep(ApiEventListener<StepBean> listener);
    void querySettingsApi(ApiEventListener<SettingBean> listener);
    void changeSettingsApi(SettingBean settingBean,  ApiEventListener<SettingBean> listener);
    void queryRankApi(BillboardDetailReq req, ApiEventListener<RankBean> listener);
    void queryOrg(ApiEventListener<List<OrgInfoObject>> listener);
    void likeApi(LikeReq req, ApiEventListener<ResponseBean> listener);
    void getDaysScoreByType(ApiEventListener<SportScore> listener);
}
