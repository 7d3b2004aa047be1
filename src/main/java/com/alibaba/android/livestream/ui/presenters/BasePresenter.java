/*
 * Lifecycle contract for presenters, with start, pause, resume and destroy hooks.
 */
package com.alibaba.android.livestream.ui.presenters;

public interface BasePresenter {

    void start();

    void pause();

    void resume();

    void destroy();
}
