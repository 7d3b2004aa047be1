/*
 * Forwards audio player callbacks to the Flutter page as named notifications through
 * AudioFlutterHelper. Most callbacks send the current item, serialized to JSON by
 * buildPlayItemParams under the key playItem. onNewPlay also tells the floating service and resets
 * progress to zero. onProgress sends itemId, playTime and duration through a separate progress
 * channel. Each method first reads the shared static $ipChange; when it supports the method's key,
 * the call is handed to it and the normal body is skipped.
 */
package com.alibaba.android.uc.service.audio.flutter.listener;

import static com.alibaba.android.uc.service.audio.flutter.constant.AudioDetailToFlutterConstant.AUDIO_PLAY_PROGRESS_CHANGED;
import static com.alibaba.android.uc.service.audio.flutter.constant.AudioDetailToFlutterConstant.DID_END;
import static com.alibaba.android.uc.service.audio.flutter.constant.AudioDetailToFlutterConstant.DID_PAUSE;
import static com.alibaba.android.uc.service.audio.flutter.constant.AudioDetailToFlutterConstant.DID_START;
import static com.alibaba.android.uc.service.audio.flutter.constant.AudioDetailToFlutterConstant.PAGE_CLOSE;
import static com.alibaba.android.uc.service.audio.flutter.constant.AudioDetailToFlutterConstant.SEEK_DID_COMPLETE;

import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.floating.audio.service.AudioFloatingServiceHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class PlayerStateListenerImpl extends PlayStateListenerAdapter {
    /**
     * Static dispatch hook shared by every instance; while it stays null, every method runs its
     * own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Builds a one-entry map: the item is converted, with the current audio config, into the
     * Flutter model and then into a JSON string, so Flutter receives text rather than nested maps.
     */
    private Map<String, Object> buildPlayItemParams(PlayItem playItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94220")) {
            return (Map) change.ipc$dispatch("94220", new Object[]{this, playItem});
        }

        Map<String, Object> params = new HashMap<>(1);
        params.put("playItem", GsonUtil.toJson(AudioFlutterHelper.coverTAudioItemFlutterModel(playItem, AudioHelper.getCurAudioConfig())));
        return params;
    }

    @Override
    public void onComplete(PlayItem playItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94221")) {
            change.ipc$dispatch("94221", new Object[]{this, playItem});
            return;
        }

        super.onComplete(playItem);
        // Sent after the adapter's own handling, with the finished item.
        AudioFlutterHelper.sendDataToFlutter(DID_END, buildPlayItemParams(playItem));
    }

    /**
     * Reports a play time of zero before any progress arrives, so the Flutter progress restarts
     * for the new item; the floating service is updated first.
     */
    @Override
    public void onNewPlay(PlayItemWrapper playItemWrapper) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94222")) {
            change.ipc$dispatch("94222", new Object[]{this, playItemWrapper});
            return;
        }

        super.onNewPlay(playItemWrapper);

        AudioFloatingServiceHelper.onNewPlay(playItemWrapper);
        Map<String, Object> params = new HashMap<>(1);
        params.put("playTime", 0L);
        AudioFlutterHelper.sendDataToFlutter(AUDIO_PLAY_PROGRESS_CHANGED, params);
    }

    @Override
    public void onPause(PlayItem playItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94223")) {
            change.ipc$dispatch("94223", new Object[]{this, playItem});
            return;
        }

        super.onPause(playItem);
        AudioFlutterHelper.sendDataToFlutter(DID_PAUSE, buildPlayItemParams(playItem));
    }

    @Override
    public void onProgress(PlayItem playItem, long currentTime, long duration) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94224")) {
            change.ipc$dispatch("94224", new Object[]{this, playItem, currentTime, duration});
            return;
        }

        // Drops ticks for a null item, or when the player holds no current item.
        if (playItem == null || AudioHelper.getCurPlayItemFromPlayer() == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>(1);
        //播放完成后，可能存在 currentTime = duration - n ,所以拿 duration 与这个 currentTime 做对比
        if (AudioHelper.getCurPlayer() != null
                && AudioHelper.getCurPlayer().getState() != 8) {
            params.put("playTime", currentTime);
        } else {
            // Used when no player exists or its state is 8; for example, currentTime 119800 with
            // duration 120000 is reported as playTime 120000, so the bar ends full.
            params.put("playTime", duration);
        }
        params.put("itemId", playItem.itemId);
        params.put("duration", duration);
        // 防止频繁调用
        AudioFlutterHelper.sendDataToFlutterForProgress(AUDIO_PLAY_PROGRESS_CHANGED, params);
    }

    @Override
    public void onRelease(PlayItem playItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94225")) {
            change.ipc$dispatch("94225", new Object[]{this, playItem});
            return;
        }

        super.onRelease(playItem);
        // Release is reported as a page close, with no payload.
        AudioFlutterHelper.sendDataToFlutter(PAGE_CLOSE, null);
    }

    @Override
    public void onSeekComplete(PlayItem playItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94226")) {
            change.ipc$dispatch("94226", new Object[]{this, playItem});
            return;
        }

        super.onSeekComplete(playItem);
        // Starts from the playItem map and adds currentPlayTime and duration read from the player
        // at callback time, not from the item; both are left out when the player or the item is
        // null.
        Map<String, Object> params = buildPlayItemParams(playItem);
        if (AudioHelper.getCurPlayer() != null
                && playItem != null) {
            params.put("currentPlayTime", AudioHelper.getCurPlayer().getCurrentPosition());
            params.put("duration", AudioHelper.getCurPlayer().getDuration());
        }
        AudioFlutterHelper.sendDataToFlutter(SEEK_DID_COMPLETE, params);
    }

    @Override
    public void onStart(PlayItem playItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94227")) {
            change.ipc$dispatch("94227", new Object[]{this, playItem});
            return;
        }

        AudioFlutterHelper.sendDataToFlutter(DID_START, buildPlayItemParams(playItem));
    }

}
