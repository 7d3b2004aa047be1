package com.alibaba.lightapp.runtime.preload;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.dingtalk.runtimebase.models.PreloadModel;

/**
 * A kind of page that can be built ahead of time and later shown (see WebViewPreloadImpl).
 */
public interface PreloadInterface<T extends View> {

    int preloadPage(PreloadModel preloadModel);

    int navToPreloadPage(Context context, PreloadModel model);

    boolean recyclePreloadPage(PreloadModel model);

    void postPreloadPageKeepAlive(Bundle extras);

    void clearPreloadPage();

    void updatePreloadModel(Activity activity, Bundle extras);

    int getPageStatus(Object object);

    T getPreloadView(PreloadModel model);
}
