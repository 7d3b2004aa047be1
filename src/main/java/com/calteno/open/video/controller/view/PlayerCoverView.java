/*
 * Shows a full-size poster image over the video and switches it on or off from play-status changes
 * and the first rendered frame. The cover ImageView is built first and starts hidden, and only
 * then is the render listener registered. initPlayerStateData makes the cover visible for
 * Initialized or Idle and hidden for Paused or Stopped. On each such change for the cover id, the
 * listener reloads the image through refreshCover and then applies the visibility. A
 * rendering-start callback hides the cover: directly on the main thread, or by posting otherwise.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.RandomUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

public class PlayerCoverView extends BasePlayerCoverView {

    /**
     * Patch hook checked at the start of every method. When AndroidInstantRuntime.support reports
     * a replacement for that method's id, the call is forwarded through ipc$dispatch with the
     * receiver and arguments, and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Fallback image, used by refreshCover only when the media source is null or has an empty
     * image URL. While this stays null, such a refresh leaves the cover's current content
     * unchanged.
     */
    private Drawable defaultDrawable;

    protected ImageView mCover;

    public PlayerCoverView(Context context, IVideoEnv env) {
        super(context,null,env);
        // Views are created before the render listener is registered, so mCover already exists by
        // the time notifyRenderingStart can call hideCover.
        initViews();
        registerRenderListener();
    }

    private void refreshCover(){
        if(AndroidInstantRuntime.support($ipChange,"38236")){
            $ipChange.ipc$dispatch("38236",new Object[]{this});
            return;
        }

        // The remote image wins over defaultDrawable whenever the source has a non-empty image
        // URL.
        if(null != mPlayerEnv.getMediaSource_2() && !StringUtil.isEmpty(mPlayerEnv.getMediaSource_2().getImageUrl())){
            String url = mPlayerEnv.getMediaSource_2().getImageUrl();
            // A local_retry parameter with a fresh random long is added, so repeated refreshes of
            // the same image URL request different URL strings.
            String path2 = URLUtil.addParamsToUrl(url, "local_retry", String.valueOf(RandomUtil.nextLong()));
            ImageKnife.with(mContext).url(path2).into(mCover);
        } else if(defaultDrawable != null){
            mCover.setImageDrawable(defaultDrawable);
        }
    }

    /**
     * 监听render事件，用于隐藏cover
     */
    private void registerRenderListener(){
        if(AndroidInstantRuntime.support($ipChange,"38243")){
            $ipChange.ipc$dispatch("38243",new Object[]{this});
            return;
        }

        mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.RenderListener.class, new PlayerCallBack.RenderListener() {
            private static transient IpChange $ipChange;

            @Override
            public void notifyRenderingStart() {
                if (AndroidInstantRuntime.support($ipChange, "38182")) {
                    $ipChange.ipc$dispatch("38182", new Object[]{this});
                    return;
                }
                // The assertion and the thread check are separate steps. On the main thread the
                // cover is hidden at once; otherwise the hide is posted through ThreadManager with
                // type 2.
                AssertUtil.mustInUiThread();
                if (ThreadManager.isMainThread()) {
                    hideCover();
                    return ;
                }

                ThreadManager.post(2,new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "38170")) {
                            $ipChange.ipc$dispatch("38170", new Object[]{this});
                            return;
                        }
                        hideCover();
                    }
                });
            }
        });
    }

    private void hideCover(){
        if(AndroidInstantRuntime.support($ipChange,"38223")){
            $ipChange.ipc$dispatch("38223",new Object[]{this});
            return;
        }

        if(mCover != null){
            mCover.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        if(AndroidInstantRuntime.support($ipChange,"38208")){
            return (View)$ipChange.ipc$dispatch("38208",new Object[]{this});
        }
        return mCover;
    }

    @Override
    protected void initConcernedState(List concernedState) {
        if(AndroidInstantRuntime.support($ipChange,"38232")){
            $ipChange.ipc$dispatch("38232",new Object[]{this,concernedState});
            return;
        }

        // Only PlayStatus changes are declared as concerned state, so no other state type drives
        // this view.
        concernedState.add(PlayerStateData.PlayStatus.class);
    }

    @Override
    protected void initPlayerStateData(PlayerStateData playerStateData) {
        if(AndroidInstantRuntime.support($ipChange,"38246")){
            $ipChange.ipc$dispatch("38246",new Object[]{this,playerStateData});
            return;
        }

        // Each condition is a bitmask of two PlayStatus values OR-ed together. Initialized or Idle
        // binds visible=true, and Paused or Stopped binds visible=false.
        playerStateData.attachView(PlayerViewId.VIDEO_CONTROL_VIEW_COVER)
                .condition(PlayerStateData.PlayStatus.Initialized.value()
                        | PlayerStateData.PlayStatus.Idle.value())
                .bindStateInfo(new VisibilityState(true,null))
                .condition(PlayerStateData.PlayStatus.Paused.value() | PlayerStateData.PlayStatus.Stopped.value())
                .bindStateInfo(new VisibilityState(false,null));

        playerStateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<VisibilityState>() {
            private static transient IpChange $ipChange;

            @Override
            public void notifyStateChanged(int viewId, VisibilityState data) {
                if(AndroidInstantRuntime.support($ipChange,"38146")){
                    $ipChange.ipc$dispatch("38146",new Object[]{this,viewId,data});
                    return;
                }

                // A null state is ignored, leaving the cover as it was.
                if(data == null){
                    return;
                }

                if (viewId == PlayerViewId.VIDEO_CONTROL_VIEW_COVER) {
                    // The image is refreshed on every mapped change, including changes that hide
                    // the cover, before the visibility is applied.
                    refreshCover();
                    mCover.setVisibility(data.visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    protected void initViews(){
        if(AndroidInstantRuntime.support($ipChange,"38251")){
            $ipChange.ipc$dispatch("38251",new Object[]{this});
            return;
        }

        mCover = new ImageView(mContext);
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio. The view
        // starts GONE until a status rule makes it visible.
        mCover.setScaleType(ImageView.ScaleType.FIT_XY);
        mCover.setId(PlayerViewId.VIDEO_CONTROL_VIEW_COVER);
        mCover.setVisibility(View.GONE);
    }

    @Override
    public void setDefaultDrawable(Drawable d) {
        if(AndroidInstantRuntime.support($ipChange,"38276")){
            $ipChange.ipc$dispatch("38276",new Object[]{this,d});
            return;
        }

        this.defaultDrawable = d;
    }

    @Override
    public boolean handleEvent(int ec, EventParams in, EventParams out) {
        if(AndroidInstantRuntime.support($ipChange,"38211")){
            return (Boolean)$ipChange.ipc$dispatch("38211",new Object[]{this,ec,in,out});
        }

        // Returning false leaves every event unhandled by this view.
        return false;
    }

    @Override
    public boolean processCommand(int cc, EventParams in, EventParams out) {
        if(AndroidInstantRuntime.support($ipChange,"38270")){
            return (Boolean)$ipChange.ipc$dispatch("38270",new Object[]{this,cc,in,out});
        }

        // Returning false leaves every command unprocessed by this view.
        return false;
    }

    /**
     * State info bound to the status conditions above. In every binding made here, extra is null
     * and only visible varies.
     */
    static class VisibilityState{
        boolean visible;
        Integer extra;

        VisibilityState(boolean visible,Integer extra){
            this.extra = extra;
            this.visible = visible;
        }
    }
}
