/*
 * No-op implementation of every RecordCallback method, so a caller can subclass it and override
 * only the events it needs.
 */
package com.calteno.ocean_record.callback;

public class SimpleRecordCallback implements RecordCallback {
    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordProgress(long duration) {

    }

    @Override
    public void onRecordFinish() {

    }

    @Override
    public void onCombineStart() {

    }

    @Override
    public void onCombineProgress(int progress) {

    }

    @Override
    public void onCombineFinish(String outPath) {

    }

    @Override
    public void onCombineError(int errorLevel) {

    }

    @Override
    public void onRecordError(int errorLevel) {

    }

    /**
     * Picture results are dropped unless this is overridden, as with every other event here.
     */
    @Override
    public void onPictureBack(String jpgPath, int width, int height) {

    }

    @Override
    public void onReachMin() {

    }

    @Override
    public void onReachMax() {

    }
}
