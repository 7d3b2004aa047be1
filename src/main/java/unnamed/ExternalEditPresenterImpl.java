/*
 * All loads go through loadFields: showLoading uses the current orgId, and onFieldUpdated first
 * replaces it. The reply callbacks compare the org they asked for with orgId, so a form for an org
 * the user has left is dropped. A loaded form sets extContactFields, which checkEmployee reads for
 * field names and required flags, and refills customFields. Insert, replace and remove then keep
 * customFields in step with the screen. Every call to the screen first checks that it exists and
 * is active.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.external.ExternalEditContract;
import com.alibaba.android.user.idl.services.ExternalContactIService;
import com.alibaba.android.user.model.ExtContactFieldsObject;
import com.alibaba.android.user.model.OrgExtFieldObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper of the external contact edit screen (ExternalEditContract names it the "view" side):
 * loads the org's contact form (fixed fields and custom fields, which of them are required)
 * and hands it to the screen, lists the orgs the user belongs to, and checks a filled-in contact
 * against the form before it is saved.
 */
public class ExternalEditPresenterImpl implements ExternalEditContract.ExternalEditView, BasePresenter<ExternalEditContract.ExternalEditPresenter> {

    private final Context context;
    /**
     * May be null, in which case loads still update the fields but nothing is shown.
     */
    private final ExternalEditContract.ExternalEditPresenter screen;
    /**
     * The org whose form is current; loadFields callbacks compare against it.
     */
    private long orgId;

    /** The form of the current org, once loaded. */
    public ExtContactFieldsObject extContactFields;

    /**
     * The custom fields in display order; cleared and refilled on every successful load.
     */
    private final List<OrgExtFieldObject> customFields = new ArrayList<>();

    public ExternalEditPresenterImpl(Context context, long orgId, ExternalEditContract.ExternalEditPresenter screen) {
        this.context = context;
        this.orgId = orgId;
        this.screen = screen;
        if (screen != null) {
            screen.setPresenter(this);
        }
    }

    /**
     * Nothing is kept; this side acts on the screen given to the constructor.
     */
    @Override
    public void setPresenter(Object presenter) {
    }

    /** Loads the form of the current org; the screen gets it through saveFields. */
    @Override
    public void showLoading() {
        loadFields(orgId);
    }

    /** The org changed (or its form did): reloads the form of orgId. */
    @Override
    public void onFieldUpdated(long orgId) {
        this.orgId = orgId;
        loadFields(orgId);
    }

    @Override
    public void onFieldRemoved(long fieldId) {
        // Walks backwards so a removal does not shift entries not yet visited; every entry with
        // the id goes, duplicates included.
        for (int i = customFields.size() - 1; i >= 0; i--) {
            if (customFields.get(i) != null && customFields.get(i).id == fieldId) {
                customFields.remove(i);
            }
        }
        if (screen != null && screen.isActive()) {
            screen.removeField(fieldId);
        }
    }

    @Override
    public void insertField(int currentPosition, OrgExtFieldObject fieldObject) {
        if (fieldObject == null) {
            return;
        }
        // Clamps the position: with 3 fields, 7 becomes 3 (append) and -2 becomes 0.
        int at = Math.max(0, Math.min(currentPosition, customFields.size()));
        customFields.add(at, fieldObject);
        if (screen != null && screen.isActive()) {
            screen.addField(fieldObject);
        }
    }

    @Override
    public void replaceField(int updatePosition, OrgExtFieldObject newFieldObject) {
        if (newFieldObject == null) {
            return;
        }
        // An out-of-range position leaves the list unchanged, but the screen is still told to
        // update.
        if (updatePosition >= 0 && updatePosition < customFields.size()) {
            customFields.set(updatePosition, newFieldObject);
        }
        if (screen != null && screen.isActive()) {
            screen.updateField(newFieldObject);
        }
    }

    /** The orgs of the current user, where an external contact can be added. */
    @Override
    public List<OrgEmployeeExtensionObject> getEmployees() {
        List<OrgEmployeeExtensionObject> orgs = new ArrayList<>();
        UserProfileExtensionObject me = ContactInterface.getInstance().getCurrentUserProfileExtentionObject();
        if (me != null && me.orgEmployees != null) {
            for (OrgEmployeeExtensionObject employee : me.orgEmployees) {
                // Entries without a positive org id are skipped.
                if (employee != null && employee.orgId > 0) {
                    orgs.add(employee);
                }
            }
        }
        return orgs;
    }

