/*
 * Turns type "101" live-status messages into LiveRoomStatusBean objects and hands them to
 * LiveRoomStatusService. An end status is instead posted after a random delay when three things
 * hold: the message carries a positive delay range, the status is an end status, and
 * LiveRoomConfigMgr allows the delay. The endStatusScheduled flag lets only one such delayed end
 * be scheduled per instance. destroy cancels that pending runnable.
 */
package com.alibaba.android.uc.business.liveroom.model;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.highpush.IHighMessageListener;
import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveStatusModel;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.utils.AguaUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.concurrent.ThreadLocalRandom;

public class LiveStatusViewModel implements IHighMessageListener {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Set when the first delayed end is posted and never cleared in this class, so every later end
     * message meeting the delay conditions is dropped for the rest of this instance's life.
     */
    private boolean endStatusScheduled;
    private Runnable delayedEndRunnable = null;

    private void processLiveStatus(LiveRoomItemMessage message, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90570")) {
            ipChange.ipc$dispatch("90570", new Object[]{this, message, data});
            return;
        }

        try {
            // A payload that is not a LiveStatusModel throws ClassCastException here; the catch
            // below reports it through AssertUtil.fail and nothing is forwarded.
            LiveStatusModel model = (LiveStatusModel) data;

            LiveRoomStatusBean bean = new LiveRoomStatusBean();
            bean.roomId = model.roomId;
            bean.startTime = model.startTime;
            bean.modifyTime = model.modifyTime;
            bean.liveStatus = (int) model.liveStatus;
            bean.source = message.source == 1 ? "push" : "poll";

            // The adapted status only drives logging and the end check; the bean still carries the
            // raw liveStatus, narrowed from long to int.
            int adaptStatus = LiveRoomStatusAdapter.adapt(bean.liveStatus, bean.startTime);

            PortraitLiveRoomTracker.reportFireEyeLogs("新数据到了 -- roomId = " + bean.roomId + " --- status = " + adaptStatus + " -- 来源 -- " + bean.source);

            // 结束状态且下发了打散时长时，随机延迟后再通知
            if (adaptStatus == 2
                    && (int) model.liveEndDelayRange > 0
                    && LiveRoomConfigMgr.needDelayCallEndStatus()) {
                // A repeat end message returns without any hand-off, since the first one is
                // already pending or done.
                if (endStatusScheduled) {
                    return;
                }

                endStatusScheduled = true;

                delayedEndRunnable = new Runnable() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "90568")) {
                            ipChange.ipc$dispatch("90568", new Object[]{this});
                            return;
                        }

                        PortraitLiveRoomTracker.reportFireEyeLogs("延迟打散执行结束推送 -- roomID = " + bean.roomId);

                        LiveRoomStatusService.instance().onStatusChanged(bean);
                    }
                };

                // The upper bound of nextInt is exclusive, so the delay is drawn from 0 to the
                // range inclusive; e.g. a range of 3000 gives 0..3000. The long range is cast to
                // int, and at Integer.MAX_VALUE the +1 overflows, nextInt throws and the catch
                // reports it.
                int randomDelay = ThreadLocalRandom.current().nextInt(0, (int) model.liveEndDelayRange + 1);

                ThreadManager.postDelayed(2, delayedEndRunnable, randomDelay);

                PortraitLiveRoomTracker.reportFireEyeLogs("收到结束推送，需打散执行结束推送 -- roomID = " + bean.roomId +
                        " -- 延迟时长 -- " + randomDelay +
                        " --- 下发时长 = " + (int) model.liveEndDelayRange);
            } else {
                LiveRoomStatusService.instance().onStatusChanged(bean);
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90569")) {
            ipChange.ipc$dispatch("90569", new Object[]{this});
            return;
        }

        // Cancels a delayed end that has not yet run; the flag stays set, so this instance will
        // not schedule another.
        ThreadManager.removeRunnable(delayedEndRunnable);
    }

    @Override
    public void onMessage(@NonNull LiveRoomItemMessage message, @NonNull Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90571")) {
            ipChange.ipc$dispatch("90571", new Object[]{this, message, data});
            return;
        }

        // Channel mode 2 drops every message before any processing.
        if (LiveRoomConfigMgr.liveStatusChannelMode() == 2) {
            PortraitLiveRoomTracker.reportFireEyeLogs("新service关闭 收到数据 但不执行方法");

            return;
        }

        // The constant-first equals means a null msgType is simply ignored.
        if ("101".equals(message.msgType)) {
            PortraitLiveRoomTracker.reportFireEyeLogs("live status msg received -- source = " + (message.source == 0 ? "polling" : "push"));

            processLiveStatus(message, data);
        }
    }
}
