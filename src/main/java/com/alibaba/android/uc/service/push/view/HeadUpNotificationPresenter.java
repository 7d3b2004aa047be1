/*
 * Holds one notification's data and turns view events into actions. initData stores the data and
 * hands it to the view, and it must run before onClick or onShow, which both read noticeData. A
 * click opens the notice's action URI inside this app; a show reports statistics built from the
 * same data.
 */
package com.alibaba.android.uc.service.push.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.uc.service.push.data.NoticeData;
import com.alibaba.android.uc.service.push.statistics.PushStatHelper;
import com.alibaba.android.uc.service.push.statistics.PushStatInfo;
import com.alibaba.android.uc.service.push.statistics.PushTracker;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class HeadUpNotificationPresenter implements HeadUpNotificationContract.Presenter {
    private HeadUpNotificationContract.View view;
    private NoticeData noticeData;

    public HeadUpNotificationPresenter(HeadUpNotificationContract.View view) {
        this.view = view;
    }

    private PushStatInfo buildStatInfo() {
        // Title uses the alert text and falls back to the title when the alert is empty, the same
        // choice the plain card displays.
        PushStatInfo statInfo = new PushStatInfo.Builder()
                .setContentId(PushStatHelper.getContentId(noticeData.innerData))
                .setContentType(noticeData.contentType)
                .setTitle(TextUtils.isEmpty(noticeData.alert) ? noticeData.title : noticeData.alert)
                .setBatchId(noticeData.batchId)
                .setMessageId(noticeData.msgId)
                .setAction(noticeData.action)
                .setTunnel("lwp")
                .setMessageType("global")
                .setStartTm(noticeData.startTm)
                .setTunnelTm(noticeData.tunnelTm)
                .build();
        return statInfo;
    }

    @Override
    public void initData(NoticeData data) {
        noticeData = data;
        view.showContent(data);
    }

    @Override
    public void onClick(android.view.View view) {
        openAction(view.getContext());
    }

    /**
     * Left empty, so the dismiss from the hide animator has no effect here.
     */
    @Override
    public void onDismiss() {
    }

    private void openAction(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(noticeData.action));

        // Setting the package limits resolution to activities in this app that match the data,
        // action and category.
        intent.setPackage(context.getPackageName());
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory("com.alibaba.android.category.XUEXI");
        intent.putExtra("from", "biz/xuexi_notify");
        intent.putExtra("source", "push");
        intent.putExtra("stat_info", PushStatHelper.wrapStatInfo(buildStatInfo()));

        if (!TextUtils.isEmpty(noticeData.innerData)) {
            intent.putExtra("inner_data", noticeData.innerData);
        }

        // A failed launch is logged with its action string and passed to AssertUtil.fail, so the
        // click does not throw out of the touch handler.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            PushTracker.error(TOCTrackerMsgBean.builder()
                    .setInvokeInfo("startSchemeActivity")
                    .addInvokeArgs("action", noticeData.action)
                    .setMsg(e.getLocalizedMessage())
                    .build());
            AssertUtil.fail(e);
        }
    }

    @Override
    public void onShow() {
        PushStatHelper.statShow(buildStatInfo());
    }
}
