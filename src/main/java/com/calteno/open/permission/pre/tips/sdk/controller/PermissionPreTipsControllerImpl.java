/*
 * Decides whether to show an explanatory dialog before a permission request, and reports each step
 * as a PermissionPreTipsState. A Builder creates one state listener, passes it to the description
 * adapter and the black roster manager, collects configuration, and hands those same instances to
 * the controller in build(). showPermissionPreTipDialog then narrows the requested permissions in
 * stages: the enabled switch, the permissions still needed, roster filtering and the available
 * descriptions. Only if every stage leaves something does it ask the dialog manager to show. The
 * manager receives a wrapped listener that updates show counts and reports the outcome.
 */
package com.calteno.open.permission.pre.tips.sdk.controller;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipDescriptionBean;
import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipsState;
import com.calteno.open.permission.pre.tips.sdk.description.IPermissionPreTipsDescriptionAdapter;
import com.calteno.open.permission.pre.tips.sdk.description.PermissionPreTipsDescriptionAdapterImpl;
import com.calteno.open.permission.pre.tips.sdk.dialog.listener.IPermissionPreTipsDialogListener;
import com.calteno.open.permission.pre.tips.sdk.dialog.listener.PermissionPreTipsDialogListenerImpl;
import com.calteno.open.permission.pre.tips.sdk.dialog.manager.IPermissionPreTipsDialogManager;
import com.calteno.open.permission.pre.tips.sdk.dialog.manager.PermissionPreTipsDialogManagerImpl;
import com.calteno.open.permission.pre.tips.sdk.dialog.style.IPermissionPreTipsDialogStyle;
import com.calteno.open.permission.pre.tips.sdk.roster.IPermissionPreTipsBlackRosterManager;
import com.calteno.open.permission.pre.tips.sdk.roster.PermissionPreTipsBlackRosterManagerImpl;
import com.calteno.open.permission.pre.tips.sdk.state.IPermissionPreTipsStateListener;
import com.calteno.open.permission.pre.tips.sdk.state.PermissionPreTipsStateListenerImpl;
import com.calteno.open.permission.pre.tips.sdk.util.PermissionUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PermissionPreTipsControllerImpl implements IPermissionPreTipsController {
    private static transient IpChange $ipChange;
    public static final String TAG = "Controller";

    private final IPermissionPreTipsDialogManager dialogManager;
    private final IPermissionPreTipsBlackRosterManager blackRosterManager;
    private final IPermissionPreTipsDescriptionAdapter descriptionAdapter;
    /**
     * Package-private and set only from the builder; the controller only returns it through
     * getRequestIntervalTime.
     */
    long requestIntervalTime;
    private final IPermissionPreTipsStateListener stateListener;
    /**
     * Taken once from the adapter in the constructor and passed to
     * PermissionUtil.getNeedPermissions on every request.
     */
    private Map<String, PermissionPreTipDescriptionBean> descriptionMap;
    /**
     * Checked first in showPermissionPreTipDialog. While it is false, every request ends with code
     * 10001.
     */
    private boolean enabled;

    /**
     * Collects configuration for one controller. Its roster, adapter and state-listener objects
     * are created in the constructor and passed by reference to the controller, so they stay
     * shared with this builder after build().
     */
    public static class Builder {
        private static transient IpChange $ipChange;
        public static final String TAG = "Builder";

        PermissionPreTipsStateListenerImpl stateListener;
        PermissionPreTipsDescriptionAdapterImpl descriptionAdapter;
        PermissionPreTipsBlackRosterManagerImpl blackRosterManager;
        IPermissionPreTipsDialogManager dialogManager;
        /**
         * This default of 1000 applies when setRequestIntervalTime is never called.
         */
        long requestIntervalTime = 1000L;
        boolean enabled;

        /**
         * Foundation.init runs before any component is created. The adapter and the roster manager
         * both receive the single state listener that setStateListener later configures. The
         * feature starts enabled.
         */
        public Builder(@NonNull Application application) {
            Foundation.init(application);
            this.stateListener = new PermissionPreTipsStateListenerImpl();
            this.descriptionAdapter = new PermissionPreTipsDescriptionAdapterImpl(this.stateListener);
            this.blackRosterManager = new PermissionPreTipsBlackRosterManagerImpl(this.stateListener);
            this.dialogManager = new PermissionPreTipsDialogManagerImpl();
            this.enabled = true;
        }

        /**
         * 添加至黑名单
         * 入参不能为空
         * PermissionPreTipDialog 不在展示这些权限
         *
         * @param blackList 权限黑名单
         */
        public Builder addBlackList(@NonNull List<String> blackList) {
            if (AndroidInstantRuntime.support($ipChange, "3513")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("3513", new Object[]{this, blackList});
            }
            // The whole list is reported before filtering, so null or empty entries still appear
            // in the message, but they are never added.
            this.stateListener.notifyState(new PermissionPreTipsState(100, " addBlackList keyList= " + blackList));
            for (String key : blackList) {
                if (!TextUtils.isEmpty(key)) {
                    this.blackRosterManager.add(key);
                }
            }
            return this;
        }

        public PermissionPreTipsControllerImpl build() {
            if (AndroidInstantRuntime.support($ipChange, "3534")) {
                IpChange ipc = $ipChange;
                return (PermissionPreTipsControllerImpl) ipc.ipc$dispatch("3534", new Object[]{this});
            }
            // Each call creates a new controller over the same shared components, so several
            // controllers built from one builder share their roster and listener.
            return new PermissionPreTipsControllerImpl(this);
        }

        public Builder clearBlackList() {
            if (AndroidInstantRuntime.support($ipChange, "3615")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("3615", new Object[]{this});
            }
            this.stateListener.notifyState(new PermissionPreTipsState(100, " clearBlackList "));
            this.blackRosterManager.clearRosterList();
            return this;
        }

        /**
         * 移除黑名单
         * 入参不能为空
         *
         * @param blackList 权限黑名单
         */
        public Builder removeBlackList(@NonNull List<String> blackList) {
            if (AndroidInstantRuntime.support($ipChange, "3627")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("3627", new Object[]{this, blackList});
            }
            this.stateListener.notifyState(new PermissionPreTipsState(100, " removeBlackList keyList= " + blackList));
            for (String key : blackList) {
                if (!TextUtils.isEmpty(key)) {
                    this.blackRosterManager.remove(key);
                }
            }
            return this;
        }

        public Builder setCheckRequestCodeShowNumberEnable(boolean enable) {
            if (AndroidInstantRuntime.support($ipChange, "3693")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("3693", new Object[]{this, Boolean.valueOf(enable)});
            }
            this.blackRosterManager.setCheckRequestCodeShowNumberEnable(enable);
            return this;
        }

        /**
         * 通过 raw 资源文件配置描述内容
         *
         * @param resourceId 存放在 raw 文件夹下的文本文件资源 id
         */
        public Builder setDescriptionMap(@RawRes int resourceId) {
            if (AndroidInstantRuntime.support($ipChange, "3738")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("3738", new Object[]{this, Integer.valueOf(resourceId)});
            }

            // All three setDescriptionMap overloads delegate to the adapter. The controller reads
            // the adapter's map once, in its constructor.
            this.descriptionAdapter.setDescriptions(resourceId);
            return this;
        }

        /**
         * 通过字符串配置描述内容
         *
         * @param data 描述内容
         */
        public Builder setDescriptionMap(@NonNull String data) {
            if (AndroidInstantRuntime.support($ipChange, "3819")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("3819", new Object[]{this, data});
            }

            this.descriptionAdapter.setDescriptions(data);
            return this;
        }

        /**
         * 通过 PermissionPreTipDescriptionBean 配置描述内容
         */
        public Builder setDescriptionMap(@NonNull List<PermissionPreTipDescriptionBean> bean) {
            if (AndroidInstantRuntime.support($ipChange, "3947")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("3947", new Object[]{this, bean});
            }

            this.descriptionAdapter.setDescriptions(bean);
            return this;
        }

        /**
         * setDialogManager: 设置对话框管理器。
         *
         * @param dialogManager IPermissionPreTipsDialogManager 类型的对话框管理器不能为空。
         * @return 返回当前 Builder 实例，以便链式调用。
         */
        public Builder setDialogManager(@NonNull IPermissionPreTipsDialogManager dialogManager) {
            if (AndroidInstantRuntime.support($ipChange, "4051")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("4051", new Object[]{this, dialogManager});
            }

            this.dialogManager = dialogManager;
            return this;
        }

        /**
         * 设置 Dialog 样式
         * 仅对默认的 PermissionPreTipsDialogManagerImpl 生效
         */
        public Builder setDialogStyle(@NonNull IPermissionPreTipsDialogStyle dialogStyle) {
            if (AndroidInstantRuntime.support($ipChange, "4065")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("4065", new Object[]{this, dialogStyle});
            }

            // Only the built-in manager accepts a style. After setDialogManager installs another
            // manager, this call has no effect. A style set before that replacement stays with the
            // default manager that is discarded.
            if (this.dialogManager instanceof PermissionPreTipsDialogManagerImpl) {
                ((PermissionPreTipsDialogManagerImpl) this.dialogManager).setDialogStyle(dialogStyle);
            }
            return this;
        }

        /**
         * 用于设置是否启用该功能的开关。
         *
         * @param enable 是否启用该功能的布尔值
         * @return 当前 Builder 实例，以便链式调用
         */
        public Builder setEnable(boolean enable) {
            if (AndroidInstantRuntime.support($ipChange, "4114")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("4114", new Object[]{this, Boolean.valueOf(enable)});
            }

            // Only stored here. The controller applies it through its own setEnable in its
            // constructor, which also reports it with code 100.
            this.enabled = enable;
            return this;
        }

        public Builder setRequestIntervalTime(long time) {
            if (AndroidInstantRuntime.support($ipChange, "4138")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("4138", new Object[]{this, Long.valueOf(time)});
            }

            this.requestIntervalTime = time;
            this.stateListener.notifyState(new PermissionPreTipsState(100, " setRequestIntervalTime time " + time));
            return this;
        }

        /**
         * 设置权限申请展示最大次数
         *
         * @param number 权限申请展示最大次数
         */
        public Builder setShowMaxNumber(int number) {
            if (AndroidInstantRuntime.support($ipChange, "4222")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("4222", new Object[]{this, Integer.valueOf(number)});
            }

            this.stateListener.notifyState(new PermissionPreTipsState(100, " showMaxNumber= " + number));
            this.blackRosterManager.setShowMaxNumber(number);
            return this;
        }

        /**
         * 订阅状态
         */
        public Builder setStateListener(@NonNull IPermissionPreTipsStateListener listener) {
            if (AndroidInstantRuntime.support($ipChange, "4349")) {
                IpChange ipc = $ipChange;
                return (Builder) ipc.ipc$dispatch("4349", new Object[]{this, listener});
            }

            // Installs the subscriber on the shared state listener that the adapter, the roster
            // manager and the controller all report through.
            this.stateListener.setListener(listener);
            return this;
        }
    }

    /**
     * Wraps the caller's listener, which may be null, so that dialog events also feed the roster
     * and the state reports. permissions is the original request and is used in reports.
     * showPermissions is the filtered subset that was actually shown, and it is used for counting.
     */
    private IPermissionPreTipsDialogListener createDialogListener(IPermissionPreTipsDialogListener listener, int requestCode, @NonNull String[] permissions, @NonNull String[] showPermissions) {
        if (AndroidInstantRuntime.support($ipChange, "4608")) {
            IpChange ipc = $ipChange;
            return (IPermissionPreTipsDialogListener) ipc.ipc$dispatch("4608", new Object[]{this, listener, Integer.valueOf(requestCode), permissions, showPermissions});
        }
        return new PermissionPreTipsDialogListenerImpl() {
            private static transient IpChange $ipChange;

            @Override
            public void onNoDisplay() {
                if (AndroidInstantRuntime.support($ipChange, "3239")) {
                    IpChange ipc = $ipChange;
                    ipc.ipc$dispatch("3239", new Object[]{this});
                    return;
                }
                // Only forwards the event; no state is reported when the dialog is not displayed
                // this way.
                super.onNoDisplay();
                if (listener != null) {
                    listener.onNoDisplay();
                }
            }

            @Override
            public void onShow() {
                if (AndroidInstantRuntime.support($ipChange, "3275")) {
                    IpChange ipc = $ipChange;
                    ipc.ipc$dispatch("3275", new Object[]{this});
                    return;
                }
                super.onShow();
                if (listener != null) {
                    listener.onShow();
                }
                // Reported after the caller's onShow, with code 10008 and the full requested
                // array.
                PermissionPreTipsControllerImpl.this.stateListener.notifyState(new PermissionPreTipsState(10008, " PermissionPreTipDialog is Display", requestCode, permissions));
            }

            @Override
            public void onComplete() {
                if (AndroidInstantRuntime.support($ipChange, "3177")) {
                    IpChange ipc = $ipChange;
                    ipc.ipc$dispatch("3177", new Object[]{this});
                    return;
                }
                super.onComplete();
                // Show counts are recorded only for the displayed subset, before the caller's
                // onComplete and before the 10005 report.
                PermissionPreTipsControllerImpl.this.blackRosterManager.updateShowNumber(showPermissions, requestCode);
                if (listener != null) {
                    listener.onComplete();
                }
                PermissionPreTipsControllerImpl.this.stateListener.notifyState(new PermissionPreTipsState(10005, "user confirmation", requestCode, permissions));
            }
        };
    }

    /**
     * Private, so instances come only from Builder.build().
     */
    private PermissionPreTipsControllerImpl(@NonNull Builder builder) {
        this.stateListener = builder.stateListener;
        this.descriptionMap = builder.descriptionAdapter.getDescriptionMap();
        this.descriptionAdapter = builder.descriptionAdapter;
        this.blackRosterManager = builder.blackRosterManager;
        this.dialogManager = builder.dialogManager;
        this.requestIntervalTime = builder.requestIntervalTime;
        // Goes through setEnable instead of a direct assignment, so construction also emits an
        // "enable = ..." info report.
        setEnable(builder.enabled);
    }

    @Override
    public void addBlackList(String key) {
        if (AndroidInstantRuntime.support($ipChange, "4470")) {
            IpChange ipc = $ipChange;
            ipc.ipc$dispatch("4470", new Object[]{this, key});
        } else if (!TextUtils.isEmpty(key)) {
            this.blackRosterManager.add(key);
        }
    }

    @Override
    public long getRequestIntervalTime() {
        if (AndroidInstantRuntime.support($ipChange, "4870")) {
            IpChange ipc = $ipChange;
            return ((Long) ipc.ipc$dispatch("4870", new Object[]{this})).longValue();
        }
        return this.requestIntervalTime;
    }

    /**
     * Takes effect on the next showPermissionPreTipDialog call, and every change is reported with
     * code 100.
     */
    @Override
    public void setEnable(boolean enabled) {
        if (AndroidInstantRuntime.support($ipChange, "4930")) {
            IpChange ipc = $ipChange;
            ipc.ipc$dispatch("4930", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }
        this.enabled = enabled;
        this.stateListener.notifyState(new PermissionPreTipsState(100, "enable = " + enabled));
    }

    /**
     * Returns true only when the dialog manager reports that it displayed the dialog. Every false
     * return first calls the caller's onNoDisplay when a listener is given, then reports why. The
     * codes are 10001 when disabled, 10002 when nothing is left to request, 10003 when the roster
     * filters everything out and 10004 when there are no descriptions. When the manager declines,
     * it reports an info code instead.
     */
    @Override
    public boolean showPermissionPreTipDialog(@NonNull Activity activity, @NonNull String[] permissions, int requestCode, IPermissionPreTipsDialogListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "5007")) {
            IpChange ipc = $ipChange;
            return ((Boolean) ipc.ipc$dispatch("5007", new Object[]{this, activity, permissions, Integer.valueOf(requestCode), listener})).booleanValue();
        }
        // The start is reported before the enabled check, so a disabled call still produces 10000
        // followed by 10001.
        this.stateListener.notifyState(new PermissionPreTipsState(10000, "start permission request ", requestCode, permissions));
        if (!this.enabled) {
            if (listener != null) {
                listener.onNoDisplay();
            }
            this.stateListener.notifyState(new PermissionPreTipsState(10001, "Function switch off", requestCode, permissions));
            return false;
        }
        String[] permissionsNeedRequest = PermissionUtil.getNeedPermissions(activity, permissions, this.descriptionMap);
        if (permissionsNeedRequest.length == 0) {
            if (listener != null) {
                listener.onNoDisplay();
            }
            this.stateListener.notifyState(new PermissionPreTipsState(10002, "All permissions have been owned", requestCode, permissions));
            return false;
        }
        this.stateListener.notifyState(new PermissionPreTipsState(100, "permissionsNeedRequest = " + Arrays.toString(permissionsNeedRequest), requestCode, permissions));
        // The second narrowing step also uses requestCode. A null result is handled like an empty
        // one and falls through to the 10003 branch at the end.
        String[] permissionsNeedShow = this.blackRosterManager.getShowPermissions(permissionsNeedRequest, requestCode);
        if (permissionsNeedShow != null && permissionsNeedShow.length != 0) {
            this.stateListener.notifyState(new PermissionPreTipsState(100, "permissionsNeedShow = " + Arrays.toString(permissionsNeedShow), requestCode, permissions));
            // Descriptions are looked up only for the permissions that survived the roster. For
            // example, if {a, b} were needed and the roster keeps only {b}, only b's descriptions
            // are requested and shown.
            List<PermissionPreTipDescriptionBean> description = this.descriptionAdapter.getDescription(permissionsNeedShow, requestCode);
            if (description == null || description.size() == 0) {
                if (listener != null) {
                    listener.onNoDisplay();
                }
                this.stateListener.notifyState(new PermissionPreTipsState(10004, "All permissions have no description", requestCode, permissions));
                return false;
            }
            this.stateListener.notifyState(new PermissionPreTipsState(100, "description  = " + description.toString(), requestCode, permissions));
            // The dialog gets the filtered permissions and their descriptions. The wrapped
            // listener keeps the original array for reports and the filtered array for show
            // counting.
            boolean isShow = this.dialogManager.showPermissionPreTipDialog(activity, permissionsNeedShow, requestCode, description, createDialogListener(listener, requestCode, permissions, permissionsNeedShow));
            // When the manager declines, the only report is an info report with code 100, not one
            // of the specific StateCode values.
            if (!isShow) {
                if (listener != null) {
                    listener.onNoDisplay();
                }
                this.stateListener.notifyState(new PermissionPreTipsState(100, " PermissionPreTipDialog does not Display", requestCode, permissions));
            }
            return isShow;
        }
        // Reached when getShowPermissions returned null or an empty array.
        if (listener != null) {
            listener.onNoDisplay();
        }
        this.stateListener.notifyState(new PermissionPreTipsState(10003, "All permissions do not need to be displayed", requestCode, permissions));
        return false;
    }
}
