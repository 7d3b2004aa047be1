/*
 * Share unit built from the quality info. The Bundle constructor takes the title from
 * 'share_unit_quality', or null when the Bundle is null, and then stores the Bundle.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.os.Bundle;

public class QualityUnit extends DTBaseShareUnit {
    private Bundle bundle;

    public QualityUnit(Context context, Bundle bundle) {
        this(context, null != bundle ? bundle.getString("share_unit_quality") : null);
        this.bundle = bundle;
    }

    public QualityUnit(Context context, String title) {
        super(context, ShareUnitInfoFactory.createQualityInfo(context, title));
    }
}
