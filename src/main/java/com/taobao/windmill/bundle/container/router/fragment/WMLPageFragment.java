/*
 * Wraps WMLFragment's rendering container inside a PageFrame chosen from the app's frame template
 * type and the page's home flag. It then configures the frame with a window model and back and
 * close handlers. Without a host it falls back to the plain WMLFragment view. Pause, resume and
 * hidden changes reach both the runtime, through super, and the frame.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.FrameType;

import unnamed.FrameFactory;
import unnamed.PageFrame;

public class WMLPageFragment extends WMLFragment {

    private AppInfoModel appInfo;
    private PageFrame frame;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getWMLHost() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        appInfo = getWMLHost().getAppInfo();
        // This needs app info and pageModel to be present, with no fallback type.
        FrameType.Type type = FrameType.getType(appInfo.appInfo.frameTempType, pageModel.isHomePage);
        frame = FrameFactory.create(getActivity(), type);
        // super.onCreateView sets the container and loading prompt, and the frame wraps that
        // container, so rendered pages appear inside the frame.
        View mWeexView = super.onCreateView(inflater, container, savedInstanceState);
        return frame.getView(mWeexView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getWMLHost() == null) {
            return;
        }

        // The window model comes from the page's own window, then the manifest's defaultWindow,
        // then an empty WindowModel.
        AppConfigModel.WindowModel windowModel = pageModel.getWindow();
        if (windowModel == null) {
            if (getWMLHost().getManifest().defaultWindow != null) {
                windowModel = getWMLHost().getManifest().defaultWindow;
            } else {
                windowModel = new AppConfigModel.WindowModel();
            }
        }

        frame.setData(getWMLHost().getRouter().isTab, appInfo, windowModel, pageModel);
        frame.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back uses the router's history when it exists, and otherwise closes the
                // activity.
                if (getWMLHost() != null && getWMLHost().getRouter() != null) {
                    getWMLHost().getRouter().goBack();
                } else {
                    getActivity().finish();
                }
            }
        });

        frame.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public final PageFrame getFrame() {
        return frame;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // super sends the runtime show or hide event first, and then the frame is resumed or
        // paused.
        super.onHiddenChanged(hidden);
        if (frame != null) {
            if (!hidden) {
                frame.onResume();
            } else {
                frame.onPause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (frame != null) {
            frame.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (frame != null) {
            frame.onResume();
        }
    }
}
