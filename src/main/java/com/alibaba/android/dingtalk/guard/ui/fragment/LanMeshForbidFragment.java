package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.alpha.AlphaInterface;
import com.alibaba.android.dingtalk.alpha.AlphaManager;
import com.alibaba.android.dingtalk.alpha.common.WifiUtil;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventLogger;
import unnamed.ResourceIds;
import unnamed.TagLogger;

/**
 * Transparent, untitled host for a non-cancelable dialog chosen by the params_mesh_forbid_code
 * argument.
 */
public class LanMeshForbidFragment extends BaseFragment {

    public static LanMeshForbidFragment newInstance() {
        return new LanMeshForbidFragment();
    }
    private DDUpgradeDialog dialog;
    private int meshForbidCode;

    public static LanMeshForbidFragment create() {
        LanMeshForbidFragment dialog = new LanMeshForbidFragment();
        return dialog;
    }

    @Override
    public final boolean isTitleHidden() {
        return true;
    }

    @Override
    public final boolean isTransparent() {
        return true;
    }

    /**
     * Back has no effect here. Leaving goes through the dialog buttons, which call finishActivity.
     */
    @Override
    public final void onBackClicked() {
    }

    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.device_lan_mesh_forbid_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing argument leaves the code at 0.
            meshForbidCode = getArguments().getInt("params_mesh_forbid_code");
        }
        int resId = 0;
        String titleText = null;
        String contentText = null;
        String okText = null;
        // Each known code picks the image, texts and analytics event for the single dialog page.
        if (meshForbidCode == AlphaInterface.ErrorCode.ERROR_CODE_MESH_FAIL_NO_C1.mCode) {
            resId = ResourceIds.drawable.device_alpha_wan_not_ok;
            titleText = getString(ResourceIds.string.dt_alpha_nowan_title);
            contentText = getString(ResourceIds.string.dt_alpha_nowan_content);
            okText = getString(ResourceIds.string.dt_alpha_nowan_button);
            EventLogger.logEvent("LanMeshForbidFragment", "alpha_no_wan_enter", null);
        } else if (meshForbidCode == AlphaInterface.ErrorCode.ERROR_CODE_MESH_FAIL_NO_ADMIN_CORP_IDS.mCode) {
            resId = ResourceIds.drawable.device_alpha_user_not_auth;
            titleText = getString(ResourceIds.string.dt_alpha_notadmin_title);
            contentText = getString(ResourceIds.string.dt_alpha_notadmin_content_and);
            okText = getString(ResourceIds.string.dt_alpha_notadmin_button_cancel);
            EventLogger.logEvent("LanMeshForbidFragment", "alpha_no_auth_enter", null);
        } else {
            finishActivity();
        }
        dialog = new DDUpgradeDialog(getActivity());
        Bundle bundle = new Bundle();
        bundle.putInt("resource", resId);
        bundle.putString("title", titleText);
        bundle.putString("content", contentText);
        List<Bundle> dataList = new ArrayList<Bundle>();
        dataList.add(bundle);
        dialog.setPages(dataList);
        // Neither an outside touch nor back can dismiss the dialog. Both of its buttons end with
        // finishActivity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.buttonText = (okText);
        dialog.buttonClickListener = (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (meshForbidCode == AlphaInterface.ErrorCode.ERROR_CODE_MESH_FAIL_NO_C1.mCode) {
                    // Both codes reset WifiUtil, but only this code also opens the system Wi-Fi
                    // settings.
                    AlphaManager.getInstance().reset();
                    WifiUtil.openWifiSettings(getActivity());
                    EventLogger.logEvent("LanMeshForbidFragment", "alpha_no_wan_click", null);
                }
                if (meshForbidCode == AlphaInterface.ErrorCode.ERROR_CODE_MESH_FAIL_NO_ADMIN_CORP_IDS.mCode) {
                    AlphaManager.getInstance().reset();
                    EventLogger.logEvent("LanMeshForbidFragment", "alpha_no_auth_click", null);
                }
                finishActivity();
            }
        });

        dialog.closeClickListener = (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TagLogger.log("LanMeshForbidFragment", "onActivityCreated");
    }

    @Override
    public final void onReset() {
        super.onReset();
        // Shown from onReset rather than onCreate. The isShowing check keeps repeated resets from
        // showing it twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
