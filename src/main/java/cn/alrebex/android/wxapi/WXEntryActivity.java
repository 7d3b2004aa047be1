/*
 * Receives intents that the WeChat SDK routes into the app and passes them to this activity's
 * request and response handlers. A show-message request has its extension info parsed as a URI and
 * relaunched inside this package as a deep link. A response goes to the share executor's callback.
 * Both paths end by closing the activity.
 */
package cn.alrebex.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.share.share.ShareConstants;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Set;

/**
 * <<wechat interaction entrance Activity>>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent; if creation threw, it stays null and
     * onNewIntent's call fails into its catch.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mIWXAPI = WXAPIFactory.createWXAPI(this,
                    new ShareConstants(this).getWXAppID(), false);
            mIWXAPI.handleIntent(getIntent(), this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // setIntent runs first, so getIntent hands the SDK the new intent rather than the one
            // that created the activity.
            setIntent(intent);
            mIWXAPI.handleIntent(getIntent(), this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only show-message requests of the matching class are handled; other request types are
        // ignored here.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
                && baseReq instanceof ShowMessageFromWX.Req) {
            showMessage((ShowMessageFromWX.Req) baseReq);
        }
    }

    /**
     * 进入APP时，如果深链接uri是由微信扩展消息触发，需要跳转到重定向的目标地址
     */
    private void showMessage(ShowMessageFromWX.Req req) {
        Intent startIntent = getIntent();
        try {

            WXMediaMessage wxMediaMessage = req.message;
            // A media object of another type, or missing extInfo, throws here and lands in the
            // catch below.
            Uri uri = Uri.parse(((WXAppExtendObject) wxMediaMessage.mediaObject).extInfo);

            // The new intent copies the starting intent's action and extras, is limited to this
            // app's package and carries the parsed URI as data.
            Intent newIntent = new Intent(startIntent.getAction());
            newIntent.putExtras(startIntent);
            newIntent.setPackage(getPackageName());
            newIntent.setData(uri);

            Set<String> categories = startIntent.getCategories();
            if (categories != null && !categories.isEmpty()) {
                for (String category : categories) {
                    newIntent.addCategory(category);
                }
            }

            startActivity(newIntent);

        } catch (Throwable t) {
            try {
                TraceUtils.trace(WXEntryActivity.class.getSimpleName(), WXEntryActivity.class.getSimpleName(), StringUtils.getAppendString("err:", t.getMessage()));
            } finally {
                finish();
            }
            return;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response, whatever its type, goes to the share executor's callback.
        ShareToManager.getInstance().getWeiXinExecutor().callback(baseResp);
        finish();
    }
}
