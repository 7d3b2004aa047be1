/*
 * Shows an error screen inside a page frame, choosing the frame type from the host's app info and
 * whether the page is a home page, and falling back to PriArea2 when no app info exists.
 * onCreateView builds the frame around a fresh error view. onViewCreated then configures the
 * frame, reads the error text and flags from the fragment arguments, and wires the close and back
 * buttons. Pause, resume and hidden changes are passed on to the frame.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;

import unnamed.ErrorView;
import unnamed.ErrorViewFactory;
import unnamed.FrameFactory;
import unnamed.PageFrame;

public class WMLErrorFragment extends WMLBaseFragment {

    /**
     * Argument keys read in onViewCreated. The title key decides whether any error text is shown
     * at all.
     */
    public static String errorTitleKey = "key_error_title";
    public static String errorDescKey = "key_error_desc";
    public static String errorCodeKey = "key_error_code";
    public static String errorMsgKey = "key_error_msg";
    public static String hideBackBtnKey = "key_hide_back_btn";
    public static String hideActionBarKey = "key_hide_action_bar";

    private AppInfoModel appInfo;
    private PageFrame frame;
    private ErrorView errorView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a host, frame and errorView stay null. onViewCreated returns early on the same
        // condition, and the lifecycle methods check frame for null.
        if (getWMLHost() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        appInfo = getWMLHost().getAppInfo();
        FrameType.Type type = null;
        if (appInfo == null || appInfo.appInfo == null) {
            type = FrameType.Type.PriArea2;
        } else {
            // A null pageModel counts as not a home page, so getType receives false.
            type = FrameType.getType(appInfo.appInfo.frameTempType, pageModel != null && pageModel.isHomePage);
        }

        frame = FrameFactory.create(getActivity(), type);
        errorView = ErrorViewFactory.create(getActivity());
        View error = errorView.getView();
        // The error view becomes the frame's content, and the frame's root view is what the
        // fragment displays.
        return frame.getView(error);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getWMLHost() == null) {
            return;
        }

        AppConfigModel.WindowModel windowModel;
        if (pageModel != null) {
            windowModel = pageModel.getWindow();
        } else {
            // Without a pageModel there is no window config, so a fixed fallback is built here
            // with the navigation bar shown.
            windowModel = new AppConfigModel.WindowModel();
            windowModel.navigationBarBackgroundColor = "#eeeeee";
            windowModel.backgroundTextStyle = "dark";
            windowModel.translucent = false;
            windowModel.showNavigationBar = true;
        }
        // The tab flag is false when the host has no router.
        frame.setData(getWMLHost().getRouter() != null && getWMLHost().getRouter().isTab, appInfo, windowModel, pageModel);

        Bundle bundle = getArguments();
        String errorTitle = bundle.getString(errorTitleKey);
        String errorDesc = bundle.getString(errorDescKey);
        String errorCode = bundle.getString(errorCodeKey);
        String errorMsg = bundle.getString(errorMsgKey);
        // Missing keys give null strings and false flags, so by default the action bar stays
        // visible.
        boolean hideBackBtn = bundle.getBoolean(hideBackBtnKey);
        boolean hideActionBar = bundle.getBoolean(hideActionBarKey);
        frame.showActionbar(!hideActionBar);

        frame.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Back goes through the router's history when one exists; otherwise the activity is
        // closed, the same as the close button.
        frame.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWMLHost() != null && getWMLHost().getRouter() != null) {
                    getWMLHost().getRouter().goBack();
                } else {
                    getActivity().finish();
                }
            }
        });

        // With an empty or null title the error view keeps its initial state. The other three
        // values are passed on as they are, even if null.
        if (!TextUtils.isEmpty(errorTitle)) {
            errorView.showError(errorTitle, errorDesc, errorCode, errorMsg);
        }
    }

    @Override
    public final PageFrame getFrame() {
        return frame;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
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
