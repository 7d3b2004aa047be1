/*
 * Default VoiceTranslateProxy. It keeps a listener list that is notified on the UI thread, and it
 * sends voice translation requests to the TranslateIService RPC through an IMTask on the IM
 * executor. Listener changes made while a dispatch is iterating go into a copy of the list. That
 * copy replaces the live list once the last running dispatch ends, so a loop never sees its list
 * change under it. Both translateVoice overloads build a TranslateUploadModel with entity type 0
 * and pass the callback no payload.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.idl.translate.client.TranslateIService;
import com.alibaba.wukong.idl.translate.models.TranslateUploadModel;
import com.alibaba.wukong.im.VoiceTranslate.VoiceTranslateEventListener;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.context.IMContext;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class VoiceTranslateImpl implements VoiceTranslateProxy {

    private List<VoiceTranslateEventListener> mVoiceTranslateEventListeners = new ArrayList<VoiceTranslateEventListener>();

    /**
     * Number of dispatches currently iterating the live list. While it is above zero, add and
     * remove work on the copy instead of the live list.
     */
    private int mDispatchVoiceTranslateEventLock;
    /**
     * Pending replacement for the live list. It is created from the live list on the first change
     * made during a dispatch, and it is null when no change is pending.
     */
    private List<VoiceTranslateEventListener> mVoiceTranslateEventListenersCopy;

    @Override
    public synchronized void addVoiceTranslateEventListener(VoiceTranslateEventListener listener) {
        if (listener == null) {
            return;
        }
        if (mDispatchVoiceTranslateEventLock == 0) {
            mVoiceTranslateEventListeners.add(listener);
        } else {
            // Reuse an existing copy so that several changes during one dispatch add up. For
            // example, adding A and then removing B both land in the same copy.
            if (mVoiceTranslateEventListenersCopy == null) {
                mVoiceTranslateEventListenersCopy = new ArrayList<VoiceTranslateEventListener>(
                        mVoiceTranslateEventListeners);
            }
            mVoiceTranslateEventListenersCopy.add(listener);
        }
    }

    @Override
    public void dispatchVoiceTranslateEvent(final String mediaId, final VoiceTranslateData voiceTranslateData) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<VoiceTranslateEventListener> listeners;
                // The counter and the list reference are taken under the same lock that add and
                // remove use, so a concurrent change sees the dispatch and writes to the copy.
                synchronized (VoiceTranslateImpl.this) {
                    mDispatchVoiceTranslateEventLock++;
                    listeners = mVoiceTranslateEventListeners;
                }
                for (VoiceTranslateEventListener listener : listeners) {
                    listener.onVoiceTranslateEvent(mediaId, voiceTranslateData);
                }
                synchronized (VoiceTranslateImpl.this) {
                    mDispatchVoiceTranslateEventLock--;
                    // The pending copy is swapped in only when the counter is back to 0, so no
                    // loop still holds the old list when it is replaced.
                    if (mDispatchVoiceTranslateEventLock == 0 && mVoiceTranslateEventListenersCopy != null) {
                        mVoiceTranslateEventListeners = mVoiceTranslateEventListenersCopy;
                        mVoiceTranslateEventListenersCopy = null;
                    }
                }
            }
        });
    }

    @Override
    public synchronized void removeVoiceTranslateEventListener(
            VoiceTranslateEventListener listener) {
        if (listener == null) {
            return;
        }
        if (mDispatchVoiceTranslateEventLock == 0) {
            mVoiceTranslateEventListeners.remove(listener);
        } else {
            if (mVoiceTranslateEventListenersCopy == null) {
                mVoiceTranslateEventListenersCopy = new ArrayList<VoiceTranslateEventListener>(
                        mVoiceTranslateEventListeners);
            }
            mVoiceTranslateEventListenersCopy.remove(listener);
        }
    }

    @Override
    public void translateVoice(String entityId, String mediaId, long duration,
                               Callback<Void> callback) {
        // The RPC is started from an IMTask on the IM context executor, and the request handler
        // passes the RPC outcome to the caller's callback.
        new IMTask<Void, Void>(callback, false, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void in, Callback<Void> callback) {
                RPCRequestHandler<Void, Void> requestHandler = new RPCRequestHandler<Void, Void>(
                        callback) {

                    // The RPC returns nothing to convert, so the callback result is always null.
                    @Override
                    public Void convertDo(Void in) {
                        return null;
                    }
                };

                TranslateUploadModel model = new TranslateUploadModel();

                model.entityId = entityId;
                // Unlike the overload below, this one does not set authMediaId.
                model.entityType = 0;
                model.mediaId = mediaId;
                model.duration = duration;

                ServiceFactory.get(TranslateIService.class).translate(model, requestHandler);
            }
        }.start();
    }

    /**
     * Same request as the overload above, but it also sets authMediaId on the model.
     */
    public void translateVoice(String entityId, String mediaId, String authMediaId, long duration,
                               Callback<Void> callback) {
        new IMTask<Void, Void>(callback, false, IMContext.getInstance().getExecutor()) {

            @Override
            public void onExecuteRpc(Void in, Callback<Void> callback) {
                RPCRequestHandler<Void, Void> requestHandler = new RPCRequestHandler<Void, Void>(
                        callback) {

                    @Override
                    public Void convertDo(Void in) {
                        return null;
                    }
                };

                TranslateUploadModel model = new TranslateUploadModel();

                model.entityId = entityId;
                model.entityType = 0;
                model.mediaId = mediaId;
                model.authMediaId = authMediaId;
                model.duration = duration;

                ServiceFactory.get(TranslateIService.class).translate(model, requestHandler);
            }
        }.start();
    }
}
