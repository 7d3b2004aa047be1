/*
 * Keeps the selected departments in insertion order plus a list of disabled department ids,
 * matching departments by deptId. preselect and predisable fill these without asking the listener.
 * addSelected and setSelected add a department only when there is no listener or listener.onSelect
 * returns true. setSelected toggles, reporting removals through onDeselect when notify is set.
 * Null departments are ignored throughout.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.user.contact.org.model.SelectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link SelectionCollector} of the departments on a picker, telling its
 * {@link SelectionListener}. Departments are the same when their ids are.
 */
public class DeptSelection implements SelectionCollector<OrgDeptObject> {

    private final SelectionListener listener;
    private final ArrayList<OrgDeptObject> selected = new ArrayList<>();
    /**
     * Holds ids rather than objects, so disabling is also by deptId.
     */
    private final List<Long> disabled = new ArrayList<>();

    public DeptSelection(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void preselect(List<OrgDeptObject> depts) {
        if (depts != null) {
            for (OrgDeptObject dept : depts) {
                // Skips null entries and ids already selected. Disabled ids are not checked, so a
                // preselected department can be both selected and disabled.
                if (dept != null && !isSelected(dept)) {
                    selected.add(dept);
                }
            }
        }
    }

    @Override
    public void predisable(List<OrgDeptObject> depts) {
        if (depts != null) {
            for (OrgDeptObject dept : depts) {
                if (dept != null && !disabled.contains(dept.deptId)) {
                    disabled.add(dept.deptId);
                }
            }
        }
    }

    @Override
    public boolean isSelected(OrgDeptObject dept) {
        return indexOf(dept) >= 0;
    }

    @Override
    public boolean isDisabled(OrgDeptObject dept) {
        return dept != null && disabled.contains(dept.deptId);
    }

    @Override
    public void addSelected(OrgDeptObject dept) {
        if (dept == null || isSelected(dept) || isDisabled(dept)) {
            return;
        }
        // With no listener the department is added directly; a listener returning false keeps it
        // out.
        if (listener == null || listener.onSelect(SelectModel.fromDept(dept))) {
            selected.add(dept);
        }
    }

    @Override
    public void setSelected(Object item, boolean notify) {
        if (!(item instanceof OrgDeptObject)) {
            return;
        }
        OrgDeptObject dept = (OrgDeptObject) item;
        int index = indexOf(dept);
        // Toggle: a department already selected by id is removed even when disabled. Only the
        // adding branch checks the disabled list.
        if (index >= 0) {
            OrgDeptObject removed = selected.remove(index);
            if (notify && listener != null) {
                listener.onDeselect(SelectModel.fromDept(removed));
            }
        } else if (!isDisabled(dept)) {
            // With notify false the listener is not asked and the department is added directly.
            if (!notify || listener == null || listener.onSelect(SelectModel.fromDept(dept))) {
                selected.add(dept);
            }
        }
    }

    @Override
    public List<OrgDeptObject> getSelected() {
        // Returns the live list, so changes made by callers change this selection too.
        return selected;
    }

    @Override
    public long[] getSelectedIds() {
        long[] ids = new long[selected.size()];
        for (int i = 0; i < ids.length; i++) {
            // The ids follow the order of getSelected.
            ids[i] = selected.get(i).deptId;
        }
        return ids;
    }

    private int indexOf(OrgDeptObject dept) {
        if (dept != null) {
            for (int i = 0; i < selected.size(); i++) {
                // A linear scan, so each selection check costs time proportional to the number
                // selected.
                if (selected.get(i).deptId == dept.deptId) {
                    return i;
                }
            }
        }
        return -1;
    }
}
