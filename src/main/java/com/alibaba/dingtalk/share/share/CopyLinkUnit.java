/*
 * Share unit that copies the shared link to the clipboard. Its share method first notifies the
 * listener through the base class. It then takes the 'copy_url' extension link, or the plain link,
 * and tags it with share_to=copylink. Finally it copies the link with a success message and
 * records a share_to click statistic carrying to=copy and the copied url.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.ClipboardWrapper;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.share.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class CopyLinkUnit extends DTBaseShareUnit {
    private static transient IpChange $ipChange;

    public CopyLinkUnit(Context context, String content) {
        super(context, ShareUnitInfoFactory.createCopyLinkInfo(context , content));
    }
    /**
     * Without content, the factory receives null instead of a text.
     */
    public CopyLinkUnit(Context context) {
        super(context, ShareUnitInfoFactory.createCopyLinkInfo(context, null));
    }

    /**
     * The override adds only the patch hook; the cleanup itself is the base class's.
     */
    @Override
    public void clean() {
        if(AndroidInstantRuntime.support($ipChange,"8378")){
            $ipChange.ipc$dispatch("8378", new Object[]{this});
            return;
        }
        super.clean();
    }

    @Override
    public void share(ShareInfo shareInfo) {
        if(AndroidInstantRuntime.support($ipChange,"8412")){
            $ipChange.ipc$dispatch("8412", new Object[]{this,shareInfo});
            return;
        }
        super.share(shareInfo);
        TraceUtils.trace("share", null, "[CopyLinkUnit] share clicked");
        //1、获取对应的url
        if (shareInfo == null) {
            // A null ShareInfo is traced and nothing is copied, but the listener has already been
            // told of the click by super.share above.
            TraceUtils.trace("share", null, "[CopyLinkUnit] shareInfo is null, cancelShare");
        } else {
            String url = getRealUrlIfExist(shareInfo, "copy_url");
            // A link outside the domain check in urlAddShareToChannel is copied unchanged, and an
            // empty link is copied as an empty string.
            url = urlAddShareToChannel(url, "copylink");
            ClipboardWrapper.copyContentToClipBoard(mContext, url, mContext.getString(R.string.st_share_copy_is_success));
            // The statistic records the tagged url that was copied, not the raw link.
            Map<String, String> arg = new HashMap<String, String>();
            arg.put("to", "copy");
            arg.put("url", url);
            ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked(null, "share_to",arg);
        }
    }
}
