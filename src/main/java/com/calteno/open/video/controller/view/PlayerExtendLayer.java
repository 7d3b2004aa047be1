/*
 * Provides a full-size FrameLayout, hidden at first, under the FULL_EXTEND_LAYER id, and declares
 * ExtendStatus as the state it tracks. A click on the layer raises event 10033 to the observer
 * given at construction. handleEvent forwards every event to that same observer and returns its
 * answer. initPlayerStateData binds the None and PlayList conditions to those same enum constants
 * as state info for this layer. Commands are not consumed.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

public class PlayerExtendLayer extends AbstractViewController<PlayerExtendStateData.ExtendStatus> {

    /**
     * Patch hook checked at the start of each method. When a replacement is reported for the
     * method's id, the call goes through ipc$dispatch with the receiver and arguments instead of
     * the local body.
     */
    private static transient IpChange $ipChange;
    /**
     * Created once by initLayer during construction and returned by getView.
     */
    private FrameLayout layer;

    public PlayerExtendLayer(Context context, IObserver observer, IVideoEnv env) {
        super(context, observer,env);
        // The layer must exist before getView is used, so it is built in the constructor right
        // after the base class is set up.
        initLayer();
    }

    private void initLayer(){
        if(AndroidInstantRuntime.support($ipChange,"38305")){
            $ipChange.ipc$dispatch("38305",new Object[]{this});
            return;
        }

        layer = new FrameLayout(mContext);
        // Setting a click listener makes the layer clickable, so while it is visible it takes taps
        // that would otherwise reach views behind it.
        layer.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "38298")) {
                    $ipChange.ipc$dispatch("38298", new Object[]{this, v});
                    return;
                }
                // The click is reported as event code 10033 with null parameters; the layer does
                // nothing else with it.
                mObserver.handleEvent(10033, null, null);
            }
        });
        layer.setId(PlayerViewId.FULL_EXTEND_LAYER);
        // Starts GONE, so nothing in this class shows the layer.
        layer.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        if(AndroidInstantRuntime.support($ipChange,"38312")){
            return (View)$ipChange.ipc$dispatch("38312",new Object[]{this});
        }
        return layer;
    }

    @Override
    public boolean handleEvent(int ec, EventParams pi, EventParams pr) {
        if(AndroidInstantRuntime.support($ipChange,"38314")){
            return (Boolean)$ipChange.ipc$dispatch("38314",new Object[]{this,ec,pi,pr});
        }

        // Every event is passed on unchanged, so the result is whatever mObserver returns for it.
        return mObserver.handleEvent(ec, pi, pr) ;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedState) {
        if(AndroidInstantRuntime.support($ipChange,"38323")){
            $ipChange.ipc$dispatch("38323",new Object[]{this,concernedState});
            return;
        }

        // Only ExtendStatus changes are declared as concerned state for this layer.
        concernedState.add(PlayerExtendStateData.ExtendStatus.class);
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<PlayerExtendStateData.ExtendStatus> playerStateData) {
        if(AndroidInstantRuntime.support($ipChange,"38330")){
            $ipChange.ipc$dispatch("38330",new Object[]{this,playerStateData});
            return;
        }

        // Each condition is a single ExtendStatus value, and its bound state info is that same
        // constant. The data-changed listener therefore receives the status itself rather than a
        // separate state object.
        playerStateData.attachView(PlayerViewId.FULL_EXTEND_LAYER)
                .condition(PlayerExtendStateData.ExtendStatus.None.value())
                .bindStateInfo(PlayerExtendStateData.ExtendStatus.None)
                .condition(PlayerExtendStateData.ExtendStatus.PlayList.value())
                .bindStateInfo(PlayerExtendStateData.ExtendStatus.PlayList);

        playerStateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<PlayerExtendStateData.ExtendStatus>() {
            private static transient IpChange $ipChange;

            @Override
            public void notifyStateChanged(int viewId, PlayerExtendStateData.ExtendStatus data) {
                if(AndroidInstantRuntime.support($ipChange,"38287")){
                    $ipChange.ipc$dispatch("38287",new Object[]{this,viewId,data});
                }
            }
        });
    }

    @Override
    public void onThemeChanged() {
        if(AndroidInstantRuntime.support($ipChange,"38334")){
            $ipChange.ipc$dispatch("38334",new Object[]{this});
        }
    }

    @Override
    public boolean processCommand(int cc, EventParams pi, EventParams pr) {
        if(AndroidInstantRuntime.support($ipChange,"38337")){
            return (Boolean)$ipChange.ipc$dispatch("38337",new Object[]{this,cc,pi,pr});
        }
        // Returning false leaves every command unprocessed here.
        return false;
    }
}
