/*
 * Implements IVideoEffectEditor with the Context as its only state; the Context arrives through
 * init rather than a constructor, so it stays null until init has been called.
 */
package com.calteno.ocean_record.core.implement.aliyun;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.calteno.ocean_record.bean.EffectEntity;
import com.calteno.ocean_record.core.implement.IEffectPaster;
import com.calteno.ocean_record.core.implement.IVideoEffectEditor;
import com.calteno.ocean_record.core.implement.IVideoPlayer;

public class AliyunVideoEffectEditor implements IVideoEffectEditor {
    private Context context;

    @Override
    public void init(Context context, Uri outputUri) {
        // Only the context is kept; the output Uri passed to init is not retained by this class.
        this.context = context;
    }

    @Override
    public void applyFilter(EffectEntity effect) {

    }

    @Override
    public void resetEffectMIX() {

    }

    @Override
    public int applyMusic(EffectEntity music) {
        return 0;
    }

    @Override
    public void applyMusicMixWeight(int musicWeight, int mvWeight) {

    }

    @Override
    public void resetEffectMvAudio() {

    }

    @Override
    public void removeMusic(EffectEntity music) {

    }

    @Override
    public IEffectPaster addPaster(ViewGroup pasterView, String json) {
        return null;
    }

    @Override
    public IVideoPlayer getPlayer() {
        return null;
    }

    @Override
    public int getMusicLastApplyId() {
        return 0;
    }

    @Override
    public void endEdit() {

    }

    @Override
    public void setPasterDisplaySize(int width, int height) {

    }

    @Override
    public void onDestroy() {

    }
}
