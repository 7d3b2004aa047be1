/*
 * Stand-in for androidx.fragment.app.FragmentController (AndroidX Fragment library, not served here).
 * Lets a host drive its FragmentManager through the host's lifecycle.
 */
package androidx.fragment.app;

import android.os.Bundle;

public class FragmentController {

    private final FragmentHostCallback<?> mHost;

    public static FragmentController createController(FragmentHostCallback<?> callbacks) {
        return new FragmentController(callbacks);
    }

    private FragmentController(FragmentHostCallback<?> callbacks) {
        mHost = callbacks;
    }

    public FragmentManager getSupportFragmentManager() {
        return mHost.mFragmentManager;
    }

    public void attachHost(Fragment parent) {
        mHost.mFragmentManager.attachController(mHost, parent);
    }

    public Fragment findFragmentByWho(String who) {
        return mHost.mFragmentManager.findFragmentByWho(who);
    }

    public void noteStateNotSaved() {
        mHost.mFragmentManager.noteStateNotSaved();
    }

    public void saveAllState(Bundle outState) {
        mHost.mFragmentManager.saveAllState(outState);
    }

    public void dispatchCreate() {
        mHost.mFragmentManager.dispatchCreate();
    }

    public void dispatchActivityCreated() {
        mHost.mFragmentManager.dispatchActivityCreated();
    }

    public void dispatchStart() {
        mHost.mFragmentManager.dispatchStart();
    }

    public void dispatchResume() {
        mHost.mFragmentManager.dispatchResume();
    }

    public void dispatchPause() {
        mHost.mFragmentManager.dispatchPause();
    }

    public void dispatchStop() {
        mHost.mFragmentManager.dispatchStop();
    }

    public void dispatchDestroy() {
        mHost.mFragmentManager.dispatchDestroy();
    }

    public boolean execPendingActions() {
        return mHost.mFragmentManager.execPendingActions();
    }
}
