/*
 * Bridges web audio calls to native playback. Id and playing queries go to the registered
 * IWebAudioServiceManager, and the two JSON actions go to JsApiAudioActionHandler. Global state
 * changes are fanned out to the registered IVoiceStateListener objects. notifyGlobalStateChanged
 * is the method MusicReaderServiceImpl calls on the IWebAudioService it looks up, so listeners
 * added here can receive its IDLE, PLAYING and PAUSED changes.
 */
package com.alibaba.android.uc.service.voice;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.jsapi.action.JsApiAudioActionHandler;
import com.alibaba.android.uc.service.web.util.WebTracker;
import com.calteno.open.base.listener.IVoiceStateListener;
import com.calteno.open.base.model.VoicePlayState;
import com.calteno.open.base.service.IWebAudioService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import unnamed.ServiceInitializer;

@SuppressWarnings("WeakerAccess")
@Route(path = "/internal/web_audio_service", group = "Feeds")
public class WebAudioServiceImpl implements IWebAudioService {

    private static final String TAG = "WebAudioServiceImpl";

    /**
     * Created lazily on first registration and null until then, which notify and unregister treat
     * as empty; copy-on-write lets notify iterate while listeners are added or removed.
     */
    private CopyOnWriteArrayList<IVoiceStateListener> mGlobalVoiceInfoListenerArray = null;

    @Override
    public String getPlayerId() {
        // initListener runs before the id is read, so the manager's one-time setup happens on the
        // first id query; without a manager the query is logged and an empty string is returned.
        IWebAudioServiceManager audioServiceManager = Services.get(IWebAudioServiceManager.class);
        if (audioServiceManager != null) {
            audioServiceManager.initListener();
            return audioServiceManager.getPlayerId();
        }
        WebTracker.info(TOCTrackerMsgBean.builder().setBizType(TAG).setMsg("getPlayerId audioServiceManager is null").build());
        return "";
    }

    @Override
    public boolean isPlaying() {
        IWebAudioServiceManager audioServiceManager = Services.get(IWebAudioServiceManager.class);
        if (audioServiceManager != null) {
            return audioServiceManager.isPlaying();
        }
        // Same fallback as getPlayerId: the query is logged, and false is returned when no manager
        // is registered.
        WebTracker.info(TOCTrackerMsgBean.builder().setBizType(TAG).setMsg("isPlaying audioServiceManager is null").build());
        return false;
    }

    @Override
    public void init(Context context) {
        ServiceInitializer.initialize(this, context);
    }

    @Override
    public void notifyGlobalStateChanged(String itemId, VoicePlayState state) {
        if (!CollectionUtil.isEmpty(mGlobalVoiceInfoListenerArray)) {
            for (IVoiceStateListener listener : mGlobalVoiceInfoListenerArray) {
                if (listener != null) {
                    listener.onStateChanged(itemId, state);
                }
            }
        }
    }

    @Override
    public JSONObject setNativeAudioV2(JSONObject params) {
        return JsApiAudioActionHandler.handlerAudioPlayAction(params);
    }

    @Override
    public JSONObject syncVoiceState(JSONObject params) {
        return JsApiAudioActionHandler.handlerSyncAudioPlayState(params);
    }

    @Override
    public void registerGlobalStateListener(IVoiceStateListener listener) {
        if (mGlobalVoiceInfoListenerArray == null) {
            mGlobalVoiceInfoListenerArray = new CopyOnWriteArrayList<>();
        }
        // The contains check keeps each listener once, so registering again does not double
        // notifications; a null listener can be stored and is skipped when notifying.
        if (!mGlobalVoiceInfoListenerArray.contains(listener)) {
            mGlobalVoiceInfoListenerArray.add(listener);
        }
    }

    @Override
    public void unregisterGlobalStateListener(IVoiceStateListener listener) {
        // Removing a listener that was never registered, or removing one before any registration,
        // does nothing.
        if (!CollectionUtil.isEmpty(mGlobalVoiceInfoListenerArray)) {
            if (mGlobalVoiceInfoListenerArray.contains(listener)) {
                mGlobalVoiceInfoListenerArray.remove(listener);
            }
        }
    }
}
