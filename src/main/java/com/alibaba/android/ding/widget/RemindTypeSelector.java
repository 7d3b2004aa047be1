/*
 * Lets the user pick how a reminder is delivered: in-app, phone call, SMS or no reminder. initView
 * inflates the layout, routes clicks on the four option views to onClick, and starts a background
 * check whose callback stores supportsCall and calls refreshState. Each option click stores the
 * chosen type and calls refreshState. refreshState reads the organisation quota, decides which
 * options can be clicked, may force the type back to APP, recolours the options and shows a quota
 * notice. setIsDisable and setSelectedNum only store values, so callers must call refreshState
 * afterwards for them to take effect.
 */
package com.alibaba.android.ding.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.IRemindTypeSelector;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts.DING_REMIND_TYPE_ENUM;
import com.pnf.dex2jar8;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.ColorResolver;
import unnamed.DataCallback;
import unnamed.DingQuotaInfo;
import unnamed.DingService;
import unnamed.DingService$7;
import unnamed.Logger;
import unnamed.MessageUtil;
import unnamed.WebLauncher;

import static com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP;
import static com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.CALL;
import static com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.SMS;

public class RemindTypeSelector extends IRemindTypeSelector implements View.OnClickListener{

    private TextView titleText;
    public LinearLayout remindTypeLayout;
    public TextView appTypeText;
    private TextView smsTypeText;
    public TextView callTypeText;
    public TextView noRemindText;
    public View splitView;

    private RelativeLayout quotaLayout;
    private TextView quotaTipText;
    private TextView quotaMoreText;

    /**
     * Read only by refreshState; when true, every option is made unclickable but the current
     * remindType is kept.
     */
    private boolean disabled;
    /**
     * Compared against the organisation's remaining quota; a count above it blocks call and SMS.
     */
    private int selectedNum;
    /**
     * Starts as APP and may be reset to APP by refreshState when call or SMS is not allowed.
     */
    private DING_REMIND_TYPE_ENUM remindType = DING_REMIND_TYPE_ENUM.APP;
    /**
     * False until the background check reports back, so a CALL selection shows the "not supported"
     * tip until then.
     */
    boolean supportsCall;
    /**
     * Refetched on every refreshState call; it is not kept between refreshes.
     */
    private DingQuotaInfo orgQuota;

    public View appSplitView;
    private View smsSplitView;

    public RemindTypeSelector(Context context) {
        super(context);
        initView();
    }

    public RemindTypeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RemindTypeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public RemindTypeSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Maps the clicked view id to a type. Options that refreshState marked unclickable receive no
     * clicks, so they cannot be chosen here.
     */
    @Override
    public void onClick(View view) {
        dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
        if (view.getId() == AppResources.id.tv_remind_type_app) {
            remindType = DING_REMIND_TYPE_ENUM.APP;
            refreshState();
        } else if (view.getId() == AppResources.id.tv_remind_type_call) {
            remindType = DING_REMIND_TYPE_ENUM.CALL;
            refreshState();
        } else if (view.getId() == AppResources.id.tv_remind_type_sms) {
            remindType = DING_REMIND_TYPE_ENUM.SMS;
            refreshState();
        }else if (view.getId() == AppResources.id.tv_remind_type_no_remind) {
            remindType = DING_REMIND_TYPE_ENUM.NO_REMIND;
            refreshState();
        }
    }

    /**
     * Stored only; it has no visible effect until refreshState runs.
     */
    @Override
    public void setIsDisable(boolean isDisable) {
        this.disabled = isDisable;
    }

    /**
     * Stored only; refreshState compares it with remainNumByOrg.
     */
    @Override
    public void setSelectedNum(int num) {
        this.selectedNum = num;
    }

