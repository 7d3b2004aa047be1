/*
 * Wraps the render-session content of its parent in a page frame when a container host exists,
 * picking the frame type from the app's frame template type and the home-page flag. The frame gets
 * the router's frame data, the app info, the window and the page model. Its back button tries the
 * session's history before the router, and close finishes the activity. Without a host, the
 * parent's plain layout is returned and no frame is set up.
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

import unnamed.PageFrame;
import unnamed.FrameFactory;
import unnamed.BackHandler;

public class WMLCustomH5PageFragment extends WMLCustomH5Fragment implements BackHandler {

    private PageFrame frame;
    private AppInfoModel appInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView;
        // No host means no frame, and onViewCreated then skips frame setup as well.
        if(getWMLHost() == null){
            return super.onCreateView(inflater, container, savedInstanceState);
        }else{
            appInfo = getWMLHost().getAppInfo();
            // pageModel must be non-null here, since isHomePage and later getWindow are read from
            // it.
            FrameType.Type frameType = FrameType.resolveType(appInfo.appInfo.frameTempType, pageModel.isHomePage);
            frame = FrameFactory.createFrame(getActivity(), frameType);
            View content = super.onCreateView(inflater, container, savedInstanceState);
            contentView = frame.getView(content);
        }
        return  contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getWMLHost() != null){
            AppConfigModel.WindowModel windowModel = pageModel.getWindow();
            frame.setData(getWMLHost().getRouter().frameData, appInfo, windowModel, pageModel);
            frame.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Session history is tried first, then the router's navigateBack; with no
                    // router the activity finishes.
                    if(getWMLHost() != null && getWMLHost().getRouter() != null) {
                        boolean back = goBack();
                        if (!back) {
                            getWMLHost().getRouter().navigateBack();
                        }
                    }else{
                        getActivity().finish();
                    }
                }
            });
            frame.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Returns true only when the session stepped back, so the caller handles back in every other
     * case.
     */
    @Override
    public final boolean onBackPressed(){

        return goBack();
    }
}
