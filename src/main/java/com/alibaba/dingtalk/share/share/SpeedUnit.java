/*
 * Builds its unit info through ShareUnitInfoFactory.createSpeedInfo, taking the title directly or
 * from the share_unit_title key of a Bundle, which it keeps.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.sharebase.ShareListener;

public class SpeedUnit extends DTBaseShareUnit {

    private Bundle shareBundle;

    public SpeedUnit(Context context, String title) {
        super(context, ShareUnitInfoFactory.createSpeedInfo(context, title));
    }

    public SpeedUnit(Context context, Bundle args) {
        // A null Bundle gives a null title and a null stored bundle.
        this(context, args != null ? args.getString("share_unit_title") : null);
        shareBundle = args;
    }

    @Override
    public void setShareListener(ShareListener shareListener) {
        super.setShareListener(shareListener);
    }
}
