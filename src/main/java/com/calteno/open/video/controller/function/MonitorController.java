/*
 * Turns player state changes and the first-frame render callback into reports on an IVideoMonitor
 * taken from the environment's dependent context. The constructor first registers this controller
 * for PlayStatus, PlayExtendStatus and render events, and then resolves the monitor.
 * notifyStateChanged feeds each new state to two dispatchers that map it to one monitor call,
 * while notifyRenderingStart and interrupted add first-frame and start reports. Error and
 * first-frame reports wrap the monitor call with downgrade data read from the player's extra data,
 * which is cleared afterwards. release drops the three registrations.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.bean.MediaPropertyKey;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoMonitor;
import com.calteno.open.video.util.VideoUtils;

/**
 * 进行播放状态的统计
 * 根据播放状态、扩展状态和首帧渲染回调, 通知IVideoMonitor进行上报.
 */


public class MonitorController extends AbstractFunctionController implements PlayerCallBack.RenderListener {
    /**
     * When AndroidInstantRuntime reports support for a method's key, that method forwards its call
     * and arguments to this handler and skips its own body.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = MonitorController.class.getSimpleName();

    /**
     * Stays null when the environment, its dependent context or its monitor is missing; every
     * report method checks it, so reporting then does nothing.
     */
    private IVideoMonitor videoMonitor = null;
    public MonitorController(Context context, IVideoView player, IVideoEnv playerEnv) {
        super(context, player, playerEnv);
        register();
        initMonitor();
    }

