/*
 * Supplies the bookshelf model with the current time, the user id, a network-error toast and error
 * tracing. Its one piece of state, lastUserId, lets getUserId keep returning the last logged-in
 * user after the current uid drops to zero or below.
 */
package com.alibaba.android.uc.business.book;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.book.bookshelf.model.utils.IBookshelfUtils;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class BookshelfUtils implements IBookshelfUtils {

    private long lastUserId;

    @Override
    public long getCurrentMillion() {
        return AndTools.getLwpOrSystemTime();
    }

    @Override
    public String getUserId() {
        // Example: uid 42 is stored and returned as "42". After logout the uid reads 0, so "42" is
        // still returned. Before any login it returns "0".
        long userId = UserEngine.getInstance().getCurrentUid();
        if (userId > 0) {
            if (userId != lastUserId) {
                lastUserId = userId;
            }
        } else {
            userId = lastUserId;
        }
        return String.valueOf(userId);
    }

    @Override
    public void notifyNetWorkDisconnected() {
        // 处理网络链接错误，展示轻量toast
        ToastManager.getInstance().showToast(STAppContext.getAppContext().getString(R.string.st_feeds_network_invalidate_check_toast_tips), 1);
    }

    @Override
    public void trace(String page, String msg) {
        STFeedsTraceUtils.error(page, TOCTrackerMsgBean.builder().setMsg(msg).build());
    }

    /**
     * No-op, as is unbind.
     */
    @Override
    public void bind() {

    }

    @Override
    public void unbind() {

    }
}
