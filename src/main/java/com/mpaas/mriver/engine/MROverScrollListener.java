package com.mpaas.mriver.engine;

/**
 * Told of each over-scroll of a page's web view (MRAPWebViewListener.overScrollBy).
 */
public interface MROverScrollListener {
    void onOverScrolled(int deltaX, int deltaY, int scrollX, int scrollY);
}
