/*
 * Callback that is told when the half-screen web window should close.
 */
package com.alibaba.android.uc.service.web.halfscreen;

public interface IHsWebViewFragmentEventListener {
    void onHalfScreenWindowClosed();
}
