/*
 * Wraps an IVideoEffectEditor that handles music, filters, stickers and playback for a video being
 * edited. Every method forwards to the implementation. With a null implementation, void calls do
 * nothing, int-returning calls give 0 and object-returning calls give null. This class holds no
 * effect state itself; any ids or weights it passes are kept by the implementation.
 */
package com.calteno.ocean_record.core.api;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.calteno.ocean_record.bean.EffectEntity;
import com.calteno.ocean_record.core.implement.IEffectPaster;
import com.calteno.ocean_record.core.implement.IVideoEffectEditor;
import com.calteno.ocean_record.core.implement.IVideoPlayer;

/**
 * 视频特效编辑
 * 包括动图、音乐、滤镜……
 */
public class VideoEffectEditor {


    private IVideoEffectEditor effectImpl;

    public VideoEffectEditor(IVideoEffectEditor impl) {
        this.effectImpl = impl;
    }

    public void init(Context context, Uri uri) {
        if (effectImpl != null) {
            effectImpl.init(context, uri);
        }
    }

    /**
     * Returns null when there is no implementation, so callers must null-check the player before
     * using it.
     */
    public IVideoPlayer getPlayer() {
        if (effectImpl != null) {
            return effectImpl.getPlayer();
        }
        return null;
    }

    public void onDestroy() {
        if (effectImpl != null) {
            effectImpl.onDestroy();
        }
    }

    /**
     * Returns 0 without an implementation, the same value getMusicLastApplyId gives in that case.
     */
    public int applyMusic(EffectEntity music) {
        if (effectImpl != null) {
            return effectImpl.applyMusic(music);
        }
        return 0;
    }

    public void removeMusic(EffectEntity entity) {
        if (effectImpl != null) {
            effectImpl.removeMusic(entity);
        }
    }

    public int getMusicLastApplyId() {
        if (effectImpl != null) {
            return effectImpl.getMusicLastApplyId();
        }
        return 0;
    }

    /**
     * Passes both ints through unchanged; no range check is done here.
     */
    public void applyMusicMixWeight(int tmpMusicId, int distance) {
        if (effectImpl != null) {
            effectImpl.applyMusicMixWeight(tmpMusicId, distance);
        }
    }

    public void resetEffectMIX() {
        if (effectImpl != null) {
            effectImpl.resetEffectMIX();
        }
    }

    public void resetEffectMvAudio() {
        if (effectImpl != null) {
            effectImpl.resetEffectMvAudio();
        }
    }

    public void endEdit() {
        if (effectImpl != null) {
            effectImpl.endEdit();
        }
    }

    public void applyFilter(EffectEntity filterEffect) {
        if (effectImpl != null) {
            effectImpl.applyFilter(filterEffect);
        }
    }

    /**
     * pos starts as null and stays null when there is no implementation, so the returned paster
     * may be null.
     */
    public IEffectPaster addPaster(ViewGroup container, String pasterResource) {
        IEffectPaster pos = null;
        if (effectImpl != null) {
            pos = effectImpl.addPaster(container, pasterResource);
        }
        return pos;
    }

    public void setPasterDisplaySize(int displayWidth, int displayHeight) {
        if (effectImpl != null) {
            effectImpl.setPasterDisplaySize(displayWidth,displayHeight);
        }
    }
}
