/*
 * Shows a thin progress bar along the bottom of the player only while the player is in floating
 * mode. The constructor builds a hidden container holding a FloatingSimpleProgressBar and
 * registers that bar as a position listener on the player callback, so positions reach it whether
 * or not it is visible. initConcernedState subscribes to FloatingModelStatus, and
 * initPlayerStateData maps its two values to show and hide flags. A change listener turns those
 * flags into the container's visibility. Events and commands are left unhandled.
 */
package com.alibaba.android.uc.service.video.controller.floating;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.FloatingSimpleProgressBar;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

public class FloatingVideoProgressBarController extends AbstractViewController<FloatingVideoProgressBarController.FloatingVideoProgressBarData> {
    private static final String TAG = FloatingVideoProgressBarController.class.getSimpleName();

    private FloatingSimpleProgressBar progressBar;
    private FrameLayout container;


    public FloatingVideoProgressBarController(Context context, @Nullable IObserver evtHandler, IVideoEnv playerEnv) {
        super(context, evtHandler, playerEnv);
        // mContext must be set before initView, which builds both views from it. initView also
        // dereferences mPlayerEnv and its player callback without checks, so both must be non-null
        // at this point.
        this.mContext = context;
        initView();
    }

    private void initView() {
        container=new FrameLayout(mContext);
        // Stays GONE until a FloatingScreenModel state arrives through the change listener set in
        // initPlayerStateData.
        container.setVisibility(View.GONE);

        progressBar=new FloatingSimpleProgressBar(mContext);
        // This id links the view to the state mapping in initPlayerStateData and to the id check
        // in its listener.
        progressBar.getView().setId(PlayerViewId.VIDEO_FLOATING_SIMPLE_PROGRESSBAR);
        mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PositionListener.class,progressBar);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity= Gravity.BOTTOM;
        container.addView(progressBar.getView(),lp);
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedStates) {
        concernedStates.add(PlayerExtendStateData.FloatingModelStatus.class);
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<FloatingVideoProgressBarData> playerStateData) {
        // FloatingScreenModel yields mNeedShow true and CommonModel yields false. For example,
        // tapping the overlay's close button switches to CommonModel, and the bar hides.
        playerStateData.attachView(PlayerViewId.VIDEO_FLOATING_SIMPLE_PROGRESSBAR)
                .condition(PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value()).bindStateInfo(new FloatingVideoProgressBarData(true))
                .condition(PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new FloatingVideoProgressBarData(false));

        playerStateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<FloatingVideoProgressBarData>() {
            @Override
            public void notifyStateChanged(int i, FloatingVideoProgressBarData data) {
                // Null data and other view ids are ignored, so the container keeps its current
                // visibility.
                if(data==null){
                    return;
                }
                if(i==PlayerViewId.VIDEO_FLOATING_SIMPLE_PROGRESSBAR){
                    container.setVisibility(data.mNeedShow? View.VISIBLE:View.GONE);
                }
            }
        });
    }

    /**
     * Returning false leaves every event unconsumed by this controller.
     */
    @Override
    public boolean handleEvent(int what, EventParams params1, EventParams params2) {
        return false;
    }

    @Override
    public boolean processCommand(int id, EventParams params1, EventParams params2) {
        return false;
    }

    /**
     * Per-state payload bound to each FloatingModelStatus value. It carries only the visibility
     * flag.
     */
    public static class FloatingVideoProgressBarData{
        public boolean mNeedShow;

        public FloatingVideoProgressBarData(boolean needShow){
            mNeedShow=needShow;
        }
    }

}
