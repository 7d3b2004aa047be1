/*
 * Shows and edits whether the user receives subscribe messages from one mini app, identified by
 * the "appId" extra, through one main switch and a list of per-template switches. onCreate reads
 * the extras and builds the views, then fetches the current state through MiniSubscribeService if
 * the network is up. The parsed result is kept in queryData, which both the main switch and the
 * list adapter read and change. Each toggle changes the local value at once, shows a loading mark
 * and sends a modify request. handleModifyResult then clears the mark and, on any failure, flips
 * the value back.
 */
package com.alibaba.lightapp.about;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.lightapp.about.weiget.SwitchButton;
import com.alibaba.lightapp.about.weiget.SwitchListItem;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.pullview.AntLoadingViewExt;
import com.alibaba.lightapp.nebula.utils.MiniAppSubscribeMessageUtil;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.MiniSubscribeService;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateReceiveModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSwitchModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSwitchQueryDataResponse;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSwitchQueryModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSwitchQueryResponse;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSwitchQueryResponseItemModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSwitchResponse;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息设置页
 */

public class MiniAppMsgSettingActivity extends DingtalkBaseActivity implements View.OnClickListener {

    /**
     * Main switch row; its listener ignores every toggle while queryData is still null, that is,
     * before the first query succeeds.
     */
    private SwitchListItem mainSwitch;
    private IconFontTextView backIcon;
    private TextView permissionTip;
    private RecyclerView templateList;

    /**
     * Overlay shown during the initial query; it swallows touches so the controls underneath
     * cannot be toggled while loading.
     */
    private View progressView;
    private AntLoadingViewExt loadingView;
    private View netErrorView;



    /**
     * Sent as appkey in every request; an empty or missing value makes onCreate finish the page
     * before any view or request is set up.
     */
    private String appId;
    /**
     * Put into the permission tip with String.format; if the extra is absent it is null and the
     * tip shows "null".
     */
    private String appName;

    /**
     * Null until a query succeeds; after that it holds the state of every switch shown. Toggles
     * change it before the server answers, and handleModifyResult restores it on failure.
     */
    private MiniTemplateSwitchQueryDataResponse queryData;
    /**
     * After showData this is the same list object as queryData.template_ids, so adapter positions
     * index straight into queryData.template_ids.
     */
    private List<MiniTemplateSwitchQueryResponseItemModel> templateItems;
    private MiniAppMsgSettingAdapter adapter;

