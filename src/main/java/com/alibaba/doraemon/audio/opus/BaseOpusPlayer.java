/*
 * Holds one completion, error and prepared listener for an Opus player, implementing the listener
 * setters of IOpusPlayer and exposing matching public getters so callers, such as subclasses, can
 * read the current listeners back.
 */
package com.alibaba.doraemon.audio.opus;

public abstract class BaseOpusPlayer implements IOpusPlayer {
    private OnCompletionListener mOnCompletionListener;

    private OnErrorListener mOnErrorListener;

    private OnPreparedListener mOnPreparedListener;

    public OnCompletionListener getOnCompletionListener() {
        return mOnCompletionListener;
    }

    public OnErrorListener getOnErrorlistener() {
        return mOnErrorListener;
    }

    public OnPreparedListener getOnPreparedListener() {
        return mOnPreparedListener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }
}
