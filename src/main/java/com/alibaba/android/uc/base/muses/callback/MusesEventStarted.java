package com.alibaba.android.uc.base.muses.callback;

/**
 * A load into a view has started.
 */
public class MusesEventStarted extends MusesEvent {
}
