/*
 * Share unit for actions defined by the caller. It is built from the factory's refresh info with
 * an optional text and icon resource, which are null and 0 when omitted. The given listener is
 * stored, so the inherited share method runs that listener on a click.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;

import com.alibaba.dingtalk.sharebase.ShareListener;

public class CustomShareUnit extends DTBaseShareUnit {

    public CustomShareUnit(Context context, ShareListener shareListener) {
        super(context, ShareUnitInfoFactory.createRefreshInfo(context, null, 0));
        setShareListener(shareListener);
    }

    public CustomShareUnit(Context context, ShareListener shareListener, String info) {
        super(context, ShareUnitInfoFactory.createRefreshInfo(context, info, 0));
        setShareListener(shareListener);
    }

    public CustomShareUnit(Context context, ShareListener shareListener, String info, int iconResId) {
        super(context, ShareUnitInfoFactory.createRefreshInfo(context, info, iconResId));
        setShareListener(shareListener);
    }
}