    @Override
    public final void refreshState() {
        dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
        orgQuota = DingInterface.getInstance().getDingQuota();
        // A missing quota counts as not app-only with 0 remaining. With no quota and selectedNum
        // 1, 1 > 0, so call and SMS are blocked; with selectedNum 0 they stay clickable.
        boolean onlyCanDingByApp = orgQuota != null && orgQuota.onlyCanDingByApp;
        int remainNumByOrg = orgQuota != null ? orgQuota.remainNumByOrg : 0;
        titleText.setEnabled(!disabled);
        // The options become unclickable, but remindType is not changed. The quota notice hidden
        // here can still be shown again by the notice block further down.
        if (disabled) {
            quotaLayout.setVisibility(View.GONE);
            appTypeText.setClickable(false);
            callTypeText.setClickable(false);
            smsTypeText.setClickable(false);
            noRemindText.setClickable(false);
        } else {
            appTypeText.setClickable(true);
            noRemindText.setClickable(true);
            if (onlyCanDingByApp) {
                smsTypeText.setClickable(false);
                callTypeText.setClickable(false);
                remindType = APP;
            } else if (this.selectedNum > remainNumByOrg) {
                smsTypeText.setClickable(false);
                callTypeText.setClickable(false);
                remindType = APP;
            } else {
                smsTypeText.setClickable(true);
                callTypeText.setClickable(true);
            }
        }
        // All selected flags are cleared first, so that exactly one option at most ends up
        // selected below.
        appTypeText.setSelected(false);
        smsTypeText.setSelected(false);
        callTypeText.setSelected(false);
        noRemindText.setSelected(false);
        // The text colour follows the clickable state set just above, so the enabled/disabled
        // colour must be applied after the clickability decisions.
        callTypeText.setTextColor(callTypeText.isClickable() ?
                ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_text_color) :
                ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_text_disabled_color));
        smsTypeText.setTextColor(smsTypeText.isClickable() ?
                ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_text_color) :
                ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_text_disabled_color));
        appTypeText.setTextColor(appTypeText.isClickable() ?
                ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_text_color) :
                ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_text_disabled_color));
        noRemindText.setTextColor(noRemindText.isClickable() ?
                ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_text_color) :
                ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_text_disabled_color));
        // Runs after the plain colouring so that the selected option's highlight colour overrides
        // it.
        if (CALL == remindType) {
            callTypeText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_cell_bg_color));
            callTypeText.setSelected(true);
        }
        else if (SMS == remindType) {
            smsTypeText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_cell_bg_color));
            smsTypeText.setSelected(true);
        }
        else if (APP == remindType) {
            appTypeText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_cell_bg_color));
            appTypeText.setSelected(true);
        } else if (DING_REMIND_TYPE_ENUM.NO_REMIND == remindType) {
            noRemindText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_cell_bg_color));
            noRemindText.setSelected(true);
        }
        // The notices are checked in priority order: call unsupported, then app-only, then quota
        // shortage. Because the earlier block already forced APP in the last two cases, the call
        // tip appears only when a CALL type survived it.
        if (remindType == CALL && !supportsCall) {
            quotaLayout.setVisibility(VISIBLE);
            quotaTipText.setVisibility(VISIBLE);
            quotaTipText.setText(AppResources.string.dt_ding_phone_call_not_support_by_area_tip);
            quotaMoreText.setVisibility(GONE);
        } else if (onlyCanDingByApp) {
            quotaLayout.setVisibility(VISIBLE);
            quotaTipText.setVisibility(GONE);
            quotaMoreText.setText(AppResources.string.dt_ding_create_no_sms_or_call_right);
            quotaMoreText.setVisibility(VISIBLE);
            quotaMoreText.setClickable(true);
        } else if (this.selectedNum > remainNumByOrg) {
            quotaLayout.setVisibility(VISIBLE);
            quotaTipText.setVisibility(VISIBLE);
            quotaTipText.setText(AppResources.string.dt_ding_enterprise_quota_not_enough_tip);
            quotaMoreText.setVisibility(GONE);
            quotaMoreText.setClickable(false);
        } else {
            quotaLayout.setVisibility(GONE);
        }
    }

    @Override
    public DING_REMIND_TYPE_ENUM getRemindType() {
        return remindType;
    }

    /**
     * A null type is ignored. The view is not refreshed here.
     */
    @Override
    public void setRemindType(DING_REMIND_TYPE_ENUM type) {
        if (type != null) {
            this.remindType = type;
        }
    }

    /**
     * Ids of 0 or less are ignored, so the title from the layout stays.
     */
    public final void setTitle(int resId) {
        if (resId > 0) {
            titleText.setText(resId);
        }
    }

    private void initView() {
        dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
        // The layout is inflated without a parent and then added with wrap_content, so the root's
        // XML layout params are replaced by these.
        View layout = LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_layout_remind_type_selector, null);
        addView(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleText = (TextView) layout.findViewById(AppResources.id.tv_remind_type_title);
        remindTypeLayout = (LinearLayout) layout.findViewById(AppResources.id.ll_remind_type);
        appTypeText = (TextView) layout.findViewById(AppResources.id.tv_remind_type_app);
        callTypeText = (TextView) layout.findViewById(AppResources.id.tv_remind_type_call);
        smsTypeText = (TextView) layout.findViewById(AppResources.id.tv_remind_type_sms);
        noRemindText = (TextView) layout.findViewById(AppResources.id.tv_remind_type_no_remind);
        splitView = layout.findViewById(AppResources.id.v_split);

        quotaLayout = (RelativeLayout) layout.findViewById(AppResources.id.layout_quota_not_enough);
        quotaTipText = (TextView) layout.findViewById(AppResources.id.tv_quota_not_enough_tip);
        quotaMoreText = (TextView) layout.findViewById(AppResources.id.tv_quota_not_enough_more);

        appSplitView = layout.findViewById(AppResources.id.v_remind_type_app_split);
        smsSplitView = layout.findViewById(AppResources.id.v_remind_type_sms_split);

        // SMS, call and their separators start hidden. Nothing in this class shows them again,
        // although some of these fields are public.
        smsTypeText.setVisibility(GONE);
        callTypeText.setVisibility(GONE);

        appSplitView.setVisibility(GONE);
        smsSplitView.setVisibility(GONE);

        // The option row's width is set to 68 dp, converted to pixels for this context.
        ViewGroup.LayoutParams lp = remindTypeLayout.getLayoutParams();
        appTypeText.setBackgroundResource(AppResources.drawable.ding_bg_corner_3_stroke_blue_selector);
        lp.width =  ActivityUtils.dp2px(getContext(), 68f);
        appTypeText.setOnClickListener(this);
        callTypeText.setOnClickListener(this);
        smsTypeText.setOnClickListener(this);
        noRemindText.setOnClickListener(this);
        // This link is made clickable only when the organisation may remind by app alone; it opens
        // the help page.
        quotaMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                WebLauncher.getInstance().openUrl(getContext(), "https://support.example/detailSolution.htm?knowledgeType=1&scene=dd_ding&questionId=201602050549", "");
            }
        });
        // Asynchronously checks whether phone-call reminders are supported, then refreshes the state
        DingService dingService = DingService.getInstance();
        DataCallback<Boolean> supportCallCallback = new DataCallback<Boolean>() {
            @Override
            public void onDataReceived(Boolean used) {
                dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
                // The result is converted with false as the default, and the view is then redrawn
                // so the call tip reflects it.
                supportsCall = MessageUtil.toBoolean(used, false);
                refreshState();
            }
            @Override
            public void onException(String code, String reason) {
                dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
                // On failure, supportsCall keeps its previous value, initially false, and no
                // refresh happens.
                Logger.log("[checkIfSupportCall] onException code=", code, ", reason=", reason);
            }
            @Override
            public void onProgress(Object aBoolean, int i) {
            }
        };
        // The check is queued on the service's executor, so refreshState from the callback can run
        // after the caller has configured the view.
        dingService.executor.execute(new DingService$7(dingService, supportCallCallback));
    }
}
