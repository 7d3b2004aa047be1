/*
 * Implements IVideoEffectEditor for the SOFTWARE_CODE plan without any state: void methods return
 * immediately, int methods give 0 and the object getters give null.
 */
package com.calteno.ocean_record.core.implement.software;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.calteno.ocean_record.bean.EffectEntity;
import com.calteno.ocean_record.core.implement.IEffectPaster;
import com.calteno.ocean_record.core.implement.IVideoEffectEditor;
import com.calteno.ocean_record.core.implement.IVideoPlayer;

public class SoftwareVideoEffectEditor implements IVideoEffectEditor {
    @Override
    public void init(Context context, Uri sourceUri) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns null, so code obtaining the player from this editor must guard against null.
     */
    @Override
    public IVideoPlayer getPlayer() {
        return null;
    }

    @Override
    public void applyFilter(EffectEntity filterEntity) {

    }


    @Override
    public int getMusicLastApplyId() {
        return 0;
    }

    @Override
    public void applyMusicMixWeight(int mvSoundWeight, int musicSoundWeight) {

    }

    @Override
    public void resetEffectMvAudio() {

    }

    @Override
    public void resetEffectMIX() {

    }

    /**
     * Returns 0 and applies nothing; getMusicLastApplyId keeps returning 0 after this call.
     */
    @Override
    public int applyMusic(EffectEntity musicEntity) {
        return 0;
    }

    @Override
    public void removeMusic(EffectEntity musicEntity) {

    }

    /**
     * Returns null and leaves pasterContainer without any added view.
     */
    @Override
    public IEffectPaster addPaster(ViewGroup pasterContainer, String pasterPath) {
        return null;
    }

    @Override
    public void setPasterDisplaySize(int displayWidth, int displayHeight) {

    }

    @Override
    public void endEdit() {

    }
}