    /**
     * Whether the contact fills the form: a name and a mobile always, the fields the org made
     * required, and a well-formed mail address when one is given (checked only when
     * needRemindEmail). The first problem is shown as a toast.
     */
    @Override
    public boolean checkEmployee(OrgEmployeeExtensionObject employee, boolean needRemindEmail) {
        if (employee == null) {
            return false;
        }
        // Name and mobile are needed whatever the form says. Before the form is loaded the toast
        // has an empty field name.
        if (TextUtils.isEmpty(trim(employee.orgUserName))) {
            return fail(nameOf(extContactFields == null ? null : extContactFields.nameField));
        }
        if (TextUtils.isEmpty(trim(employee.orgUserMobile))) {
            return fail(nameOf(extContactFields == null ? null : extContactFields.mobileField));
        }
        // The fixed fields are checked only once a form is loaded, and only those it marks
        // required; custom fields are not checked here.
        if (extContactFields != null) {
            if (missing(extContactFields.companyField, employee.companyName)) {
                // missing is true only for a non-null field, so reading its name here cannot
                // throw.
                return fail(extContactFields.companyField.name);
            }
            if (missing(extContactFields.titleField, employee.orgTitle)) {
                return fail(extContactFields.titleField.name);
            }
            if (missing(extContactFields.workstationField, employee.orgWorkAddress)) {
                return fail(extContactFields.workstationField.name);
            }
            if (missing(extContactFields.mailField, employee.orgEmail)) {
                return fail(extContactFields.mailField.name);
            }
            if (missing(extContactFields.remarkField, employee.remark)) {
                return fail(extContactFields.remarkField.name);
            }
        }
        // The address is trimmed before it is matched, so surrounding spaces do not fail it.
        String mail = trim(employee.orgEmail);
        if (needRemindEmail && !TextUtils.isEmpty(mail) && !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            DisplayUtils.showToast(context.getString(R.string.dt_external_contact_email_invalid));
            return false;
        }
        return true;
    }

    /** Every selected contact must pass {@link #checkEmployee}; mail problems are not reminded. */
    @Override
    public boolean validateEmployees(List<ExternalEditContract.EmployeeExtensionItem> items) {
        // A null list fails, while an empty list passes.
        if (items == null) {
            return false;
        }
        for (ExternalEditContract.EmployeeExtensionItem item : items) {
            // Null and unselected items are skipped; the first failing one stops the loop after
            // its toast.
            if (item != null && item.selected && !checkEmployee(item.extensionObject, false)) {
                return false;
            }
        }
        return true;
    }

    private void loadFields(final long forOrgId) {
        // A non-positive org id sends nothing and shows no progress.
        if (forOrgId <= 0) {
            return;
        }
        // Without the service the screen gets an error and no request is made.
        ExternalContactIService service = ServiceLocator.getService(ExternalContactIService.class);
        if (service == null) {
            if (screen != null && screen.isActive()) {
                screen.onError("err_service", "external contact service unavailable");
            }
            return;
        }
        if (screen != null && screen.isActive()) {
            screen.showProgress();
        }
        service.listExtContactFields(forOrgId, new LoadCallback<ExtContactFieldsModel>() {
            @Override
            public void onLoadSuccess(ExtContactFieldsModel model) {
                // For example, if the org changes from 5 to 7 before the reply for 5 arrives, that
                // reply is dropped, and its progress is not hidden here.
                if (forOrgId != orgId || screen == null || !screen.isActive()) {
                    return;
                }
                screen.hideProgress();
                // A null model leaves extContactFields null, so the screen gets empty default and
                // custom lists and no invite flag.
                extContactFields = model == null ? null : ExtContactFieldsObject.fromIdlModel(model);
                customFields.clear();
                ExternalEditContract.ContactFieldsObjectData data = new ExternalEditContract.ContactFieldsObjectData();
                data.defaultFields = new ArrayList<>();
                if (extContactFields != null) {
                    // Fixed fields go in this order (name, mobile, company, title, workstation,
                    // mail, remark), and absent ones are skipped.
                    addIfPresent(data.defaultFields, extContactFields.nameField);
                    addIfPresent(data.defaultFields, extContactFields.mobileField);
                    addIfPresent(data.defaultFields, extContactFields.companyField);
                    addIfPresent(data.defaultFields, extContactFields.titleField);
                    addIfPresent(data.defaultFields, extContactFields.workstationField);
                    addIfPresent(data.defaultFields, extContactFields.mailField);
                    addIfPresent(data.defaultFields, extContactFields.remarkField);
                    if (extContactFields.extFields != null) {
                        customFields.addAll(extContactFields.extFields);
                    }
                    data.showInviteChannel = extContactFields.showInviteChannel;
                }
                // The screen gets its own copy, so later insertions do not change what it was
                // given.
                data.customFields = new ArrayList<>(customFields);
                screen.saveFields(data);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                // Only an error for the current org reaches an active screen.
                if (forOrgId == orgId && screen != null && screen.isActive()) {
                    screen.hideProgress();
                    screen.onError(code, reason);
                }
            }
        });
    }

    private static void addIfPresent(List<OrgExtFieldObject> list, OrgExtFieldObject field) {
        if (field != null) {
            list.add(field);
        }
    }

    private static boolean missing(OrgExtFieldObject field, String value) {
        // True only for a field the form has and marks required, when the value is null or blank
        // after trimming.
        return field != null && field.required && TextUtils.isEmpty(trim(value));
    }

    private boolean fail(String fieldName) {
        // The toast reads prefix, then field name, then suffix; a null name leaves just the prefix
        // and suffix.
        DisplayUtils.showToast(context.getString(R.string.and_external_required_field_missing_tip_prefix)
                + (fieldName == null ? "" : fieldName)
                + context.getString(R.string.and_external_required_field_missing_tip_suffix));
        return false;
    }

    private static String nameOf(OrgExtFieldObject field) {
        return field == null ? null : field.name;
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
