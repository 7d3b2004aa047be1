/*
 * Posted to the main thread when the local image file does not exist, and only shows the
 * share-failure toast.
 */
package com.alibaba.dingtalk.share.share;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.share.R;

public class WeixinFriendShareUnit$5$1 implements Runnable {
    final WeixinFriendShareUnit$5 parent;

    WeixinFriendShareUnit$5$1(WeixinFriendShareUnit$5 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AndTools.showToast(R.string.share_fail);
    }
}
