/*
 * Groups the types for editing external contact fields and employee extension records: a
 * serializable field bundle, two interfaces built on BaseView, and a selectable wrapper for
 * employees. The default methods of ExternalEditPresenter route progress, error and tip calls to
 * showLoading, dismissLoading, showError and baseActivity inherited from BaseView. Among the
 * methods declared there, implementors therefore supply only the four field operations.
 */
package com.alibaba.android.user.external;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.user.model.OrgExtFieldObject;

import java.io.Serializable;
import java.util.List;

import unnamed.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;

public interface ExternalEditContract {

    /**
     * Serializable, so the bundle can be passed as one value. Default and custom fields stay in
     * separate lists.
     */
    public class ContactFieldsObjectData implements Serializable{
        public List<OrgExtFieldObject> defaultFields;
        public List<OrgExtFieldObject> customFields;

        //设置是否显示邀请渠道
        public boolean showInviteChannel;
    }

    /**
     * The screen side (FieldSettingActivity, AddMutiExternalActivity, ManageExternalActivity): it
     * gets its helper through setPresenter. The defaults below serve the screens' progress, error
     * and tip calls through BaseView's.
     */
    public interface ExternalEditPresenter extends BaseView<BasePresenter> {

        default void showProgress() {
            showLoading();
        }

        /**
         * hideProgress and hideLoading both end in dismissLoading, so either name closes the same
         * loading state.
         */
        default void hideProgress() {
            dismissLoading();
        }

        default void hideLoading() {
            dismissLoading();
        }

        default void onError(String code, String reason) {
            showError(code, reason);
        }

        /**
         * Tips reuse the error display, with the title in the code position.
         */
        default void showTip(String title, String message) {
            showError(title, message);
        }

        /**
         * Returns false when no activity is attached, when the connectivity service is missing, or
         * when there is no active network. It returns true only when the active network reports
         * connected.
         */
        default boolean isNetworkConnected() {
            android.app.Activity activity = baseActivity();
            android.net.ConnectivityManager cm = activity == null ? null
                    : (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        /**
         * Does nothing when no activity is attached.
         */
        default void onBackClicked() {
            android.app.Activity activity = baseActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }

        default void onRefreshRequested() {
        }

        abstract void saveFields(ContactFieldsObjectData extFieldsData);

        abstract void addField(OrgExtFieldObject fieldObject);

        abstract void updateField(OrgExtFieldObject fieldObject);

        void removeField(long fieldId);
    }

    public interface ExternalEditView extends BaseView {

        abstract boolean checkEmployee(OrgEmployeeExtensionObject employeeObject, boolean needRemindEmail);

        abstract void insertField(int currentPosition, OrgExtFieldObject fieldObject);

        abstract void replaceField(int updatePosition, OrgExtFieldObject newFieldObject);

        abstract void showLoading();

        void onFieldRemoved(long fieldId);

        public void onFieldUpdated(long fieldId);

        abstract List<OrgEmployeeExtensionObject> getEmployees();

        abstract boolean validateEmployees(List<EmployeeExtensionItem> employeeExtensionItems);
    }

    // view model
    final class EmployeeExtensionItem {

        public OrgEmployeeExtensionObject extensionObject;
        /**
         * A new wrapper starts selected, so an employee counts as chosen until the flag is
         * cleared.
         */
        public boolean selected = true;

        public EmployeeExtensionItem(OrgEmployeeExtensionObject orgEmployeeExtensionObject) {
            extensionObject = orgEmployeeExtensionObject;
        }
    }
}
