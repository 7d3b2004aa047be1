/*
 * Receives the reply to a request sent through the DD share API, shows the user a toast for it and
 * closes. onCreate builds an IDDShareApi with the app id from ShareConstants and passes it the
 * launching intent, naming this activity as the handler, so the API calls back onReq or onResp.
 * onResp treats a type 100 SendAuth.Resp as an auth reply and anything else as a share reply. It
 * then finishes the activity.
 */
package cn.alrebex.android.ddshare;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.share.R;
import com.alibaba.dingtalk.share.share.ShareConstants;
import com.alibaba.dingtalk.share.utils.ShareResultStateUtil;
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

public class DDShareActivity extends Activity implements IDDAPIEventHandler {
    /**
     * Static patch hook used by every method here: when AndroidInstantRuntime.support reports a
     * replacement for a method id, the method forwards its arguments to ipc$dispatch and returns
     * without running its own body.
     */
    private static transient  com.android.alibaba.ip.runtime.IpChange $ipChange;
    //Share Api
    private IDDShareApi shareApi = null;

    /**
     * 系统回调
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"78")) {
            ipChange.ipc$dispatch("78", new java.lang.Object[]{this, savedInstanceState});
             return;
        }
        super.onCreate(savedInstanceState);
        // Any Throwable from creating the API or handling the intent is printed and the activity
        // is closed.
        try {
            //Create Share Api
            ShareConstants shareConstants=new ShareConstants(DDShareActivity.this);
            // The api is built from the activity itself and the id read through ShareConstants.
            // handleIntent then uses this activity as the IDDAPIEventHandler, which is how onReq
            // and onResp get called.
            this.shareApi = DDShareApiFactory.createDDShareApi(this, shareConstants.getDDAppId(), true);
            this.shareApi.handleIntent(getIntent(), this);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 请求处理时回调
     *
     * @param disposeReq BseReq请求实体
     */
    @Override
    public void onReq(BaseReq disposeReq) {
        // Incoming requests are ignored, and unlike onResp this path does not call finish, so the
        // activity stays open.
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"156")) {
            ipChange.ipc$dispatch("156", new java.lang.Object[]{this, disposeReq});
             return;
        }

    }

    /**
     * 请求返回时回调
     *
     * @param resp BaseResp结果实体，包括所有返回的errCode
     */
    @Override
    public void onResp(BaseResp resp) {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"192")) {
            ipChange.ipc$dispatch("192", new java.lang.Object[]{this, resp});
             return;
        }
        TraceUtils.trace("share", "dingding", "return share ding ding external call back");
        // Both branches read errCode the same way: 0 is success, -2 is cancel, and any other value
        // falls to the failure case.
        final int errCode = resp.mErrCode;
        String errStr = resp.mErrStr;
        // Both checks are needed because the cast below only holds for SendAuth.Resp. A type 100
        // response of another class is handled by the share branch instead.
        if (resp.getType() == 100 && resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            switch (errCode) {
                case 0:
                    AndTools.showToast(R.string.study_send_auth_success);
                    break;
                case -2:
                    AndTools.showToast(R.string.study_send_auth_cancel);
                    break;
                default:
                    AndTools.showToast(R.string.study_send_auth_fail);
                    break;
            }
        } else {
            // Share branch. A cancel (-2) only shows a toast and is not passed to
            // ShareResultStateUtil, while success and failure are both reported.
            switch (errCode) {
                case -2:
                    AndTools.showToast(R.string.cancel_sharing);
                    break;
                case 0:
                    // On success a "share_to" click with to=dd is recorded through the STATISTICS
                    // artifact before the toast, and the result is reported with empty code and
                    // message strings.
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("to", "dd");
                    Statistics st = (Statistics) Doraemon.getArtifact("STATISTICS");
                    st.ctrlClicked(null, "share_to", args);
                    AndTools.showToast(R.string.st_share_result_success);
                    ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_DD, true, "", "");
                    break;
                default:
                    // The int code is turned into text by concatenation, e.g. errCode -1 is
                    // reported as "-1" together with the response's mErrStr.
                    ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_DD, false, errCode + "", errStr);
                    AndTools.showToast(R.string.share_fail);
                    break;
            }
        }

        // Reached after every handled response, auth or share, so one reply closes the screen.
        finish();

    }
}
