/*
 * Share unit that opens the shared link in an external browser. After the base class notifies the
 * listener, it takes the 'browser_url' extension link, or the plain link, and tags it with
 * share_to=browser. It then starts an ACTION_VIEW intent from the unit's Context. When no activity
 * can handle that intent, a short toast is shown instead.
 */
package com.alibaba.dingtalk.share.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.share.R;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OpenInBrowserUnit extends DTBaseShareUnit {
    private static transient IpChange $ipChange;

    public OpenInBrowserUnit(Context context, String content) {
        super(context, ShareUnitInfoFactory.createOpenInBrowserInfo(context, content));
    }
    public OpenInBrowserUnit(Context context) {
        super(context, ShareUnitInfoFactory.createOpenInBrowserInfo(context, null));
    }

    @Override
    public void clean() {
        if(AndroidInstantRuntime.support($ipChange,"11551")){
            $ipChange.ipc$dispatch("11551", new Object[]{this});
        } else {
            super.clean();
        }
    }

    @Override
    public void share(ShareInfo shareInfo) {
        if(AndroidInstantRuntime.support($ipChange,"11576")){
            $ipChange.ipc$dispatch("11576", new Object[]{this,shareInfo});
        } else {
            super.share(shareInfo);
            TraceUtils.trace("share", null, "[OpenInBrowserUnit] share clicked");
            // A null ShareInfo is only traced; the listener was already called above.
            if (shareInfo == null) {
                TraceUtils.trace("share", null, "[OpenInBrowserUnit] shareInfo is null, cancelShare");
            } else {
                try {
                    String url = getRealUrlIfExist(shareInfo, "browser_url");
                    // A link outside the domain check passes through unchanged, while an empty
                    // link reaches Uri.parse as an empty string.
                    url = urlAddShareToChannel(url, "browser");
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Only ActivityNotFoundException is caught, which is what startActivity throws
                    // when nothing resolves the view intent.
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, R.string.common_webview_no_browser, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
