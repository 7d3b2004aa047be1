/*
 * Share unit built from the complaint info; a click is only forwarded to a listener, if one is
 * set.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;

public class ComplaintUnit extends DTBaseShareUnit {
    public ComplaintUnit(Context context) {
        super(context, ShareUnitInfoFactory.createComplainInfo(context));
    }
}
