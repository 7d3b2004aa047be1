/*
 * Creates an IVideoView by type string and wires one IVideoViewListener into its callback setters.
 * The "aliplayer" and "vr_aliplayer" types build the Aliyun implementations directly; every other
 * type, including "utovr_player", goes to the provider registered with VRVideoViewProviderProxy.
 * The overloads funnel into the string version, which then calls bindListener.
 */
package com.calteno.open.mediacore.videoview;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.interfaces.IVideoViewListener;
import com.calteno.open.mediacore.videoview.viewimpl.AliyunVideoViewImpl;
import com.calteno.open.mediacore.videoview.viewimpl.VRAliyunVideoViewImpl;
import com.calteno.open.mediacore.videoview.viewimpl.VRVideoViewProviderProxy;

public class VideoViewFactory {

    public static final String VIDEOVIEW_TYPE_ALIYUN = "aliplayer";
    public static final String VIDEOVIEW_TYPE_ALIYUN_VR = "vr_aliplayer";
    public static final String VIDEOVIEW_TYPE_UTOVR = "utovr_player";

    private static IVideoView createAliyunView(Context context) {
        return new AliyunVideoViewImpl(context);
    }

    private static IVideoView createVRAliyunView(Context context) {
        return new VRAliyunVideoViewImpl(context);
    }

    private static IVideoView createProviderView(Context context) {
        // The registered provider is checked with AssertUtil.mustNotNull before use, since any
        // unrecognized type lands here.
        AssertUtil.mustNotNull(VRVideoViewProviderProxy.getmVRVideoViewProvider());
        return VRVideoViewProviderProxy.getmVRVideoViewProvider().createVRVideoView();
    }

    public static IVideoView createVideoView(Context context, IVideoViewListener listener) {
        return createVideoView(context, listener, VIDEOVIEW_TYPE_ALIYUN);
    }

    public static IVideoView createVideoView(Context context, IVideoViewListener listener, boolean vr) {
        // true maps to "vr_aliplayer", false to "aliplayer".
        return createVideoView(context, listener, vr ? VIDEOVIEW_TYPE_ALIYUN_VR : VIDEOVIEW_TYPE_ALIYUN);
    }

    public static IVideoView createVideoView(Context context, IVideoViewListener listener, @NonNull String type) {
        IVideoView videoView;
        if ( VIDEOVIEW_TYPE_ALIYUN.equals(type)) {
            videoView = createAliyunView(context);
        } else if ( VIDEOVIEW_TYPE_ALIYUN_VR.equals(type)) {
            // For a MutableContextWrapper the VR view receives the wrapped Activity instead, which
            // is null when the base context is not an Activity.
            videoView = createVRAliyunView(context instanceof MutableContextWrapper ? getActivity(context) : context);
        } else {
            // A null type also reaches this branch, because both equals calls are made on the
            // constants.
            videoView = createProviderView(context);
        }

        // useBusiness is passed as true for every view built here.
        bindListener(videoView, listener, true);

        return videoView;
    }

    /**
     * Unwraps one level: a MutableContextWrapper around an Activity gives that Activity, a bare
     * Activity is returned as is, and any other context, including a wrapper around a
     * non-Activity, gives null.
     */
    public static Activity getActivity(Context context) {
        Activity reContext = null;
        if (context instanceof MutableContextWrapper) {
            Context baseContext = ((MutableContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                reContext = (Activity) baseContext;
            }
        } else if (context instanceof Activity) {
            reContext = (Activity) context;
        }
        return reContext;
    }

    public static void bindListener(IVideoView aliyunVideoView, IVideoViewListener listener, boolean useBusiness) {
        // Nothing is bound unless both arguments are non-null; otherwise each listener setter
        // shown receives the same object, and setBusiness is called with a null first argument.
        if (aliyunVideoView != null && listener != null) {
            aliyunVideoView.setBusiness(null, useBusiness);
            aliyunVideoView.setOnBufferUpdateListener(listener);
            aliyunVideoView.setOnCompletionListener(listener);
            aliyunVideoView.setOnErrorListener(listener);
            aliyunVideoView.setOnPreparedListener(listener);
            aliyunVideoView.setOnStartListener(listener);
            aliyunVideoView.setOnPauseListener(listener);
            aliyunVideoView.setOnAudioFocusLossListener(listener);
            aliyunVideoView.setOnVideoSizeChangedListener(listener);
            aliyunVideoView.setOnSeekCompleteListener(listener);
            aliyunVideoView.setOnLoadingListener(listener);
            aliyunVideoView.setOnRenderingListener(listener);
            aliyunVideoView.setOnHlsKeyGenerateListener(listener);
            aliyunVideoView.setOnVideoSourceChangedListener(listener);
            aliyunVideoView.setOnInfoListener(listener);
        }
    }

}
