package com.calteno.open.foundation.utils.event;

import androidx.annotation.UiThread;

/**
 * Receive command from processor.
 *
 * @see IProcessor
 */
@UiThread
public interface IHandler extends IProcessor {
}
