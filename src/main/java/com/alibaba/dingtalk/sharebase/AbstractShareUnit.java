/*
 * Base for share units that hands its ShareUnitInfo to BaseShareUnit and makes each subclass
 * accept a ShareListener for share results.
 */
package com.alibaba.dingtalk.sharebase;

import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareUnitInfo;

public abstract class AbstractShareUnit extends BaseShareUnit {

    public AbstractShareUnit(ShareUnitInfo info) {
        super(info);
    }


    public abstract void setShareListener(ShareListener listener);
}
