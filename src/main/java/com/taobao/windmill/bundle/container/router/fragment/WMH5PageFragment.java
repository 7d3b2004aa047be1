/*
 * Adds a page frame around the web content when the fragment has a container host. The frame type
 * comes from the app's frame template type and whether this is the home page, and the frame
 * receives the router's frame data, the app info, the window settings and the page model. The
 * frame's back button first walks web history and then asks the router to navigate back, while
 * close finishes the activity. Frame pause and resume follow the fragment's own pause, resume and
 * hidden changes.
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

public class WMH5PageFragment extends WMH5Fragment implements BackHandler {

    private PageFrame frame;
    private AppInfoModel appInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView;
        // Without a host no frame is created, so frame stays null and the later steps skip it.
        if(getWMLHost() == null){
            return super.onCreateView(inflater, container, savedInstanceState);
        }else{
            appInfo = getWMLHost().getAppInfo();
            // When hosted, pageModel must be non-null, since isHomePage here and getWindow later
            // are read from it.
            FrameType.Type frameType = FrameType.resolveType(appInfo.appInfo.frameTempType, pageModel.isHomePage);
            frame = FrameFactory.createFrame(getActivity(), frameType);
            View content = super.onCreateView(inflater, container, savedInstanceState);
            // The frame builds the final view around the content returned by the parent.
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
                    // Web history is used first, then the router; without a router the activity is
                    // finished.
                    if(getWMLHost() != null && getWMLHost().getRouter() != null) {
                        boolean back = goBack2();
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // frame is null when no host was found while the view was created.
        if(frame != null){
            if(!hidden){
                frame.onResume();
            }else{
                frame.onPause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(frame != null){
            frame.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(frame != null){
            frame.onResume();
        }
    }

    /**
     * Returns true only when the web view consumed the back step.
     */
    @Override
    public final boolean onBackPressed(){
        return goBack2();
    }
}
