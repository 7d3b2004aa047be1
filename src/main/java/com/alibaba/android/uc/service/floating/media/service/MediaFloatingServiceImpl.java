/*
 * Exposes the media floating view as a service by forwarding each call to a MediaFloatingPresenter
 * built in the constructor. The presenter's click callback comes from a MediaFloatingController,
 * so taps on the floating view are handled by the controller. The presenter is null-checked before
 * every use. Event handling goes to an optional observer, and unregistering releases the presenter
 * together with the audio floating helper state.
 */
package com.alibaba.android.uc.service.floating.media.service;

import android.content.Context;

import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.floating.audio.service.AudioFloatingServiceHelper;
import com.alibaba.android.uc.service.floating.media.converter.MediaFloatingController;
import com.alibaba.android.uc.service.floating.media.converter.MediaFloatingPresenter;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import unnamed.ServiceSaveHelper;

public class MediaFloatingServiceImpl extends BaseSTServiceWrapper implements IMediaFloatingService, IObserver {
    private MediaFloatingController floatingController;
    private MediaFloatingPresenter presenter;
    private IObserver observer;

    public MediaFloatingServiceImpl(Context context) {
        this.floatingController = new MediaFloatingController();
        presenter = new MediaFloatingPresenter(context);
        // Wiring the click callback here means the presenter never runs without a click handler;
        // replacing the controller after construction would leave the presenter calling the old
        // listener.
        presenter.setClickCallback(floatingController.getFloatingListener());
    }

    @Override
    public void close() {
        // The UI-thread assertion sits inside the null check, so a null presenter skips the thread
        // check here, while collapse and hide assert first.
        if (presenter != null) {
            AssertUtil.mustInUiThread();
            presenter.close();
        }
    }

    @Override
    public void collapse() {
        AssertUtil.mustInUiThread();
        if (presenter != null) {
            presenter.collapse();
        }
    }

    @Override
    public boolean handleEvent(int i, EventParams eventParams, EventParams eventParams1) {
        // Returns false, meaning not handled, whenever no observer is set; otherwise the
        // observer's own result is passed back.
        return observer != null && observer.handleEvent(i, eventParams, eventParams1);
    }

    @Override
    public void hide() {
        AssertUtil.mustInUiThread();
        // A log is reported on every hide call, even when the presenter is null; hiding only makes
        // the view invisible and does not close it.
        AudioTracker.reportAudioFireEyeLogs("audio floating service hide");
        if (presenter != null) {
            presenter.invisible();
        }
    }

    @Override
    public boolean isShowing() {
        return presenter != null && presenter.isShowing();
    }

    @Override
    public void onUnregister() {
        // The audio helper is released before the null check, so it runs even without a presenter;
        // the observer is cleared only when a presenter exists.
        AudioFloatingServiceHelper.release();
        if (presenter != null) {
            presenter.release();
            this.observer = null;
        }
    }

    @Override
    public void registerMediaChangeListener() {
        if (presenter != null) {
            presenter.bindPlayerCallBack();
        }
    }

    @Override
    public void show() {
        if (presenter != null) {
            AssertUtil.mustInUiThread();
            presenter.visible();
        }
    }

    @Override
    public void forceShowVideoDurationProgress(String text) {
        if (presenter != null) {
            AssertUtil.mustInUiThread();
            presenter.forceShowVideoDurationProgress(text);
        }
    }

    @Override
    public void unregisterMediaChangeListener() {
        if (presenter != null) {
            presenter.unBindPlayerCallBack();
        }
    }

    @Override
    public void saveBeforeRelease() {
        // Passes this whole service to the save helper so its state can be kept before release.
        ServiceSaveHelper.save(this);
    }
}
