/*
 * A share unit that builds its entry from ShareUnitInfoFactory.createUnInterestedInfo. When
 * clicked, it runs the base share and writes trace lines, and it sends the content nowhere.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.selrovel.tide.share.business.ShareInfo;

/**
 * 描述：不感兴趣
 */
public class UninterestedUnit extends DTBaseShareUnit {

    public UninterestedUnit(Context context){
        this(context, null);
    }

    public UninterestedUnit(Context context, String from){
        // The one-argument constructor passes a null from, so the factory receives null in that
        // case.
        super(context, ShareUnitInfoFactory.createUnInterestedInfo(context, from));
    }

    @Override
    public void clean() {
        super.clean();
    }

    @Override
    public void setShareListener(ShareListener shareListener) {
        super.setShareListener(shareListener);
    }

    @Override
    public void share(ShareInfo shareInfo) {
        // The base share runs before the null check, so it also receives a null ShareInfo; the
        // check below only logs and does not return.
        super.share(shareInfo);

        TraceUtils.trace("share", null, "[UninterestedUnit] share clicked");

        //nullcheck
        if(shareInfo == null){
            TraceUtils.trace("share", null, "[UninterestedUnit] shareInfo is null, cancelShare");
        }

        //share to nobody
    }
}
