/*
 * Builds the texts of a sub-manager role row from an OrgManagerRoleObject. Three formatters gather
 * names from the role's members, granted resources and chosen departments, and each passes them
 * through append. A null role or list gives an empty string, and null items or items with empty
 * names are skipped. formatScope picks a string resource by scope type and falls back to the
 * department names only for the certain-departments type.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.user.model.OrgDeptSimpleObject;
import com.alibaba.android.user.model.OrgEmployeeSimpleObject;
import com.alibaba.android.user.model.OrgManagerResourceObject;
import com.alibaba.android.user.model.OrgManagerRoleObject;
import com.alibaba.android.user.model.OrgManagerScopeObject;

import java.util.List;

/**
 * Texts of a sub-manager role row: its members, granted resources and management scope, each a
 * list of names joined by "、".
 */
public final class ManagerRoleFormatter {

    /**
     * The ideographic comma used between names in Chinese text.
     */
    private static final String SEPARATOR = "、";

    private ManagerRoleFormatter() {
    }

    public static String formatRoles(Context context, OrgManagerRoleObject role) {
        StringBuilder text = new StringBuilder();
        // A null role or null member list gives "" rather than throwing.
        if (role != null && role.members != null) {
            for (OrgEmployeeSimpleObject member : role.members) {
                if (member != null && !TextUtils.isEmpty(member.name)) {
                    append(text, member.name);
                }
            }
        }
        return text.toString();
    }

    public static String formatGrantResources(Context context, OrgManagerRoleObject role) {
        StringBuilder text = new StringBuilder();
        // The role is null-checked first so that its resource list can be read safely.
        List<OrgManagerResourceObject> resources = role != null ? role.grantResources : null;
        if (resources != null) {
            for (OrgManagerResourceObject resource : resources) {
                if (resource != null && !TextUtils.isEmpty(resource.name)) {
                    append(text, resource.name);
                }
            }
        }
        return text.toString();
    }

    /** Scope of type "certain departments": the names of the chosen departments. */
    public static String formatChosenDeptScope(Context context, OrgManagerRoleObject role) {
        StringBuilder text = new StringBuilder();
        if (role != null && role.scope != null && role.scope.depts != null) {
            for (OrgDeptSimpleObject dept : role.scope.depts) {
                if (dept != null && !TextUtils.isEmpty(dept.deptName)) {
                    append(text, dept.deptName);
                }
            }
        }
        return text.toString();
    }

    /** Scope of type "all departments" or "own department"; empty for none. */
    public static String formatScope(Context context, OrgManagerRoleObject role) {
        // Unlike the other formatters, this one needs context to read string resources, so a null
        // context gives "".
        if (context == null || role == null || role.scope == null) {
            return "";
        }
        // Any scope type not listed here falls to default and gives "".
        switch (role.scope.type) {
            case OrgManagerScopeObject.TYPE_ALL_DEPT:
                return context.getString(R.string.dt_contact_subManager_scope_all_dept);
            case OrgManagerScopeObject.TYPE_CURRENT_DEPT:
                return context.getString(R.string.dt_contact_subManager_scope_current_dept);
            case OrgManagerScopeObject.TYPE_CERTAIN_DEPT:
                // Can still give "" when the chosen departments are missing or none has a name.
                return formatChosenDeptScope(context, role);
            default:
                return "";
        }
    }

    /**
     * Puts the separator only before the second and later parts: appending "A", "B" and "C" to an
     * empty builder gives "A、B、C". Callers skip empty names, so two separators never end up side
     * by side.
     */
    private static void append(StringBuilder text, String part) {
        if (text.length() > 0) {
            text.append(SEPARATOR);
        }
        text.append(part);
    }
}
