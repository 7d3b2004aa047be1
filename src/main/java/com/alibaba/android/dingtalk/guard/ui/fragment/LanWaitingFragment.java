/*
 * Shows the waiting screen that comes before device network setup, in one of three forms chosen by
 * two flags from the arguments. When the Wi-Fi guide flag is set, the screen is hidden behind a
 * dialog that cannot be cancelled and that sends the user to Wi-Fi settings or closes the
 * activity. Otherwise it shows either a start-config button with the device picture or a plain
 * waiting view. The picture URL comes from the shared data source or, when that is empty, from a
 * product-config query whose result is written back into the model. onCreate has to read the flags
 * and the image loader before onActivityCreated uses them, and onDestroy dismisses the dialog.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.alpha.common.WifiUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.CommonUtils;
import com.pnf.dex2jar5;

import unnamed.BindContract;
import unnamed.CallbackBinder;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.MeshService;
import unnamed.ProductConfigInfo;
import unnamed.ResourceIds;
import unnamed.TagLogger;

/**
 * 等待设备组网Fragment
 */
public class LanWaitingFragment extends BaseFragment {

    public static LanWaitingFragment newInstance() {
        return new LanWaitingFragment();
    }

    private ImageView deviceIcon;

    private View lanWaitingLayout;
    private View startConfigView;
    private View waitingLayout;

    /**
     * Chooses the start-config button over the waiting view when the guide is not shown.
     */
    private boolean canStartConfig;
    /**
     * When true, the guide dialog is shown and the rest of the screen is hidden, whatever
     * canStartConfig says.
     */
    private boolean connectWifiGuide;

    private ImageMagician imageMagician;
    /**
     * Kept so the dialog is built once per instance, shown once and dismissed in onDestroy.
     */
    private AlertDialog guideDialog;

    public static LanWaitingFragment getBindUi() {
        LanWaitingFragment bindUi = new LanWaitingFragment();
        return bindUi;
    }

    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.device_lan_waiting_fragment;
    }

    @Override
    public final boolean isTransparent() {
        return true;
    }

    @Override
    public final boolean isTitleHidden() {
        return true;
    }

    @Override
    public final void onBackClicked() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);

        // getBoolean returns false for missing keys, so without arguments the plain waiting view
        // is shown.
        if (null != getArguments()) {
            canStartConfig = getArguments().getBoolean("params_can_start_config");
            connectWifiGuide = getArguments().getBoolean("params_connect_wifi_guide");
        }

        TagLogger.log("LanWaitingFragment", CommonUtils.getAppendString("param canStartConfig = ", canStartConfig, ", connectWifiGuide = ", connectWifiGuide));

        // May be null; showDevicePicture then skips the image.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);

        deviceIcon = (ImageView) findView(ResourceIds.id.device_icon);

        lanWaitingLayout = findView(ResourceIds.id.layout_lan_waiting);
        startConfigView = findView(ResourceIds.id.tv_start_config);
        waitingLayout = findView(ResourceIds.id.layout_waiting);

        // 开始配置网络
        startConfigView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                startConfig();
                CallbackFactory.getTracker().ctrlClicked("LanWaitingFragment", "alpha_config_net_click", null);
            }
        });

        // 显示连接Wifi引导
        if (connectWifiGuide) {
            // The layout is hidden and the root made transparent so that only the dialog is
            // visible over the previous screen.
            lanWaitingLayout.setVisibility(View.GONE);
            if (null != rootView) {
                rootView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            }
            // The dialog is created once; if the method runs again, the existing dialog is reused
            // and the isShowing check keeps it from being shown twice.
            if (null == guideDialog) {
                DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
                builder.setTitle(ResourceIds.string.dt_alpha_connect_wifi_guide_title);
                builder.setMessage(ResourceIds.string.dt_alpha_connect_wifi_guide_tips);
                builder.setPositiveButton(ResourceIds.string.dt_alpha_goto_connect_wifi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                        WifiUtil.openWifiSettings(getActivity());
                        finishActivity();
                        CallbackFactory.getTracker().ctrlClicked("LanWaitingFragment", "alpha_connect_wifi_guide_click", null);
                    }
                });
                builder.setNegativeButton(ResourceIds.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                        finishActivity();
                        CallbackFactory.getTracker().ctrlClicked("LanWaitingFragment", "alpha_connect_wifi_guide_cancel", null);
                    }
                });
                guideDialog = builder.create();
            }
            // Taps outside and back presses cannot close the dialog, so one of the two buttons,
            // both of which finish the activity, has to be chosen.
            guideDialog.setCanceledOnTouchOutside(false);
            guideDialog.setCancelable(false);
            if (!guideDialog.isShowing()) {
                guideDialog.show();
            }
            CallbackFactory.getTracker().ctrlClicked("LanWaitingFragment", "alpha_connect_wifi_guide_enter", null);
        }
        else {
            lanWaitingLayout.setVisibility(View.VISIBLE);
            if (canStartConfig) {
                startConfigView.setVisibility(View.VISIBLE);
                waitingLayout.setVisibility(View.GONE);
                final BindContract.BindModel model = getDataSource();
                if (null == model) {
                    TagLogger.log("LanWaitingFragment", "updateDeviceConfig dataSource is null");
                } else {
                    // A cached picture URL is used directly; otherwise the product config is
                    // queried with the model's corpId and deviceId.
                    if (!TextUtils.isEmpty(model.getPicUrl())) {
                        showDevicePicture(model.getPicUrl());
                    } else {
                        DataCallback dataCallback = new DataCallback() {
                            @Override
                            public void onDataReceived(Object data) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                ProductConfigInfo info = (ProductConfigInfo) data;
                                if (null != info) {
                                    TagLogger.log("LanWaitingFragment", CommonUtils.getAppendString("queryProductConfigInfo picUrl: ", info.picUrl));
                                    // The URL and version are written back into the model so that
                                    // later readers find them cached; picVersion is null-checked
                                    // before intValue because unboxing null would throw.
                                    model.setPicUrl(info.picUrl);
                                    if (null != info.picVersion) {
                                        model.setPicVersion(info.picVersion.intValue());
                                    }
                                    showDevicePicture(model.getPicUrl());
                                }
                            }

                            @Override
                            public void onProgress(Object data, int progress) {
                            }

                            @Override
                            public void onException(String code, String reason) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                TagLogger.log("LanWaitingFragment", CommonUtils.getAppendString("queryProductConfigInfo exp code: ", code, ", reason: ", reason));
                            }
                        };
                        MeshService.getInstance().queryProductConfig(model.getCorpId(), model.getDeviceId(), CallbackBinder.bind(dataCallback, DataCallback.class, getActivity()));
                    }
                }
            } else {
                // Without start permission only the waiting view is shown, and no picture is
                // loaded.
                startConfigView.setVisibility(View.GONE);
                waitingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示设备图片
     */
    private void showDevicePicture(String url) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Without an image loader the icon keeps whatever the layout sets.
        if (imageMagician != null) {
            imageMagician.setImageBackground(deviceIcon, url, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and released here, so none stays attached once this fragment is
        // destroyed.
        if (null != guideDialog) {
            guideDialog.dismiss();
            guideDialog = null;
        }
    }
}
