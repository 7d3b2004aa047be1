/*
 * Shared names and numbers: a preference name and its keys, one permission string, and the status
 * codes carried in PermissionPreTipsState.
 */
package com.calteno.open.permission.pre.tips.sdk.constant;

public interface Constant {
    /*SP name*/
    String SP_NAME = "permission_pre_tip_sp";
    /**
     * 存储 SHOW_DIALOG_TAG
     */
    String SHOW_DIALOG_TAG = "permission_pre_tip_sp_dialog_tag";
    /**
     * 存储展示次数
     */
    String SHOW_NUMBER_MAP = "show_number_map";

    interface PermissionName {
        String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";
    }

    /**
     * INFO_CODE marks informational reports, and the values from 10000 up mark stages and
     * outcomes. The controller passes these as numeric literals, for example 10008 when the dialog
     * shows and 10005 after user confirmation. Changing a value here therefore does not change
     * what the controller reports.
     */
    interface StateCode {
        int INFO_CODE = 100;
        /**
         * 启动
         */
        int START_CODE = 10000;
        /**
         * 功能关闭
         */
        int ENABLE_CLOSE_CODE = 10001;
        /**
         * 所有权限已拥有
         */
        int OWNED_ALL_PERMISSION_CODE = 10002;
        /**
         * 所有权限不必展示
         */
        int DISPLAYED_CODE = 10003;
        /**
         * 所有权限都没有描述
         */
        int NO_DESCRIPTION_CODE = 10004;
        /**
         * 正常申请
         */
        int COMPLETE_ACTION_CODE = 10005;
        /**
         * 不允许申请权限
         */
        int NOT_ALLOW_CODE = 10006;
        /**
         * 展示次数超出上限
         */
        int SHOW_NUMBER_EXCEED_CODE = 10007;
        /**
         * 弹窗已展示
         */
        int SHOW_DIALOG_CODE = 10008;
    }
}
