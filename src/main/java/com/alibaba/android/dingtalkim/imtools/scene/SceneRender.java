package com.alibaba.android.dingtalkim.imtools.scene;

/**
 * An animation layer of the chat screen (celebration rain, quick praise). Renders tell their
 * listener when they animate and when they want to be shown or hidden; ChaosSceneRender uses
 * that to keep two renders from animating at once.
 */
public interface SceneRender {

    enum STATE {
        NORMAL,
        ANIMATING
    }

    interface RenderListener {
        void onAnimatingStart();

        void onAnimatingEnd();

        void requestDismiss();

        void requestShow();
    }

    STATE getState();

    /** there is something to show right away */
    boolean hasValidQuickShowData();

    void show();

    void hide();

    void onDestroy();

    void setRenderListener(RenderListener renderListener);
}
