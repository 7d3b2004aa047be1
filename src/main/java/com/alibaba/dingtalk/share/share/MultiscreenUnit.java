/*
 * Share unit built from the multiscreen info with empty content. The Bundle constructor chains to
 * the plain one and then stores the Bundle.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.os.Bundle;

public class MultiscreenUnit extends DTBaseShareUnit {
    private Bundle bundle;

    public MultiscreenUnit(Context context, Bundle bundle) {
        this(context);
        this.bundle = bundle;
    }

    public MultiscreenUnit(Context context) {
        super(context, ShareUnitInfoFactory.createMultiscreenInfo(context, ""));
    }
}
