/*
 * Wraps a video player in a view controller whose view is one FrameLayout container, and forwards
 * events received through handleEvent to mObserver. The constructor stores the player and setting,
 * builds the container, then calls initFunction so subclasses can fill it. Each method first asks
 * the patch runtime whether its id is supported and, if so, hands the call to $ipChange instead of
 * running its own body.
 */
package com.alibaba.android.livestream.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

public abstract class AbstractPlayerControlHolder extends AbstractViewController<Object> {
	private static transient IpChange $ipChange;
	protected IVideoView mPlayer;
	protected FrameLayout mContainer;
	/**
	 * May be null; GroupLivePlayerControlHolder passes null here.
	 */
	protected PlayerSetting mPlayerSetting;

	public AbstractPlayerControlHolder(Context context, IVideoView iPlayer, IObserver iObserver,
	                            IVideoEnv iPlayerEnv, PlayerSetting setting) {
		super(context, iObserver, iPlayerEnv);

		mPlayer = iPlayer;
		mPlayerSetting = setting;

		// initView must run before initFunction, because overrides of initFunction add views to
		// mContainer and would otherwise find it null. Both run inside this constructor, before
		// any subclass constructor body, so subclass assignments made afterwards are not yet in
		// place.
		initView();
		initFunction();
	}

	private void initView(){
		if (AndroidInstantRuntime.support($ipChange, "20689")) {
			$ipChange.ipc$dispatch("20689", new Object[]{this});
			return;
		}
		// Local subclass whose only change is routing onAttachedToWindow through its own patch
		// hook; otherwise it acts as a plain FrameLayout.
		class ContainerLayout extends FrameLayout {
			private static transient IpChange $ipChange;

			ContainerLayout(Context context) {
				super(context);
			}

			@Override
			protected void onAttachedToWindow() {
				if (AndroidInstantRuntime.support(
								$ipChange,
								"20045")) {
					$ipChange.ipc$dispatch("20045", new Object[]{
									this});
					return;
				}
				super.onAttachedToWindow();
			}
		}

		mContainer = new ContainerLayout(mContext);
	}


	/**
	 * Empty here; subclasses override it to attach function views once mContainer exists.
	 */
	protected void initFunction() {
		if(AndroidInstantRuntime.support($ipChange,"20638")){
			$ipChange.ipc$dispatch("20638",new Object[]{this});
			return;
		}
	}


	@Override
	public View getView() {
		if (AndroidInstantRuntime.support(
						$ipChange,
						"20348")) {
			return (View) $ipChange.ipc$dispatch("20348", new Object[]{this});
		}
		return mContainer;
	}

	@Override
	public boolean handleEvent(int eventID, EventParams eEventParams, EventParams rEventParams) {
		if (AndroidInstantRuntime.support(
						$ipChange,
						"20359")) {
			return ((Boolean) $ipChange.ipc$dispatch(
							"20359",
							new Object[]{
											this,
											Integer.valueOf(
															eventID),
											eEventParams,
											rEventParams})).booleanValue();
		}
		// The result is whatever the current observer returns, so a subclass that replaces
		// mObserver changes where events go.
		return mObserver.handleEvent(eventID, eEventParams, rEventParams);
	}

	@Override
	protected void initConcernedState(List<Class<? extends IState>> list) {
		if (AndroidInstantRuntime.support(
						$ipChange,
						"20629")) {
			$ipChange.ipc$dispatch("20629", new Object[]{this,
							list});
		}
	}

	@Override
	protected void initPlayerStateData(PlayerStateData<Object> playerStateData) {
		if (AndroidInstantRuntime.support(
						$ipChange,
						"20645")) {
			$ipChange.ipc$dispatch("20645", new Object[]{this,
							playerStateData});
		}
	}
}
