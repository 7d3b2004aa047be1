/*
 * Receives the result of a DD share or auth request and reports it to the user with a toast.
 * onCreate builds a DDShareConfig, creates the share API with its app id and passes the launching
 * intent to handleIntent. handleIntent delivers the response back to onResp on this activity.
 * onResp picks the toast from the response kind and its error code, then finishes the activity.
 */
package com.alibaba.android.rimet.ddshare;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppLogger2;
import unnamed.DDShareConfig;
import unnamed.DisplayUtils;
import unnamed.R;

/**
 * 钉钉分享回调页
 *
 */
public class DDShareActivity extends Activity implements IDDAPIEventHandler {

    private IDDShareApi shareApi = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any setup failure is caught so onCreate completes. handleIntent is then skipped, no
        // onResp arrives from this intent, and the activity closes.
        try {
            new DDShareConfig(this);
            shareApi = DDShareApiFactory.createDDShareApi(this, DDShareConfig.getAppId(), true);

            shareApi.handleIntent(getIntent(), this);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        AppLogger2.log("share", "dingding", "return share ding ding external call back");
        int result = baseResp.mErrCode;
        // The auth toasts need both checks, type 100 and a SendAuth.Resp instance; any other
        // response, including a type 100 response of another class, uses the share toasts. In both
        // branches, -2 selects the cancel text, 0 the success text and every other code the
        // failure text.
        if (baseResp.getType() == 100 && (baseResp instanceof SendAuth.Resp)) {
            switch (result) {
                case -2:
                    DisplayUtils.showToast(R.string.study_send_auth_cancel);
                    break;
                case 0:
                    DisplayUtils.showToast(R.string.study_send_auth_success);
                    break;
                default:
                    DisplayUtils.showToast(R.string.study_send_auth_fail);
                    break;
            }
        } else {
            switch (result) {
                case -2:
                    DisplayUtils.showToast(R.string.cancel_sharing);
                    break;
                case 0:
                    // Only a successful share, not an auth, records a share_to click with to=dd
                    // before its toast.
                    Map<String, String> params = new HashMap<>();
                    params.put("to", "dd");
                    ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked(null, "share_to",
                            params);
                    DisplayUtils.showToast(R.string.share_success);
                    break;
                default:
                    DisplayUtils.showToast(R.string.share_fail);
                    break;
            }
        }
        // Reached on every branch, so the activity closes after one response whatever its code.
        finish();
    }
}
