/*
 * Main-thread hand-off that gives the captured path and the decoded bitmap to shareLocalImage,
 * which then releases that bitmap.
 */
package com.alibaba.dingtalk.share.share;

import android.graphics.Bitmap;

public class WeixinFriendShareUnit$5$2 implements Runnable {
    final WeixinFriendShareUnit$5 parent;
    final Bitmap val$resultBitmap;

    WeixinFriendShareUnit$5$2(WeixinFriendShareUnit$5 parent, Bitmap bitmap) {
        this.parent = parent;
        this.val$resultBitmap = bitmap;
    }

    @Override
    public void run() {
        this.parent.unit.shareLocalImage(this.parent.val$path, this.val$resultBitmap);
    }
}
