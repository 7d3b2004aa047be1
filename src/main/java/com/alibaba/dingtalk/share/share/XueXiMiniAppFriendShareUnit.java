/*
 * Shares a ShareInfo as a mini-app message card. share() first hands the info to this unit's own
 * listener, then builds a MiniAppDo from the title, content and extension map and opens the IM
 * forward page with it. The unit keeps its own context and listener fields, and clean() releases
 * only those without calling the base clean.
 */
package com.alibaba.dingtalk.share.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.tide.share.business.ShareInfo;

import java.util.Map;

public class XueXiMiniAppFriendShareUnit extends  DTBaseShareUnit{
    private Context context = null;
    /**
     * This listener is held here rather than passed to setShareListener; only share() and clean()
     * use it.
     */
    private ShareListener shareListener2;

    private String lwFromParam = "lwfrom=user_dingminiappfriend";

    public XueXiMiniAppFriendShareUnit(Context context) {
        this(context, null, null);
    }

    public XueXiMiniAppFriendShareUnit(Context context, String sharePosition) {
        this(context, sharePosition, null);
    }

    public XueXiMiniAppFriendShareUnit(Context context, String sharePosition, ShareListener shareListener) {
        super(context, ShareUnitInfoFactory.createXueXiFriendInfo(context, sharePosition));
        this.context = context;
        this.shareListener2 = shareListener;
    }

    private void shareAsMiniApp(ShareInfo shareInfo) {
        MiniAppDo mad = new MiniAppDo();
        mad.mdVersion = 2;

        mad.miniAppContent = shareInfo.getContent();
        mad.miniAppName = shareInfo.getTitle();
        // The title defaults to the name, but any non-null extension map replaces it with
        // miniAppTitle, which is null when that key is absent.
        mad.miniAppTitle = mad.miniAppName;

        Map<String, String> extension = shareInfo.getExtention();
        if (extension != null) {
            mad.miniAppTitle = extension.get("miniAppTitle");
            mad.miniAppIcon = extension.get("miniAppIcon");
            mad.miniAppLink = extension.get("miniAppUrl");
            mad.miniAppImg = extension.get("miniAppImg");
        }

        if (context != null) {
            // A context that is not an Activity throws outside release running mode and does
            // nothing in release mode.
            if (context instanceof Activity) {
                shareMiniAppToXueXiFriend((Activity)context, mad);
            } else if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                throw new RuntimeException("context should be Activity");
            }
        }
    }

    public static void shareMiniAppToXueXiFriend(Activity activity, MiniAppDo mad) {
        // Nothing opens when mad is null or when AndTools.isActivityActive reports the activity as
        // inactive.
        if (mad != null && AndTools.isActivityActive(activity)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("intent_key_for_miniapp_msg", mad);
            IMInterface.getInterfaceImpl().nav2MsgForwardPage(activity, bundle, null, null, 0);
        }
    }

    @Override
    public void clean() {
        if (shareListener2 != null) {
            shareListener2.clean();
        }
        context = null;
    }

    @Override
    public void share(ShareInfo shareInfo) {
        TraceUtils.trace("share", null, "[XueXiMiniAppFriendShareUnit] share clicked");

        //nullcheck
        if(shareInfo == null){
            TraceUtils.trace("share", null, "[XueXiMiniAppFriendShareUnit] shareInfo is null, cancelShare");
            return;
        }

        // The listener hears the share before the card is built; a null ShareInfo returns earlier
        // and reaches neither.
        if (shareListener2 != null) {
            shareListener2.share(shareInfo);
        }

        shareAsMiniApp(shareInfo);
    }
}
