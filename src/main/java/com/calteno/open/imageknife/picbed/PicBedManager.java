/*
 * Holds process-wide pic bed on/off decisions in one eagerly created instance: a master flag, a
 * per-id switch table and a default bed id. Every per-id check goes through the master flag first,
 * and the default-bed check sends the stored default id through that same lookup.
 */
package com.calteno.open.imageknife.picbed;

import android.util.SparseBooleanArray;

import com.calteno.open.imageknife.glide.utils.Logger;

/**
 * Description:管理PicBed的开关决策
 */
public class PicBedManager {
    private static PicBedManager instance = new PicBedManager();

    private PicBedManager() {
    }

    public static PicBedManager getInstance() {
        return instance;
    }

    /**
     * -1 means unset; getDefaultBed then logs a trace but still returns -1.
     */
    private int defaultBed = -1;

    private boolean picBedEnabled = true;

    private SparseBooleanArray bedSwitches = new SparseBooleanArray();



    public void enableBed(int id, boolean enable) {
        bedSwitches.put(id, enable);
    }

    public int getDefaultBed() {
        if (defaultBed < 0) {
            Logger.trace("no default pic bed set");
        }
        return defaultBed;
    }

    public boolean isBedEnable(int id) {
        if (!picBedEnabled) {
            return false;
        }
        // Ids never passed to enableBed read as false.
        return bedSwitches.get(id);
    }

    public boolean isDefaultBedEnable() {
        return isBedEnable(getDefaultBed());
    }

    public boolean isEnablePicBed() {
        return picBedEnabled;
    }

    public void setDefaultBed(int defaultBed) {
        this.defaultBed = defaultBed;
    }
}
