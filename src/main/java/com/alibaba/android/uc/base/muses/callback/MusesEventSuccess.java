package com.alibaba.android.uc.base.muses.callback;

/**
 * An image was loaded and shown in its view.
 */
public class MusesEventSuccess extends MusesEvent {
}