    /**
     * Runs after register(), so report methods do nothing until this assigns videoMonitor. The
     * monitor is also handed the player view.
     */
    private void initMonitor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31188")) {
            ipChange.ipc$dispatch("31188", new Object[]{this});
            return;
        }
        if (mPlayerEnv == null) {
            return;
        }
        if (mPlayerEnv.getDependentContext() != null) {
            videoMonitor = mPlayerEnv.getDependentContext().getVideoMonitor();
            if (videoMonitor == null) {
                return;
            }
            videoMonitor.setVideoView(mPlayer);
        }
    }



    @Override
    public boolean interrupted(int eventId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31200")) {
            return ((Boolean) ipChange.ipc$dispatch("31200", new Object[]{this, new Integer(eventId)})).booleanValue();
        }
        if (eventId == 0) {
            notifyStart();
        }
        return false;
    }

    /**
     * Compares by identity against the PlayStatus constants. Initialized pushes the business type,
     * and Stopped and Completed both lead to the same stop report. Any other state makes no call.
     */
    private void dispatchPlayStatus(IState state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31176")) {
            ipChange.ipc$dispatch("31176", new Object[]{this, state});
        } else if (state == PlayerStateData.PlayStatus.Initialized) {
            updateBusiness();
        } else if (state == PlayerStateData.PlayStatus.Prepare) {
            notifyPrepared();
        } else if (state == PlayerStateData.PlayStatus.Paused) {
            notifyPause();
        } else if (state == PlayerStateData.PlayStatus.Stopped || state == PlayerStateData.PlayStatus.Completed) {
            notifyStop();
        } else if (state == PlayerStateData.PlayStatus.Error) {
            handleError();
        }
    }

    /**
     * Refreshes the CDN IP first so the error report carries it, and reports nothing unless the
     * player data holds error info. Downgrade data is written with success false before
     * monitorError and cleared after it, so a later report does not pick up this code.
     */
    private void handleError() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31212")) {
            ipChange.ipc$dispatch("31212", new Object[]{this});
            return;
        }
        updateCdnIp();
        if (videoMonitor != null && mPlayerEnv.getPlayerData_2().getErrorInfo() != null) {
            int errorCode = mPlayerEnv.getPlayerData_2().getErrorInfo().getCode();
            setH265DowngradeData(false);
            videoMonitor.monitorError(errorCode);
            clearDowngradeCode();
        }

    }

    /**
     * Reads the IP property from the player at the moment of the call, so the value reflects the
     * player at error or stop time.
     */
    private void updateCdnIp() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31218")) {
            ipChange.ipc$dispatch("31218", new Object[]{this});
            return;
        }
        if (videoMonitor != null) {
            String ip = mPlayer.getPropertyKey(MediaPropertyKey.IP);
            videoMonitor.setCdnIp(ip);
        }
    }

    /**
     * Called on Initialized and takes the business string from the current media source.
     */
    private void updateBusiness() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31233")) {
            ipChange.ipc$dispatch("31233", new Object[]{this});
            return;
        }
        if (videoMonitor != null ) {
            String businessType = mPlayerEnv.getMediaSource_2().getBusiness();
            videoMonitor.setBusiness(businessType);
        }
    }




    /**
     * Handles the buffering and seek pairs; any state not listed here, including every PlayStatus
     * value, is ignored.
     */
    private void dispatchPlayExtendStatus(IState state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31160")) {
            ipChange.ipc$dispatch("31160", new Object[]{this, state});
        } else if (state == PlayerStateData.PlayExtendStatus.Loading) {
            notifyBufferStart();
        } else if (state == PlayerStateData.PlayExtendStatus.LoadingEnd) {
            notifyBufferEnd();
        } else if (state == PlayerStateData.PlayExtendStatus.Seeking) {
            notifySeek();
        } else if (state == PlayerStateData.PlayExtendStatus.SeekEnd) {
            notifySeekEnd();
        }

    }

    private void notifyBufferEnd() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "31270")) {
        ipChange.ipc$dispatch("31270", new Object[]{this});
    } else if (videoMonitor != null) {
        videoMonitor.monitorBufferEnd();
    }
    }

    private void notifyBufferStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31271")) {
            ipChange.ipc$dispatch("31271", new Object[]{this});
        } else if (videoMonitor != null) {
            videoMonitor.monitorBufferStart();
        }
    }

    private void notifyPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31273")) {
            ipChange.ipc$dispatch("31273", new Object[]{this});
        } else if (videoMonitor != null) {
            videoMonitor.monitorPause();
        }
    }

    private void notifyPrepared() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31359")) {
            ipChange.ipc$dispatch("31359", new Object[]{this});
        } else if (videoMonitor != null) {
            videoMonitor.monitorPrepared();
        }
    }

    private void notifySeekEnd() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31397")) {
            ipChange.ipc$dispatch("31397", new Object[]{this});
        } else if (videoMonitor != null) {
            videoMonitor.monitorSeekEnd();
        }
    }

    private void notifySeek() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31403")) {
            ipChange.ipc$dispatch("31403", new Object[]{this});
        } else if (videoMonitor != null) {
            videoMonitor.monitorSeek();
        }
    }

    /**
     * Reached from interrupted(0), not from a state change.
     */
    private void notifyStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31413")) {
            ipChange.ipc$dispatch("31413", new Object[]{this});
        } else if (videoMonitor != null) {
            videoMonitor.monitorStart();
        }
    }

    /**
     * Shared by Stopped and Completed. Like handleError, it refreshes the CDN IP before reporting.
     */
    private void notifyStop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31421")) {
            ipChange.ipc$dispatch("31421", new Object[]{this});
            return;
        }
        updateCdnIp();
        if (videoMonitor != null) {
            videoMonitor.monitorStop();
        }
    }

    @Override
    public void notifyRenderingStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31433")) {
            ipChange.ipc$dispatch("31433", new Object[]{this});
            return;
        }
        if (videoMonitor != null) {
            setH265DowngradeData(true);
            videoMonitor.monitorFirstFrame();
            clearDowngradeCode();
        }
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> cls, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31441")) {
            ipChange.ipc$dispatch("31441", new Object[]{this, cls, oldState, newState});
            return;
        }
        dispatchPlayStatus(newState);
        dispatchPlayExtendStatus(newState);
    }

    /**
     * Reads the extra-data entry DOWN_DOWNGRADE_TYPE_CODE and hands VideoUtils a number plus the
     * success flag. For example, a value of "3" is trimmed and parsed to 3, while a missing, empty
     * or non-digit value such as "h3" becomes -1.
     */
    private void setH265DowngradeData(boolean success) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31483")) {
            ipChange.ipc$dispatch("31483", new Object[]{this, new Boolean(success)});
        } else if (mPlayer != null && videoMonitor != null) {
            String code = null;
            if (mPlayer.getExtraData() != null) {
                code = mPlayer.getExtraData().get("DOWN_DOWNGRADE_TYPE_CODE");
            }
            if (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code.trim())) {
                VideoUtils.setDowngradeCode(mPlayer, videoMonitor, -1);
            } else {
                VideoUtils.setDowngradeCode(mPlayer, videoMonitor, Integer.parseInt(code.trim()));
            }
            VideoUtils.setDowngradeSuccess(mPlayer, videoMonitor, success);
        }
    }

    /**
     * Writes null over the code, so the next setH265DowngradeData call finds it empty and reports
     * -1 unless the player has set a new code.
     */
    private void clearDowngradeCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31155")) {
            ipChange.ipc$dispatch("31155", new Object[]{this});
        } else if (mPlayer != null && mPlayer.getExtraData() != null) {
            mPlayer.getExtraData().put("DOWN_DOWNGRADE_TYPE_CODE", null);
        }
    }

    /**
     * Both state classes and the render callback go through this one listener; unRegister mirrors
     * these three calls.
     */
    private void register() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31454")) {
            ipChange.ipc$dispatch("31454", new Object[]{this});
        } else if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
            mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayExtendStatus.class, this);
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.RenderListener.class, this);
        }
    }

    private void unRegister() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31492")) {
            ipChange.ipc$dispatch("31492", new Object[]{this});
        } else if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayExtendStatus.class, this);
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.RenderListener.class, this);
        }
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31471")) {
            ipChange.ipc$dispatch("31471", new Object[]{this});
            return;
        }
        unRegister();
        super.release();
    }
}
