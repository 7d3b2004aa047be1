/*
 * Hooks for a session's start and for its end, which carries a success flag.
 */
package com.valtaza.fluinre;

public interface ISessionLifecycle {

    void onStart();

    void onFinish(boolean success);
}
