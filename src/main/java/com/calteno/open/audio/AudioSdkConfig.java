/*
 * Holds the audio SDK's process-wide settings as a lazily created singleton. Callers fill a
 * Builder with delegates, a notification view and callback, and the TT player flag, then call
 * build(context). That call stores the context and passes the builder to createInstance. The first
 * call creates the instance by copying the builder's fields, and later calls return that same
 * instance and ignore the new builder. getInstance returns null until build has run once, and
 * supportTTPlayer is the only setting that can change afterwards.
 */
package com.calteno.open.audio;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.interfaces.IHlsKeyDelegate;
import com.calteno.open.audio.interfaces.INotificationStateCallback;
import com.calteno.open.audio.interfaces.IUrlAuthDelegate;
import com.calteno.open.audio.notification.view.IAudioNotificationView;

public class AudioSdkConfig {
    /**
     * Checked at the start of each method: when AndroidInstantRuntime.support reports true for the
     * method's key, the call goes through ipc$dispatch and the normal body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Set once by the first createInstance call and never reset or replaced afterwards.
     */
    private static AudioSdkConfig instance;
    private Context appContext;
    private IUrlAuthDelegate urlAuthDelegate;
    private IHlsKeyDelegate hlsKeyDelegate;
    private IAudioNotificationView audioNotificationView;
    private INotificationStateCallback notificationStateCallback;

    private boolean supportTTPlayer;

    /**
     * Copies the builder's values at creation time, so changing the builder later has no effect on
     * this instance.
     */
    private AudioSdkConfig(Builder builder) {
        this.appContext = builder.appContext;
        this.urlAuthDelegate = builder.urlAuthDelegate;
        this.hlsKeyDelegate = builder.hlsKeyDelegate;
        this.audioNotificationView = builder.audioNotificationView;
        this.notificationStateCallback = builder.notificationStateCallback;
        this.supportTTPlayer = builder.supportTTPlayer;
    }

    /**
     * Synchronized so two concurrent first calls cannot both create an instance. For example, if
     * the first builder set supportTTPlayer true and a second builder sets it false, the second
     * call still returns the first instance with true.
     */
    public synchronized static AudioSdkConfig createInstance(Builder builder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "633")) {
            return (AudioSdkConfig) ipChange.ipc$dispatch("633", new Object[]{builder});
        }

        if (instance == null) {
            instance = new AudioSdkConfig(builder);
        }
        return instance;
    }

    /**
     * Not synchronized and performs no creation, so it returns null if build has not been called
     * yet.
     */
    public static AudioSdkConfig getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1011")) {
            return (AudioSdkConfig) ipChange.ipc$dispatch("1011", new Object[0]);
        }

        return instance;
    }

    public Context getAppContext() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "735")) {
            return (Context) ipChange.ipc$dispatch("735", new Object[]{this});
        }

        return this.appContext;
    }

    public IAudioNotificationView getAudioNotificationView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "860")) {
            return (IAudioNotificationView) ipChange.ipc$dispatch("860", new Object[]{this});
        }

        return this.audioNotificationView;
    }

    public IHlsKeyDelegate getHlsKeyDelegate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "911")) {
            return (IHlsKeyDelegate) ipChange.ipc$dispatch("911", new Object[]{this});
        }

        return this.hlsKeyDelegate;
    }

    public INotificationStateCallback getNotificationStateCallback() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1120")) {
            return (INotificationStateCallback) ipChange.ipc$dispatch("1120", new Object[]{this});
        }

        return this.notificationStateCallback;
    }

    /**
     * Reflects the builder's value unless setSupportTTPlayer has changed it since creation.
     */
    public boolean getSupportTTPlayer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1133")) {
            return ((Boolean) ipChange.ipc$dispatch("1133", new Object[]{this})).booleanValue();
        }

        return this.supportTTPlayer;
    }

    public IUrlAuthDelegate getUrlAuthDelegate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1185")) {
            return (IUrlAuthDelegate) ipChange.ipc$dispatch("1185", new Object[]{this});
        }

        return this.urlAuthDelegate;
    }

    /**
     * The only setting writable after construction; because the instance is shared, the new value
     * is seen by every caller of getInstance.
     */
    public void setSupportTTPlayer(boolean supportTTPlayer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1255")) {
            ipChange.ipc$dispatch("1255", new Object[]{this, Boolean.valueOf(supportTTPlayer)});
        } else {
            this.supportTTPlayer = supportTTPlayer;
        }
    }

    /**
     * Collects settings for the singleton; any setter not called leaves its field null, or false
     * for the flag.
     */
    public static class Builder {
        private static transient /* synthetic */ IpChange $ipChange;

        private Context appContext;
        private IUrlAuthDelegate urlAuthDelegate;
        private IHlsKeyDelegate hlsKeyDelegate;
        private IAudioNotificationView audioNotificationView;
        private INotificationStateCallback notificationStateCallback;

        private boolean supportTTPlayer;

        /**
         * Returns nothing, so callers reach the result through AudioSdkConfig.getInstance(). If an
         * instance already exists, this call still sets the builder's context but changes nothing
         * in the singleton.
         */
        public void build(Context context) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "30")) {
                ipChange.ipc$dispatch("30", new Object[]{this, context});
                return;
            }

            // The context is supplied only here, not through a setter, so it must be stored before
            // createInstance copies the fields.
            this.appContext = context;
            AudioSdkConfig.createInstance(this);
        }

        public Builder setAudioNotificationView(IAudioNotificationView audioNotificationView) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "102")) {
                return (Builder) ipChange.ipc$dispatch("102", new Object[]{this, audioNotificationView});
            }

            this.audioNotificationView = audioNotificationView;
            return this;
        }

        public Builder setHlsKeyDelegate(IHlsKeyDelegate hlsKeyDelegate) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "207")) {
                return (Builder) ipChange.ipc$dispatch("207", new Object[]{this, hlsKeyDelegate});
            }

            this.hlsKeyDelegate = hlsKeyDelegate;
            return this;
        }

        public Builder setNotificationStateCallback(INotificationStateCallback callback) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "285")) {
                return (Builder) ipChange.ipc$dispatch("285", new Object[]{this, callback});
            }

            this.notificationStateCallback = callback;
            return this;
        }

        /**
         * Affects only instances created from this builder; use the instance's own setter to
         * change an existing singleton.
         */
        public Builder setSupportTTPlayer(boolean supportTTPlayer) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "345")) {
                return (Builder) ipChange.ipc$dispatch("345", new Object[]{this, Boolean.valueOf(supportTTPlayer)});
            }

            this.supportTTPlayer = supportTTPlayer;
            return this;
        }

        public Builder setUrlAuthDelegate(IUrlAuthDelegate urlAuthDelegate) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "444")) {
                return (Builder) ipChange.ipc$dispatch("444", new Object[]{this, urlAuthDelegate});
            }

            this.urlAuthDelegate = urlAuthDelegate;
            return this;
        }

    }

}
