/*
 * Share unit with no title or listener, whose info comes from
 * ShareUnitInfoFactory.createTextSearchInfo.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;

public class TextSearchUnit extends DTBaseShareUnit {

    public TextSearchUnit(Context context) {
        super(context, ShareUnitInfoFactory.createTextSearchInfo(context));
    }
}
