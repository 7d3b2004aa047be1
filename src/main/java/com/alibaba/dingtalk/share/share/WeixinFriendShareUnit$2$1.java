/*
 * Runs on the main thread after background compression and hands the captured title, content and
 * link, plus the thumbnail bytes, to the unit's shareHypeLink.
 */
package com.alibaba.dingtalk.share.share;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

import java.io.ByteArrayOutputStream;

/**
 * 在主线程用压缩后的缩略图分享链接
 */
public class WeixinFriendShareUnit$2$1 implements Runnable {
    final WeixinFriendShareUnit$2 parent;
    final ByteArrayOutputStream stream;

    WeixinFriendShareUnit$2$1(WeixinFriendShareUnit$2 parent, ByteArrayOutputStream byteArrayOutputStream) {
        this.parent = parent;
        this.stream = byteArrayOutputStream;
    }

    @Override
    public void run() {
        try {
            // Whatever the stream holds is passed on, so a compression step that wrote nothing
            // yields an empty thumbnail array here. Exceptions are printed and traced rather than
            // thrown out of the posted task.
            this.parent.unit.shareHypeLink(this.parent.val$title, this.parent.val$content, this.parent.val$link, this.stream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " compressBitmap shareImpl exception:", e.toString()));
        }
    }
}
