/*
 * Tracks which voice items are bound and attaches one shared IVoiceInfoListener to the voice
 * reader service for each of them. bind records an id and posts a task that registers the listener
 * and asks for the current state, while unBind drops the id and unregisters at once. The boundIds
 * set, guarded by its own lock, is the state both paths share. The posted task rechecks that set,
 * so an unBind that lands before the task runs stops the registration.
 */
package com.alibaba.android.uc.service.voice.handler;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.voice.IVoiceReaderService;
import com.alibaba.android.uc.service.voice.interfaces.IVoiceInfoListener;
import com.alibaba.android.uc.service.voice.tracker.VoiceReaderData;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.HashSet;
import java.util.Set;

public class ChannelVoiceHandler {
    private static transient IpChange $ipChange;
    private IVoiceInfoListener listener;
    /**
     * Ids bound and not yet unbound; every read and write of this set happens inside synchronized
     * (boundIds).
     */
    private final Set<String> boundIds = new HashSet<>();

    public ChannelVoiceHandler(IVoiceInfoListener listener) {
        this.listener = listener;
    }

    private void startVoiceStateListening(String id) {
        final IpChange $ipChange = ChannelVoiceHandler.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98657")) {
            $ipChange.ipc$dispatch("98657", new Object[]{this, id});
            return;
        }
        // Registration comes before checkState so the listener is already attached when the
        // service checks this id.
        Services.get(IVoiceReaderService.class).registerStateListener(id, listener);
        Services.get(IVoiceReaderService.class).checkState(id);
    }

    private void stopVoiceStateListening(String id) {
        final IpChange $ipChange = ChannelVoiceHandler.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98659")) {
            $ipChange.ipc$dispatch("98659", new Object[]{this, id});
            return;
        }
        Services.get(IVoiceReaderService.class).unregisterStateListener(id, listener);
    }

    public void bind(final VoiceReaderData data) {
        final IpChange $ipChange = ChannelVoiceHandler.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98656")) {
            $ipChange.ipc$dispatch("98656", new Object[]{this, data});
            return;
        }
        // A null item is ignored; binding the same id twice keeps one set entry but posts two
        // tasks, each of which registers the listener.
        if (data == null) return;
        synchronized (boundIds) {
            boundIds.add(data.id);
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                final IpChange $ipChange = null;
                if (AndroidInstantRuntime.support($ipChange, "98655")) {
                    $ipChange.ipc$dispatch("98655", new Object[]{this});
                    return;
                }
                synchronized (boundIds) {
                    // Skips registration when unBind removed the id between the post and this run.
                    if (boundIds.contains(data.id)) {
                        startVoiceStateListening(data.id);
                    }
                }
            }
        });
    }

    public void unBind(String id) {
        final IpChange $ipChange = ChannelVoiceHandler.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98658")) {
            $ipChange.ipc$dispatch("98658", new Object[]{this, id});
            return;
        }
        synchronized (boundIds) {
            boundIds.remove(id);
            stopVoiceStateListening(id);
        }
    }
}
