/*
 * Handles status pushes on one fixed topic by decoding the first notice's content as a JSON string
 * into a LiveRoomStatusBean. The bean is then passed to the single listener on the UI thread.
 * Notices are acknowledged before any checks, and decode or parse errors are passed to
 * AssertUtil.fail instead of reaching the listener.
 */
package com.alibaba.android.uc.business.liveroom.lwp;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.selrovel.idl.Converter;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;

public class LiveRoomStatusReceiver extends ReceiverMessageHandler<NoticeListModel> {

    private OnStatusChangedListener listener;

    public LiveRoomStatusReceiver() {
        super("biz/xuexi_live_status", NoticeListModel.class);
    }

    public void setListener(@NonNull OnStatusChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceived(final NoticeListModel noticeListModel, AckCallback ackCallback) {
        // The acknowledgement is sent first, so every notice is acknowledged whether or not it is
        // valid or a listener is set.
        ackCallback.success();
        if (listener == null || CollectionUtil.isEmpty(noticeListModel.noticeModels)) {
            Logger.d("LiveRoomStatusReceiver", "推送数据不合法");
            return;
        }
        // Only the first notice is used; any further notices in the list are ignored.
        NoticeModel noticeModel = noticeListModel.noticeModels.get(0);
        byte[] content = noticeModel.content;
        try {
            String check = (null == content || content.length == 0) ? null :
                (String)Converter.castByType(String.class, content);
            // Empty content yields null here and is skipped without logging.
            if (check != null) {
                Logger.d("LiveRoomStatusReceiver", "收到推送，直播间状态发生变化");
                final LiveRoomStatusBean bean = GsonUtil.parse(check, LiveRoomStatusBean.class);
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener field is read when the task runs on the UI thread, not when
                        // the push arrived.
                        listener.onRoomStatusChanged(bean);
                    }
                });
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    public interface OnStatusChangedListener {
        void onRoomStatusChanged(LiveRoomStatusBean bean);
    }

}
