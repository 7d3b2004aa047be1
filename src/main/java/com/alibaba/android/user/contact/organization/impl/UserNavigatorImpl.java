/*
 * Opens pages from one Activity through the Navigator artifact that Doraemon supplies under the
 * name "NAVIGATOR". Each method targets a fixed page address and passes the Navigator an
 * IntentRewriter, which puts the method's arguments into the outgoing Intent as extras under fixed
 * string keys and returns that same intent. The receiving page has to read the same keys. The
 * activity given to the constructor is the source of every navigation.
 */
package com.alibaba.android.user.contact.organization.impl;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.DrawableRes;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.user.contact.organization.base.INavigator;
import com.alibaba.android.user.model.IconFontParams;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

public class UserNavigatorImpl implements INavigator {

    private Activity activity;

    public UserNavigatorImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * 跳转到结果页
     *
     * @param iconResId    icon 资源id
     * @param actionTitle  操作结果标题
     * @param actionContent 操作结果内容
     * @param actionHint   操作结果提示
     * @param nextAction   下一步操作
     * @param actionScheme protocol
     * @param supportBack  是否支持 back 操作
     */
    public void navToActionResult(@DrawableRes int iconResId, String actionTitle, String actionContent, String actionHint, String nextAction, String actionScheme, Intent actionParams, String backActionScheme, boolean supportBack) {
        // Delegates with a null icon font, so only the drawable resource id describes the icon.
        navToActionResult(iconResId, null, actionTitle, actionContent, actionHint, nextAction, actionScheme, actionParams, backActionScheme, supportBack);
    }

    /**
     * 跳转到结果页
     *
     * @param iconResId    icon 资源id
     * @param iconFont     icon font参数
     * @param actionTitle  操作结果标题
     * @param actionContent 操作结果内容
     * @param actionHint   操作结果提示
     * @param nextAction   下一步操作
     * @param actionScheme protocol
     * @param supportBack  是否支持 back 操作
     */
    public void navToActionResult(@DrawableRes final int iconResId, final IconFontParams iconFont, final String actionTitle, final String actionContent, final String actionHint, final String nextAction, final String actionScheme, final Intent actionParams, final String backActionScheme, final boolean supportBack) {
        // All the arguments are final so that the anonymous rewriter can capture them. Each one
        // becomes a single extra, and the result page decides which of them to use, including
        // whether back is allowed and where it leads.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity)
                .to("https://qr.dingtalk.com/login_action_result.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("icon_resource_id", iconResId);
                        intent.putExtra("icon_font", iconFont);
                        intent.putExtra("action_title", actionTitle);
                        intent.putExtra("action_content", actionContent);
                        intent.putExtra("action_hint", actionHint);
                        intent.putExtra("next_action", nextAction);
                        intent.putExtra("action_scheme", actionScheme);
                        intent.putExtra("action_params", actionParams);
                        intent.putExtra("support_back", supportBack);
                        intent.putExtra("back_action_scheme", backActionScheme);
                        return intent;
                    }
                });
    }

    /**
     * 跳转到个人资料页
     */
    public void navToUserProfile(final long userId) {
        // Opens a profile by uid alone; the fr_source extra marks the request as coming from a
        // system service.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(getActivity())
                .to("https://qr.dingtalk.com/user/profile.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("user_id", userId);
                        intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.SYSTEM_SERVICE.getValue());
                        return intent;
                    }
                });
    }

    /**
     * 跳转到个人资料页
     */
    public void navToUserProfile(final long userId, final long orgId) {
        // Adds an org id but sets no fr_source extra, unlike the other two profile overloads.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(getActivity())
                .to("https://qr.dingtalk.com/user/profile.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("user_id", userId);
                        intent.putExtra("org_id", orgId);
                        return intent;
                    }
                });
    }

    /**
     * 跳转到个人资料页
     */
    public void navToUserProfile(OrgNodeItemObject nodeItemObject) {
        // A null node, or a node without an employee, opens nothing and gives the caller no
        // signal.
        if(null == nodeItemObject){
            return;
        }
        final OrgEmployeeObject employee = nodeItemObject.employeeObject;
        if (null != employee) {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(activity)
                    .to("https://qr.dingtalk.com/user/profile.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // The org, uid, staff id and role all come from the node's employee,
                            // and fr_source marks the org contact list as the source.
                            intent.putExtra("org_id", employee.orgId);
                            intent.putExtra("user_id", employee.uid);
                            intent.putExtra("staff_id", employee.orgStaffId);
                            intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.ORG_CONTACT.getValue());
                            intent.putExtra("key_org_role", employee.role);
                            return intent;
                        }
                    });
        }
    }

    /**
     * 跳转到组织管理
     */
    public void manageOrg(final String breadNodeName, final long enterpriseOid, final long departmentOid, final int authLevel) {
        // Sends the breadcrumb name, the enterprise and department to display, and the auth level
        // to the org management page, under the keys that page reads.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity).to("https://qr.dingtalk.com/manage_org.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("bread_node_name", breadNodeName);
                intent.putExtra("display_enterprise_oid", enterpriseOid);
                intent.putExtra("display_department_oid", departmentOid);
                intent.putExtra("key_org_auth_level", authLevel);
                return intent;
            }
        });
    }

}