    /**
     * Assigned only when the network is available at creation, so getTemplateReceiveStatus and
     * modifyTemplateReceiveStatus must not run on the offline path.
     */
    private MiniSubscribeService subscribeService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_app_msg_setting);
        hideToolbar();
        readIntentExtras();



        // Checked before initView so no views are built for a page that closes at once.
        if(TextUtils.isEmpty(appId)) {
            MiniAppTrace.traceError("MiniAppAbout.MiniAppMsgSettingActivity","appid is empty");
            finish();
            return;
        }
        initView();

        // Network is checked once here; when offline only the error view is shown and no query is
        // sent.
        if(isNetworkUnavailable()) {
            showNetError();
        }else {
            subscribeService = ServiceFactory.get(MiniSubscribeService.class);
            getTemplateReceiveStatus();
        }
    }



    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        backIcon = (IconFontTextView) findViewById(R.id.ift_back);
        backIcon.setOnClickListener(this);
        mainSwitch = (SwitchListItem) findViewById(R.id.main_switch);
        permissionTip = (TextView) findViewById(R.id.tv_permission_tip);
        templateList = (RecyclerView) findViewById(R.id.mini_msg_setting_list);
        progressView = findViewById(R.id.fl_progress);
        loadingView = (AntLoadingViewExt)findViewById(R.id.pull_refresh_progress);
        progressView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the overlay, blocking clicks on the views
                // below it.
                return true;
            }
        });
        netErrorView = findViewById(R.id.ll_net_error);

        mainSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if (queryData == null) {
                    return;
                }
                //如果当前状态和 switch 一致，不进行状态设置
                if (isChecked == MiniAppSubscribeMessageUtil.isAccept(queryData.main_switch)) {
                    return;
                }
                // Order matters: the loading mark and the new value are set before the request, so
                // the UI changes at once. Empty template id and position 0 mark this as a
                // main-switch change; position is not used on that path.
                mainSwitch.showLoading();
                queryData.main_switch = MiniAppSubscribeMessageUtil.getAcceptStr(isChecked);
                updateSwitchText();
                modifyTemplateReceiveStatus(queryData.main_switch, "", "", 0);
            }
        });

        initList();
    }

    /**
     * Used by the network callbacks so they do not touch views after the page has started closing.
     */
    final boolean isFinishingOrDestroyed() {
        boolean flag = (isFinishing() || isDestroyed());
        if(flag) {
            LightLogUtil.d("MiniAppAbout.MiniAppMsgSettingActivity", getClass().getSimpleName() + "  isFinishing ");
        }
        return flag;
    }

    private boolean isNetworkUnavailable() {
        return !AndTools.isNetworkAvailable(this);
    }

    private void hideLoading() {
        if(progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if(loadingView != null) {
            loadingView.finishLoading();
        }
    }

    private void readIntentExtras() {
        // A null intent leaves appId null, which the empty check in onCreate then catches.
        if (getIntent() == null) {
            return;
        }
        appId =  getIntent().getStringExtra("appId");
        appName =  getIntent().getStringExtra("appName");
    }

    private void initList() {
        templateItems = new ArrayList<>();
        adapter = new MiniAppMsgSettingAdapter(this, templateItems, new MiniAppMsgSettingAdapter.CheckedChangeCallback() {
            @Override
            public void onCheckedChange(boolean isChecked, int position) {
                // Rejects a negative or too-large position before indexing. Because of this,
                // handleModifyResult can skip the negative check for template changes.
                if (queryData.template_ids == null || queryData.template_ids.size() <= position || position < 0) {
                    reportError(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "position 超出 mData.template_ids 界限");
                    return;
                }
                MiniTemplateSwitchQueryResponseItemModel data = queryData.template_ids.get(position);
                if (data == null) {
                    return;
                }
                // Changes the local value at once and marks the row loading. The empty main-switch
                // argument makes the result handler treat this as a template change at this
                // position.
                data.receive = MiniAppSubscribeMessageUtil.getAcceptStr(isChecked);
                data.setLoading(true);
                modifyTemplateReceiveStatus("", data.template_id, MiniAppSubscribeMessageUtil.getAcceptStr(isChecked), position);
            }
        });
        templateList.setLayoutManager(new LinearLayoutManager(this));
        templateList.setAdapter(adapter);
    }


    final void reportError(int errorCode, String reason) {
        logError(String.valueOf(errorCode), reason);
    }

    final void logError(String error, String reason) {
        MiniAppTrace.traceError("MiniAppAbout.MiniAppMsgSettingActivity",error  + ":" + reason);
    }

    /**
     * Only called after a successful query, so queryData is non-null here.
     */
    private void showData() {
        permissionTip.setVisibility(View.VISIBLE);
        mainSwitch.setVisibility(View.VISIBLE);
        mainSwitch.setTitleText(queryData.main_switch_title);

        updateSwitchText();
        // A null template list becomes an empty one, so the adapter and later bounds checks see an
        // empty list rather than null.
        if (queryData.template_ids == null) {
            queryData.template_ids = new ArrayList<>();
        }
        templateItems = queryData.template_ids;
        adapter.notifyData(templateItems);
    }

    /**
     * initAnimation runs before startLoading on every show, so the animation restarts from its
     * setup each time.
     */
    private void showLoading() {
        if(progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        
        if(loadingView != null) {
            loadingView.initAnimation();
            loadingView.startLoading();
        }
    }

    private void showNetError() {
        // Hides the loading overlay first so it does not sit over the error view.
        hideLoading();
        if(netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }
    private void updateSwitchText() {
        // Guards against calls made before initView has bound these views.
        if (mainSwitch == null || templateList == null || permissionTip == null) {

            return;
        }
        // Syncs the switch to queryData. Even if this fired the change listener, the early return
        // there would stop a new request, because the state already matches.
        mainSwitch.setCheckedNoListener(MiniAppSubscribeMessageUtil.isAccept(queryData.main_switch));
        // When messages are rejected, the template list is hidden and the reject tip is shown
        // instead.
        if (MiniAppSubscribeMessageUtil.isAccept(queryData.main_switch)) {
            templateList.setVisibility(View.VISIBLE);
            permissionTip.setText(String.format(getString(R.string.st_mini_app_msg_setting_tip_accept), appName));
        } else {
            permissionTip.setText(String.format(getString(R.string.st_mini_app_msg_setting_tip_reject), appName));
            templateList.setVisibility(View.GONE);
        }

    }
    /**
     * isReverse is true when the request failed; isMainSwitchEnable is true when the request
     * carried a non-empty main-switch value. Example: the user turns template 2 off, so receive
     * becomes reject and the row shows loading. If the server returns a non-success status, the
     * call is (true, false, 2): receive flips back to accept, loading clears, and row 2 is
     * rebound.
     */
    final void handleModifyResult(boolean isReverse, boolean isMainSwitchEnable, int position) {
        //主开关
        if (isMainSwitchEnable) {
            if (mainSwitch != null) {
                mainSwitch.hideLoading();
            }
            if (isReverse) {
                queryData.main_switch = MiniAppSubscribeMessageUtil.getAcceptStr(!MiniAppSubscribeMessageUtil.isAccept(queryData.main_switch));
                updateSwitchText();
            }
        } else {
            //子开关
            if (queryData.template_ids == null || queryData.template_ids.size() <= position) {
                return;
            }
            MiniTemplateSwitchQueryResponseItemModel data = queryData.template_ids.get(position);
            if (data == null) {
                return;
            }
            data.setLoading(false);
            if (isReverse) {
                data.receive = MiniAppSubscribeMessageUtil.getAcceptStr(!MiniAppSubscribeMessageUtil.isAccept(data.receive));
            }
            // Rebinds only this row so it shows both the cleared loading mark and any reverted
            // value.
            adapter.notifyItemChanged(position);
        }
    }
    /**
     * Requires subscribeService to be set, which happens only on the online path of onCreate.
     */
    public void getTemplateReceiveStatus() {
        showLoading();
        MiniTemplateSwitchQueryModel queryModel = new MiniTemplateSwitchQueryModel();
        queryModel.appkey = appId;

        subscribeService.getTemplateReceiveStatus(queryModel, new RequestCallback<LwpResponse>(){
            @Override
            public void onException(String code, String reason, Throwable e) {

                // Logged even when the page is closing. Otherwise the error view replaces the
                // loading overlay.
                logError(code, reason + " throwable = " + (e == null ? "" : e.getMessage()));
                if (isFinishingOrDestroyed()) {
                    hideLoading();
                    return;
                }
                showNetError();
            }
            @Override
            public void onLoadSuccess(LwpResponse lwpResponse) {
                // Skips sign handling once the page is closing, but still hides the overlay.
                if (isFinishingOrDestroyed()) {
                    hideLoading();
                    return;
                }
                CommonLwpSignHelper.handleSignResponse(lwpResponse, new CommonLwpSignHelper.IResponseSignListener() {
                    @Override
                    public void onHandled(LwpResponse lwpResponseHandled) {
                        // The overlay is hidden before parsing. Every later failure is only passed
                        // to reportError; the error view is not shown.
                        hideLoading();

                        if (lwpResponseHandled == null) {
                            reportError(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "getTemplateReceiveStatus data fail");
                            return;
                        }
                        LightLogUtil.d("MiniAppAbout.MiniAppMsgSettingActivity","lwpResponse.data = " + lwpResponseHandled.data);
                        // A null result or a null status from parsing counts as an internal error
                        // in the else branch below.
                        MiniTemplateSwitchQueryResponse response = GsonProxy.fromJson(lwpResponseHandled.data, MiniTemplateSwitchQueryResponse.class);

                        if (response != null && response.status != null) {
                            // Any status other than the success code is reported with the server's
                            // own message, and queryData stays unset.
                            if (MiniAppErrorCode.ERR_SUCCESS.code() != response.status) {
                                reportError(response.status, response.message);
                                return;
                            }
                            queryData = response.data;
                            if (queryData == null) {
                                reportError(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "getTemplateReceiveStatus  data fail");
                                return;
                            }
                            //显示数据
                            showData();
                        } else {
                            reportError(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "getTemplateReceiveStatus  data fail");
                        }
                    }
                }, true);

            }
        });
    }

    /**
     * An empty mainSwitchStatus marks a template change; an empty templateId leaves the template
     * out of the request, so a main-switch request carries only mainswitch. mainSwitchStatus and
     * position are final because the callbacks use them to find and revert the changed switch.
     */
    public void modifyTemplateReceiveStatus(final String mainSwitchStatus, String templateId, String receive, final int position) {
        //设置模版信息
        MiniTemplateSwitchModel requestModel = new MiniTemplateSwitchModel();
        requestModel.appkey = appId;
        requestModel.mainswitch = mainSwitchStatus;
        if (!TextUtils.isEmpty(templateId)) {
            MiniTemplateReceiveModel template = new MiniTemplateReceiveModel();
            template.templateid = templateId;
            template.receive = receive;
            requestModel.template = template;
        }
        subscribeService.modifyTemplateReceiveStatus(requestModel, new RequestCallback<LwpResponse>(){
            @Override
            public void onException(String code, String reason, Throwable e) {

                logError(code, reason + " throwable = " + (e == null ? "" : e.getMessage()));
                // If the page is closing, nothing is reverted or shown. Otherwise a no-connection
                // toast appears and the optimistic change is undone.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                ToastUtils.show(MiniAppMsgSettingActivity.this, getResources().getString(R.string.st_mini_app_check_no_connection));
                handleModifyResult(true, !TextUtils.isEmpty(mainSwitchStatus), position);
            }
            @Override
            public void onLoadSuccess(LwpResponse lwpResponse) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                CommonLwpSignHelper.handleSignResponse(lwpResponse, new CommonLwpSignHelper.IResponseSignListener() {
                    @Override
                    public void onHandled(LwpResponse lwpResponseHandled) {

                        // A null handled response is treated like a failed request, and the local
                        // change is reverted.
                        if (lwpResponseHandled == null) {
                            reportError(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "modifyTemplateReceiveStatus data fail");
                            handleModifyResult(true, !TextUtils.isEmpty(mainSwitchStatus), position);
                            return;
                        }
                        LightLogUtil.d("MiniAppAbout.MiniAppMsgSettingActivity", "lwpResponse.data = " + lwpResponseHandled.data);
                        MiniTemplateSwitchResponse response = GsonProxy.fromJson(lwpResponseHandled.data, MiniTemplateSwitchResponse.class);
                        // A parse failure or a missing status also reverts. Only the success code
                        // keeps the new value and just clears the loading mark.
                        if (response != null && response.status != null) {
                            if (MiniAppErrorCode.ERR_SUCCESS.code() != response.status) {
                                reportError(response.status, response.message);
                                handleModifyResult(true, !TextUtils.isEmpty(mainSwitchStatus), position);
                                return;
                            }
                            //不需要反转
                            handleModifyResult(false, !TextUtils.isEmpty(mainSwitchStatus), position);
                        } else {
                            reportError(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "modifyTemplateReceiveStatus data fail");
                            handleModifyResult(true, !TextUtils.isEmpty(mainSwitchStatus), position);
                        }
                    }
                }, true);

            }
        });
    }


    @Override
    public void onClick(View view) {
        // The back icon is the only view registered with this listener; clicks from any other view
        // do nothing.
        if (view == backIcon) {
            finish();
        }
    }
}
