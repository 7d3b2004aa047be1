/*
 * Shows one step of a Wi-Fi extension (mesh) flow, picked by a mesh type and a numeric mesh code
 * taken from the fragment arguments. onCreate copies the arguments into fields, and
 * onActivityCreated looks up the views and then branches on type and code. Codes 2 to 4 show an
 * in-progress screen through showMeshStatus, 5 shows a failure screen with cancel and retry
 * buttons and sends an alarm, and 6 shows success. showMeshStatus writes the current tip into the
 * base class's data source and can post a status task to the presenter carrying the next code. The
 * retry paths reset that data source and call showDetail.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.alpha.AlphaManager;
import com.alibaba.android.dingtalk.alpha.common.VipAlarm;
import com.alibaba.android.dingtalk.alpha.common.WifiUtil;
import com.alibaba.android.dingtalk.guard.ui.Constants;
import com.alibaba.android.dingtalk.guard.ui.widget.MeshAnimLayout;
import com.alibaba.android.dingtalk.guard.ui.widget.RotateIconFontTextView;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.pnf.dex2jar5;

import java.util.HashMap;
import java.util.Map;

import unnamed.AuthUi;
import unnamed.AuthUiStatusTask;
import unnamed.BindContract;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.MeshService;
import unnamed.ResourceIds;
import unnamed.StringUtils2;
import unnamed.TagLogger;

/**
 * 扫描设备组网Fragment
 */
public class LanMeshFragment extends BaseFragment {

    /**
     * Returns an instance without arguments, so every field read in onCreate keeps its default
     * unless arguments are attached before the fragment is created.
     */
    public static LanMeshFragment newInstance() {
        return new LanMeshFragment();
    }

    private RotateIconFontTextView progressView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView contentView;
    private MeshAnimLayout meshAnimLayout;

    private View operateLayout;
    private TextView singleButton;
    private View doubleButtonLayout;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Selects the outer branch in onActivityCreated; it falls back to AUTO_MESH when the arguments
     * carry no type.
     */
    private Constants.MeshType meshType;
    /**
     * Step of the flow: 1 scanning, 2 binding to the team, 3 sending network config, 4 restart
     * sent, 5 failure, 6 success; any other value takes the default branch.
     */
    private int meshCode;
    private String corpId;
    /**
     * Put into the device summary page address when an automatic mesh succeeds.
     */
    private long deviceId;
    /**
     * Number of devices shown in the manual-mesh subtitles.
     */
    private int meshCount;

    /**
     * Blocks repeated manual retries while a startWds request is pending; only the two callbacks
     * of that request clear it.
     */
    private boolean isWdsRequesting;

