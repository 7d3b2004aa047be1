package com.alibaba.dingtalk.sharebase;

import com.alibaba.selrovel.tide.share.business.ShareInfo;

/**
 * Lets the page that opened the share panel take over a share unit: share() gets the share info
 * when the unit is picked, clean() when the panel goes away.
 */
public interface ShareListener {
    void share(ShareInfo shareInfo);

    void clean();
}
