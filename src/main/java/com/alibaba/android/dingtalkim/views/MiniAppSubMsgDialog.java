/*
 * Shows a full-width dialog at the bottom of an Activity with two actions: one opens a mini app in
 * a common web view, the other only closes the dialog. The constructor builds the whole window
 * through setupWindow, which inflates the layout, sets it as the content, and then sizes and
 * places the window; showing it is left to callers. Both taps report a tracking event through
 * onTrackerClick, tagged with the source tag, resource id and resource type given at construction.
 * getAppId picks the mini app id from the current environment.
 */
package com.alibaba.android.dingtalkim.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;

public class MiniAppSubMsgDialog extends Dialog {

    private View contentView;
    /**
     * Used for inflation, for the screen width and as the navigation context, and held for the
     * dialog's whole life.
     */
    private final Activity activity;
    /**
     * getAppId's result is appended to this prefix to form the url handed to the web view.
     */
    private final String tinyAppUrlPrefix = "dtxuexi://appclient/action/start_tiny_app?appId=";
    private final String sourceTag;
    /**
     * These two fields are public and mutable, and onTrackerClick reads them at tap time, so a
     * change made after construction shows up in the next tracked event.
     */
    public String mResourceType;
    public String mResourceId;
    /**
     * One app id for each environment code 0, 1 and 2, chosen by getAppId.
     */
    private final String appIdEnv0 = "1020000587792910";
    private final String appIdEnv1 = "1020009364776057";
    private final String appIdEnv2 = "1020004099650132";

    public MiniAppSubMsgDialog(@NonNull Activity context, final String sourceTag, String resourceId, String resourceType) {
        super(context, R.style.MiniSubsrcibeMessageImDialog);
        this.activity = context;
        this.sourceTag = sourceTag;
        mResourceId = resourceId;
        mResourceType = resourceType;
        // Runs inside the constructor, so the content view and window settings are in place before
        // the first show.
        setupWindow();
    }

    private void initViews() {
        contentView = View.inflate(activity, R.layout.dialog_mini_app_subscribe_message, null);
        View VServiceView = contentView.findViewById(R.id.dialog_mini_app_complaint);
        View cancelView = contentView.findViewById(R.id.dialog_mini_app_cancel);
        VServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event is sent first, then navigation starts, then the dialog
                // closes.
                onTrackerClick(IMConstant.IM_ELEMENT_MINI_FEEDBACK_SERVICE_BTN);
                String appId = getAppId();
                Bundle params = new Bundle();
                // For example, environment code 1 yields the prefix followed by appIdEnv1.
                params.putString("url", tinyAppUrlPrefix + appId);
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, params);

                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a showing dialog records the cancel event and dismisses, so taps after
                // dismissal are not tracked.
                if (isShowing()) {
                    onTrackerClick(IMConstant.IM_ELEMENT_MINI_CANCEL_BTN);
                    dismiss();
                }
            }
        });
    }

    // Mini app to open for the current environment; empty for an unknown environment
    private String getAppId() {
        int env = EnvironmentUtil.getCurrentEnv();
        String appId = "";
        switch (env) {
            case 0:
                appId = appIdEnv0;
                break;
            case 1:
                appId = appIdEnv1;
                break;
            case 2:
                appId = appIdEnv2;
                break;
            default:
                appId = "";
                break;
        }
        return appId;
    }

    private void setupWindow() {
        initViews();
        // setContentView must come before the layout params are read, since the inflated view was
        // created with a null parent and has no params of its own.
        setContentView(contentView);

        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Stretches the content to the full screen width in pixels.
        params.width = activity.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(params);
        // Anchors the window to the bottom edge and applies the panel enter and exit animation
        // style.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.QuickReplyPanelStyle);
        // Lets the back key dismiss the dialog as well as the cancel action.
        setCancelable(true);
    }

    /**
     * 消息服务弹层-触达小程序-埋点
     */
    public void onTrackerClick(String action) {
        // Forwards the action with the source tag and the current resource id and type.
        SeerSessionImpl.onTrackerSubMsgClick(action, sourceTag, mResourceId, mResourceType);
    }
}
