/*
 * Live-stream player holder that fills the inherited container with an auth-URL controller and a
 * monitor controller, and routes events to a MediaControlHandler.
 */
package com.alibaba.android.livestream.player;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.MonitorController;
import com.calteno.open.video.controller.view.handler.MediaControlHandler;
import com.calteno.open.video.interfaces.IVideoEnv;

public class GroupLivePlayerControlHolder extends AbstractPlayerControlHolder {
	private static transient IpChange $ipChange;

	public GroupLivePlayerControlHolder(Context context, IVideoView iPlayer, IObserver iObserver,
	                             IVideoEnv iPlayerEnv) {
		// No PlayerSetting is given, so mPlayerSetting stays null for this holder.
		super(context, iPlayer, iObserver, iPlayerEnv, null);
		// Assigned after super returns, so during the constructor's initFunction call mObserver is
		// not yet this handler; from then on the inherited handleEvent forwards to it.
		mObserver = new MediaControlHandler(iPlayer, iPlayerEnv, this);
	}

	@Override
	protected void initFunction() {
		if (AndroidInstantRuntime.support($ipChange, "20730")) {
			$ipChange.ipc$dispatch("20730", new Object[]{this});
			return;
		}
		super.initFunction();

		// mContainer already exists here because the base constructor runs initView before
		// initFunction.
		mContainer.addView(new AuthUrlController(mContext, mPlayer, mPlayerEnv));
		mContainer.addView(new MonitorController(mContext, mPlayer, mPlayerEnv));
	}

	@Override
	public boolean processCommand(int commandId, EventParams eEventParams, EventParams rEventParams) {
		if (AndroidInstantRuntime.support(
						$ipChange,
						"20771")) {
			return ((Boolean) $ipChange.ipc$dispatch(
							"20771",
							new Object[]{
											this,
											Integer.valueOf(commandId),
											eEventParams, rEventParams})).booleanValue();
		}
		// Unless a patch takes the call, no command is handled and false is returned.
		return false;
	}
}
