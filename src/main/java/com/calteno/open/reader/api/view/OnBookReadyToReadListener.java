/*
 * Deprecated callback fired by ReaderPageView once its render data provider is prepared.
 */
package com.calteno.open.reader.api.view;

@Deprecated
public interface OnBookReadyToReadListener {
    void onBookReadyToRead();
}