    /**
     * Same as newInstance: a bare instance whose state depends on arguments set by the caller.
     */
    public static LanMeshFragment getBindUi() {
        LanMeshFragment bindUi = new LanMeshFragment();
        return bindUi;
    }

    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.device_lan_mesh_fragment;
    }

    @Override
    public final boolean isTransparent() {
        return true;
    }

    @Override
    public final boolean isTitleHidden() {
        return true;
    }

    /**
     * Empty override, so this screen adds no back action of its own.
     */
    @Override
    public final void onBackClicked() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);

        // Without arguments every field stays at its default; a missing int key gives 0, which
        // matches no case and takes the default branch of either switch.
        if (null != getArguments()) {
            meshType = (Constants.MeshType) getArguments().getSerializable("params_mesh_type");
            // getSerializable yields null when the key is absent, so a bundle without a type still
            // gets the automatic flow.
            if (null == meshType) {
                meshType = Constants.MeshType.AUTO_MESH;
            }
            meshCode = getArguments().getInt("params_mesh_code");
            corpId = getArguments().getString("params_corp_id");
            deviceId = getArguments().getLong("params_device_id");
            meshCount = getArguments().getInt("params_mesh_count");
        }

        // 输出参数日志
        TagLogger.log("LanMeshFragment", StringUtils2.concat(
                "mMeshCode = ", String.valueOf(meshCode),
                ", mMeshCorpId = ", corpId,
                ", mDeviceId = ", String.valueOf(deviceId),
                ", mMeshType = ", String.valueOf(meshType),
                ", mMeshCount = ", String.valueOf(meshCount)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);

        // Every view is looked up before the switch because each branch writes to several of them.
        progressView = (RotateIconFontTextView) findView(ResourceIds.id.progress);
        titleView = (TextView) findView(ResourceIds.id.tv_title);
        subTitleView = (TextView) findView(ResourceIds.id.tv_sub_title);
        contentView = (TextView) findView(ResourceIds.id.tv_content);
        meshAnimLayout = (MeshAnimLayout) findView(ResourceIds.id.layout_mesh_anim);

        operateLayout = findView(ResourceIds.id.layout_operate);
        singleButton = (TextView) findView(ResourceIds.id.tv_single);
        doubleButtonLayout = findView(ResourceIds.id.layout_double);
        leftButton = (TextView) findView(ResourceIds.id.tv_left);
        rightButton = (TextView) findView(ResourceIds.id.tv_right);

        // 单个按钮
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        switch (meshType) {
            // 自动组网
            case AUTO_MESH:
                titleView.setText(getString(ResourceIds.string.dt_alpha_alert_title));
                // Code 1 and unknown codes both show the scanning subtitle and nothing else; the
                // outer default branch for an unknown type leaves the screen untouched.
                switch (meshCode) {
                    case 1: // Wi-Fi扩展开始扫描
                        subTitleView.setText(getString(ResourceIds.string.dt_alpha_mesh_scan));
                        break;

                    case 2: // Wi-Fi扩展开始绑定企业
                        // Passes false, so no status task is posted for this step; the next code 0
                        // is therefore never used.
                        showMeshStatus(getString(ResourceIds.string.dt_alpha_connection_created),
                                getString(ResourceIds.string.dt_alpha_bind_team_from_mesh), 0, false);
                        break;

                    case 3: // Wi-Fi扩展开始下发网络配置
                        // Through the three-argument overload this posts a task carrying code 4
                        // ten seconds later; step 4 in turn posts 6.
                        showMeshStatus(getString(ResourceIds.string.dt_alpha_connection_created),
                                getString(ResourceIds.string.dt_alpha_syn_network_config_ongoing), 4);
                        break;

                    case 4: // WI-Fi扩展已发出设备重启
                        showMeshStatus(getString(ResourceIds.string.dt_alpha_connection_created),
                                getString(ResourceIds.string.dt_alpha_restart_wifi_ongoing), 6);
                        break;

                    case 5: // Wi-Fi扩展失败
                        // Failure layout: spinner hidden, left-aligned explanation, and the
                        // two-button row shown in place of the single button.
                        progressView.setVisibility(View.GONE);
                        subTitleView.setText(ResourceIds.string.dt_alpha_mesh_fail);
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setGravity(Gravity.LEFT);
                        contentView.setText(getString(ResourceIds.string.dt_alpha_search_fail));
                        meshAnimLayout.setStatus(false);
                        operateLayout.setVisibility(View.VISIBLE);
                        singleButton.setVisibility(View.GONE);
                        doubleButtonLayout.setVisibility(View.VISIBLE);
                        leftButton.setText(getString(ResourceIds.string.dt_alpha_add_wds_cancel));
                        rightButton.setText(getString(ResourceIds.string.dt_alpha_add_wds_retry));

                        // Cancel closes the screen and drops the current Wi-Fi connection, unlike
                        // the manual failure cancel, which leaves Wi-Fi alone.
                        leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                finishActivity();
                                //尝试断开WiFi
                                WifiUtil.disconnectWifi();
                                CallbackFactory.getTracker().ctrlClicked("LanMeshFragment", "alpha_mesh_cancel_click", null);
                            }
                        });

                        rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                // 恢复初始界面
                                BindContract.BindModel dataSource = getDataSource();
                                if (null != dataSource) {
                                    dataSource.reset();
                                }
                                showDetail();
                                BindContract.BindPresenter presenter = getPresenter();
                                if (presenter instanceof AuthUi) {
                                    ((AuthUi) presenter).checkMeshStatus();
                                }
                                CallbackFactory.getTracker().ctrlClicked("LanMeshFragment", "alpha_mesh_retry_click", null);
                            }
                        });

                        // The failure is tracked and an alarm is raised with the team id; action
                        // "mesh" tells it apart from the manual path, which sends the same alarm
                        // type with "manualMesh".
                        CallbackFactory.getTracker().ctrlClicked("LanMeshFragment", "alpha_mesh_fail", null);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("corpId", corpId);
                        params.put("action", "mesh");
                        VipAlarm.sendAlarm(VipAlarm.AlarmType.ALARM_MESH_FAIL, params);
                        break;

                    case 6: // Wi-Fi扩展成功
                        // Only the automatic success path drops the Wi-Fi connection; the manual
                        // success path keeps it.
                        WifiUtil.disconnectWifi();

                        progressView.setVisibility(View.GONE);
                        // The explanation line appears only when a team is found for corpId;
                        // otherwise the content view keeps the visibility the layout gives it.
                        OrgMicroAPPObject orgInfo = OAInterface.getInstance().getOrgAppByCorpId(corpId);
                        subTitleView.setText(ResourceIds.string.dt_alpha_search_sucess);
                        if (null != orgInfo) {
                            contentView.setVisibility(View.VISIBLE);
                            contentView.setText(String.format(
                                    getString(ResourceIds.string.and_alpha_device_join_team_succ), orgInfo.orgName));
                        }
                        meshAnimLayout.setStatus(true);
                        operateLayout.setVisibility(View.VISIBLE);
                        singleButton.setText(getString(ResourceIds.string.dt_alpha_i_know));

                        // Replaces the close-only handler set at the top. Example: deviceId 42 and
                        // corpId "c1" give the query deviceId=42&corpId=c1 in the device summary
                        // page opened in a web view before the screen closes.
                        singleButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                // 跳转至设备管理界面
                                String url = String.format("https://console.example/ap/deviceSummary?deviceId=%d&corpId=%s&showmenu=false&dd_progress=false&from=nm", deviceId, corpId);
                                Bundle appData = new Bundle();
                                appData.putString("url", url);
                                LightAppRuntimeReverseInterface.getInterfaceImpl()
                                        .navToCommonWebView(getActivity(), appData);
                                finishActivity();
                            }
                        });

                        CallbackFactory.getTracker().ctrlClicked("LanMeshFragment", "alpha_mesh_success", null);
                        break;

                    default:
                        subTitleView.setText(getString(ResourceIds.string.dt_alpha_mesh_scan));
                        break;
                }
                break;

            // 手动组网
            case MANUAL_MESH:
                titleView.setText(getString(ResourceIds.string.dt_alpha_alert_title));
                switch (meshCode) {
                    // Handles code 1, 0 and every code not listed below. The single button shown
                    // here keeps its text from the layout and, when tapped, ends the manual flow,
                    // closes the screen and stops the wds device for corpId.
                    default:
                        subTitleView.setText(ResourceIds.string.dt_alpha_scan_new_device);
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(ResourceIds.string.dt_alpha_mesh_msg);
                        operateLayout.setVisibility(View.VISIBLE);

                        singleButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                AlphaManager.getInstance().callbackManualMesh();
                                finishActivity();
                                // 停止wds设备逻辑
                                MeshService.getInstance().stopWds(corpId, null);
                                CallbackFactory.getTracker().ctrlClicked("LanMeshFragment", "alpha_manual_mesh_stop_click", null);
                            }
                        });
                        break;

                    case 2: // Wi-Fi扩展开始绑定企业
                        // Unlike the automatic step 2, this posts the next status (3); the
                        // subtitle gets meshCount through String.format, so a count of 3 fills the
                        // format slot with "3".
                        showMeshStatus(String.format(getString(ResourceIds.string.and_alpha_mesh_count),
                                String.valueOf(meshCount)),
                                getString(ResourceIds.string.dt_alpha_bind_team_from_mesh),
                                3);
                        break;

                    case 3: // Wi-Fi扩展开始下发网络配置
                        showMeshStatus(String.format(getString(ResourceIds.string.and_alpha_mesh_count),
                                String.valueOf(meshCount)),
                                getString(ResourceIds.string.dt_alpha_syn_network_config_ongoing),
                                4);
                        break;

                    case 4: // WI-Fi扩展已发出设备重启
                        showMeshStatus(String.format(getString(ResourceIds.string.and_alpha_mesh_count),
                                String.valueOf(meshCount)),
                                getString(ResourceIds.string.dt_alpha_restart_wifi_ongoing),
                                6);
                        break;

                    case 5: // Wi-Fi扩展失败
                        // Same failure layout as the automatic branch, but cancel reports the end
                        // of the manual flow instead of disconnecting Wi-Fi.
                        progressView.setVisibility(View.GONE);
                        subTitleView.setText(ResourceIds.string.dt_alpha_mesh_fail);
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setGravity(Gravity.LEFT);
                        contentView.setText(getString(ResourceIds.string.dt_alpha_search_fail));
                        meshAnimLayout.setStatus(false);
                        operateLayout.setVisibility(View.VISIBLE);
                        singleButton.setVisibility(View.GONE);
                        doubleButtonLayout.setVisibility(View.VISIBLE);
                        leftButton.setText(getString(ResourceIds.string.dt_alpha_add_wds_cancel));
                        rightButton.setText(getString(ResourceIds.string.dt_alpha_add_wds_retry));

                        leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                AlphaManager.getInstance().callbackManualMesh();
                                finishActivity();
                                CallbackFactory.getTracker().ctrlClicked("LanMeshFragment", "alpha_manual_mesh_cancel_click", null);
                            }
                        });

                        rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                // A tap while a request is pending is ignored, so only one
                                // startWds call runs at a time.
                                if (!isWdsRequesting) {
                                    isWdsRequesting = true;
                                    // Success resets the model and returns to the detail screen;
                                    // an exception is logged and shown as a toast. Both clear the
                                    // flag so retry works again.
                                    DataCallback listener = new DataCallback() {
                                        @Override
                                        public void onDataReceived(Object data) {
                                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                            // 恢复初始界面
                                            BindContract.BindModel dataSource = getDataSource();
                                            if (null != dataSource) {
                                                dataSource.reset();
                                            }
                                            showDetail();
                                            isWdsRequesting = false;
                                        }

                                        @Override
                                        public void onProgress(Object data, int progress) {
                                        }

                                        @Override
                                        public void onException(String code, String reason) {
                                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                            TagLogger.log("LanMeshFragment", StringUtils2.concat(
                                                    "startWds code = ", code, ", reason = ", reason));
                                            DisplayUtils.showToast(getString(ResourceIds.string.dt_alpha_add_wds_retry_fail));
                                            isWdsRequesting = false;
                                        }
                                    };
                                    listener = CallbackFactory.getInstance().newCallback(listener, DataCallback.class, getActivity());
                                    MeshService.getInstance().startWds(corpId, listener);
                                    // Only taps that actually send a request are tracked.
                                    CallbackFactory.getTracker().ctrlClicked("LanMeshFragment", "alpha_manual_mesh_retry_click", null);
                                }
                            }
                        });

                        CallbackFactory.getTracker().ctrlClicked("LanMeshFragment", "alpha_manual_mesh_fail", null);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("corpId", corpId);
                        params.put("action", "manualMesh");
                        VipAlarm.sendAlarm(VipAlarm.AlarmType.ALARM_MESH_FAIL, params);
                        break;

                    case 6: // Wi-Fi扩展成功
                        // The subtitle carries the number of devices, formatted from meshCount as
                        // in the in-progress steps.
                        progressView.setVisibility(View.GONE);
                        subTitleView.setText(String.format(
                                getString(ResourceIds.string.and_alpha_mesh_count_succ), String.valueOf(meshCount)));
                        meshAnimLayout.setStatus(true);
                        operateLayout.setVisibility(View.VISIBLE);
                        singleButton.setText(getString(ResourceIds.string.dt_alpha_i_know));

                        // Ends the manual flow and stops the wds device; unlike the other buttons
                        // on this screen, this tap is not tracked.
                        singleButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                AlphaManager.getInstance().callbackManualMesh();
                                finishActivity();
                                // 停止wds设备逻辑
                                MeshService.getInstance().stopWds(corpId, null);
                            }
                        });

                        CallbackFactory.getTracker().ctrlClicked("LanMeshFragment", "alpha_manual_mesh_success", null);
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 组网
     */
    private void showMeshStatus(String subTitle, String currentTips, int nextMeshCode) {
        showMeshStatus(subTitle, currentTips, nextMeshCode, true);
    }

    /**
     * Fills the in-progress screen: subtitle, detail text, the two animation icons and a hidden
     * button area. It then saves the tip in the data source and, when asked and the presenter is
     * an AuthUi, posts AuthUiStatusTask(nextMeshCode) on the main handler 10000 ms later.
     */
    private void showMeshStatus(String subTitle, String currentTips, int nextMeshCode, boolean isNeedSetPresenter) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        subTitleView.setText(subTitle);
        contentView.setVisibility(View.VISIBLE);
        // 显示详情正文
        StringBuilder builder = new StringBuilder();
        // The null check comes first so getDescription is never called on a missing data source.
        if (null == getDataSource() || TextUtils.isEmpty(getDataSource().getDescription())) {
            // With no description the text starts with a line break, so the tip still sits on the
            // second line as in the grey-description case.
            builder.append("<br/>");
        } else {
            builder.append("<font color='#9f9f9f' size=22px>")
                    .append(getDataSource().getDescription())
                    .append("</font><br/>");
        }
        builder.append(currentTips);
        // The string is HTML (font and br tags), so it is passed through Html.fromHtml rather than
        // set as plain text.
        contentView.setText(Html.fromHtml(builder.toString()));

        // 显示组网动画图标
        meshAnimLayout.mainApImage.setBackgroundResource(ResourceIds.color.device_alpha_main_ap);
        meshAnimLayout.staApImage.setBackgroundResource(ResourceIds.color.device_alpha_sta_ap);
        // In-progress steps offer no buttons; the failure and success screens make this area
        // visible again.
        operateLayout.setVisibility(View.GONE);
        if (null != getDataSource()) {
            getDataSource().setTips(currentTips);
        }
        // Example: automatic code 3 posts code 4 here, and 10 seconds later the task passes it to
        // the AuthUi presenter.
        if (isNeedSetPresenter) {
            if (getPresenter() instanceof AuthUi) {
                AuthUi authUi = (AuthUi) getPresenter();
                MainHandler.getInstance().postDelayed(new AuthUiStatusTask(authUi, nextMeshCode),
                        10000L);
            }
        }
    }
}
