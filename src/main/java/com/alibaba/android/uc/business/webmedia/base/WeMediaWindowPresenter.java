/*
 * Turns raw window state changes into the window's attach, detach and one-time first-push-in
 * hooks.
 */
package com.alibaba.android.uc.business.webmedia.base;

import com.alibaba.android.uc.framework.core.controller.AbstractController;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;

public class WeMediaWindowPresenter extends AbstractController implements WeMediaWindowContract.IWeMediaWindowPresenter {

    private WeMediaWindowContract.AbstractWeMediaWindow mWindow;

    public WeMediaWindowPresenter(STActivityContext stActivityContext) {
        super(stActivityContext);
    }

    @Override
    public void bindView(WeMediaWindowContract.AbstractWeMediaWindow weMediaWindow) {
        mWindow = weMediaWindow;
        // bindView must run before state changes arrive. Until then mWindow is null and each event
        // is dropped, although the first-push-in flag stays set.
        mWindow.setWindowCallBacks(this);
    }

    /**
     * This flag is cleared only on the first state 1 or 2 that arrives while a window is bound, so
     * a later 1 or 2 from the same presenter does nothing.
     */
    private boolean firstPushPending = true;

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // states 1 and 2 trigger the one-time first push-in, 8 attach, 9 detach
        switch (windowState) {
            case 1:
            case 2:
                if (mWindow != null && firstPushPending) {
                    firstPushPending = false;
                    mWindow.onWindowFirstPushIn();
                }
                break;
            case 8:
                if (mWindow != null){
                    mWindow.onWindowAttach();
                }
                break;
            case 9:
                if (mWindow != null){
                    mWindow.onWindowDetach();
                }
                break;
            default:
                break;
        }
    }


}
