/*
 * Static wrappers that request and abandon focus through the system AudioManager. Each call acts
 * only at API level 8 or above, and prints and swallows any Throwable. AudioFocusChangeListener
 * caches one inner framework listener per instance and forwards its callbacks to
 * onAudioFocusChanged. Overloads default the stream to 3 and the listener to null.
 */
package com.alibaba.android.dingtalkbase.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AudioFocusSwitch {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Because getInnerListener caches its result, passing the same instance to requestFocus and
     * abandonFocus hands AudioManager the same framework listener both times.
     */
    public static abstract class AudioFocusChangeListener {
        private static transient /* synthetic */ IpChange $ipChange;
        private InnerOnAudioFocusChangeListener innerListener;

        public abstract void onAudioFocusChanged(int focusChange);

        @TargetApi(8)
        private InnerOnAudioFocusChangeListener getInnerListener() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "23914")) {
                return (InnerOnAudioFocusChangeListener) ipChange.ipc$dispatch("23914", new Object[]{this});
            }
            if (this.innerListener == null) {
                this.innerListener = new InnerOnAudioFocusChangeListener();
            }
            return this.innerListener;
        }

        @TargetApi(8)
        public class InnerOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
            private static transient /* synthetic */ IpChange $ipChange;

            private InnerOnAudioFocusChangeListener() {
            }

            @Override // android.media.AudioManager.OnAudioFocusChangeListener
            public void onAudioFocusChange(int focusChange) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "23906")) {
                    ipChange.ipc$dispatch("23906", new Object[]{this, Integer.valueOf(focusChange)});
                    return;
                }
                // Forwards the framework's focus-change code unchanged.
                AudioFocusChangeListener.this.onAudioFocusChanged(focusChange);
            }
        }
    }

    public static void abandonFocus(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23915")) {
            ipChange.ipc$dispatch("23915", new Object[]{context});
        } else {
            abandonFocus(context, (AudioFocusChangeListener) null);
        }
    }

    public static void requestFocus(Context ctx) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23989")) {
            ipChange.ipc$dispatch("23989", new Object[]{ctx});
        } else {
            requestFocus(ctx, (AudioFocusChangeListener) null);
        }
    }

    /**
     * A null listener abandons with a null framework listener. ctx is not null-checked here, so a
     * null ctx fails inside the try and is only printed.
     */
    public static void abandonFocus(Context ctx, AudioFocusChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23923")) {
            ipChange.ipc$dispatch("23923", new Object[]{ctx, listener});
            return;
        }
        try {
            // Below API level 8 the call does nothing.
            if (AndTools.isCompatibleApiLevel(8)) {
                ((AudioManager) ctx.getSystemService("audio")).abandonAudioFocus(listener == null ? null : listener.getInnerListener());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void requestFocus(Context ctx, AudioFocusChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24030")) {
            ipChange.ipc$dispatch("24030", new Object[]{ctx, listener});
        } else {
            // 3 is the value of AudioManager.STREAM_MUSIC.
            requestFocus(ctx, 3, listener);
        }
    }

    public static void requestFocus(Context ctx, int streamType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24035")) {
            ipChange.ipc$dispatch("24035", new Object[]{ctx, Integer.valueOf(streamType)});
        } else {
            requestFocus(ctx, streamType, (AudioFocusChangeListener) null);
        }
    }

    /**
     * Requests AUDIOFOCUS_GAIN (the trailing 1) for streamType and discards the grant result. A
     * null ctx or an API level below 8 makes the call do nothing.
     */
    public static void requestFocus(Context ctx, int streamType, AudioFocusChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24068")) {
            ipChange.ipc$dispatch("24068", new Object[]{ctx, Integer.valueOf(streamType), listener});
        } else if (ctx != null) {
            try {
                if (AndTools.isCompatibleApiLevel(8)) {
                    ((AudioManager) ctx.getSystemService("audio")).requestAudioFocus(listener == null ? null : listener.getInnerListener(), streamType, 1);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
