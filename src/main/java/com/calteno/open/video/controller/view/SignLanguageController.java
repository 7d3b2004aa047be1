/*
 * Owns a SignLanguageView card and controls its visibility in two ways. First, initPlayerStateData
 * binds a VisibilityState to each combination of display, hover, multi-screen and floating state,
 * and changes in those states are delivered to onDataChanged, which shows or hides the card.
 * Second, the constructor registers statusListener with the player's callback; on every
 * sign-language status change it updates the card, and in a non-floating mini screen with the
 * NORMAL or SIGN_LANGUAGE status it calls SignLanguageUtil.showSignLanguageView. handleEvent and
 * processCommand return false for every input.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.widget.SignLanguageView;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.SignLanguageUtil;

import java.util.List;

public class SignLanguageController extends AbstractViewController<SignLanguageController.VisibilityState> {

    private static final String TAG = SignLanguageController.class.getSimpleName();

    private static transient IpChange $ipChange;

    private SignLanguageView signLanguageView;

    public SignLanguageController(Context context, IObserver observer, IVideoEnv playerEnv) {
        super(context, observer, playerEnv);
        // statusListener is a field initializer, which Java runs after super returns and before
        // this body, so the object registered below is already non-null.
        initView(context);
        PlayerCallBack callBack = obtainPlayerCallBack();
        // With no player environment or callback, no listener is registered, and the card's
        // visibility then comes only from the state rules.
        if (callBack != null) {
            callBack.registerListener(PlayerCallBack.SignLanguageStatusChangedListener.class, statusListener);
        }
    }

    @Nullable
    private PlayerCallBack obtainPlayerCallBack() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40449")) {
            return (PlayerCallBack) ipChange.ipc$dispatch("40449", new Object[]{this});
        }

        if (mPlayerEnv != null) {
            return mPlayerEnv.getPlayerCallBack();
        }
        return null;
    }

    private void initView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40485")) {
            ipChange.ipc$dispatch("40485", new Object[]{this, context});
            return;
        }

        // The card starts GONE, and its id is the one the state rules and onDataChanged match
        // against.
        signLanguageView = new SignLanguageView(context, 3, mPlayerEnv);
        signLanguageView.setId(PlayerViewId.VIDEO_SIGN_LANGUAGE_VIEW_CARD);
        signLanguageView.setVisibility(View.GONE);
    }

    /**
     * Ignores null data and any view id other than the card's, then maps the visible flag to
     * VISIBLE or GONE.
     */
    private void onDataChanged(int viewId, VisibilityState data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40526")) {
            ipChange.ipc$dispatch("40526", new Object[]{this, viewId, data});
            return;
        }

        if (data == null) {
            return;
        }
        if (viewId == PlayerViewId.VIDEO_SIGN_LANGUAGE_VIEW_CARD) {
            if (signLanguageView != null) {
                signLanguageView.setVisibility(data.visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public View getView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40455")) {
            return (View) ipChange.ipc$dispatch("40455", new Object[]{this});
        }

        return signLanguageView;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40495")) {
            ipChange.ipc$dispatch("40495", new Object[]{this, concernedState});
            return;
        }

        // The four state types added here are exactly the ones used in the conditions of
        // initPlayerStateData.
        if (concernedState != null) {
            concernedState.add(PlayerExtendStateData.DisplayStatus.class);
            concernedState.add(PlayerExtendStateData.HoverStatus.class);
            concernedState.add(PlayerExtendStateData.MultiScreenConnectStatus.class);
            concernedState.add(PlayerExtendStateData.FloatingModelStatus.class);
        }
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<VisibilityState> rootState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40509")) {
            ipChange.ipc$dispatch("40509", new Object[]{this, rootState});
            return;
        }

        // Exactly one listed combination shows the card: MiniScreen with HoverOn,
        // MultiScreenDisConnected and CommonModel. Every other listed combination hides it. For
        // example, FullScreen with any other values hides it, and MiniScreen with HoverOn,
        // MultiScreenConnecting and CommonModel hides it.
        rootState.attachView(PlayerViewId.VIDEO_SIGN_LANGUAGE_VIEW_CARD)
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.FloatingModelStatus.ALL)
                .bindStateInfo(new VisibilityState(false))
                .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value())
                .bindStateInfo(new VisibilityState(false))
                .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(), PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new VisibilityState(true))
                .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnecting.value(), PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new VisibilityState(false))
                .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.HoverOff.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new VisibilityState(false));

        // Sends each rule result to onDataChanged, which applies it to the card.
        rootState.setDataChangedListener((viewId, data) -> onDataChanged(viewId, data));
    }

    @Override
    public void onThemeChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40546")) {
            ipChange.ipc$dispatch("40546", new Object[]{this});
            return;
        }

        super.onThemeChanged();
    }

    @Override
    public boolean handleEvent(int type, EventParams information, EventParams reserve) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40469")) {
            return (Boolean) ipChange.ipc$dispatch("40469", new Object[]{this, type, information, reserve});
        }

        // Returns false, so no event is consumed here.
        return false;
    }

    @Override
    public boolean processCommand(int commandType, EventParams information, EventParams reserve) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40556")) {
            return (Boolean) ipChange.ipc$dispatch("40556", new Object[]{this, commandType, information, reserve});
        }

        // Returns false, so no command is handled here.
        return false;
    }

    PlayerCallBack.SignLanguageStatusChangedListener statusListener = new PlayerCallBack.SignLanguageStatusChangedListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifySignLanguageStatusChanged(VideoSource.SignLanguageVideoStatus status, List<VideoDefinition> definition, int index) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "40413")) {
                ipChange.ipc$dispatch("40413", new Object[]{this, status, definition, index});
                return;
            }

            if (signLanguageView != null) {
                signLanguageView.setSignLanguageStatus(status);
                // Both state lookups require a state manager. The show call happens only in
                // MiniScreen and only when the floating model is not FloatingScreenModel.
                if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null && mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) == PlayerExtendStateData.DisplayStatus.MiniScreen
                        && mPlayerEnv.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) != PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                    // Any other status still reaches setSignLanguageStatus above but does not
                    // trigger the show call.
                    if (status == VideoSource.SignLanguageVideoStatus.NORMAL || status == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE) {
                        SignLanguageUtil.showSignLanguageView(mPlayerEnv, signLanguageView);
                    }
                }
            }
        }
    };

    /**
     * Holds the single flag that each state rule binds and that onDataChanged reads.
     */
    static class VisibilityState {
        boolean visible;

        VisibilityState(boolean visible) {
            this.visible = visible;
        }
    }
}
