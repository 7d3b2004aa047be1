package com.taobao.windmill.bundle.container.prompt;

import android.view.View;

import com.taobao.windmill.bundle.container.core.AppCodeModel;

/**
 * The screen shown over a mini app while it is being loaded: the app's name and logo.
 */
public interface IWMLAppLoadingPrompt {

    enum LoadingType {
        /** Hidden by the container as soon as the first page is rendered. */
        CLOSE_BY_RENDER,
        /** Stays until the app itself hides it (hideLauncherLoading). */
        CLOSE_BY_DEV
    }

    View getView();

    void show(AppCodeModel appCode);

    void update(String appLogo, String appName);

    void setMode(LoadingType loadingType);

    void onRenderSuccess();

    void hide();
}
