/*
 * Holds the rows in data, which setData replaces and which getData and getItems hand out without
 * copying. The overridden notifyDataSetChanged first works out from chooseControl whether every
 * row is picked and sets allCheckBox, then redraws the list. getView builds each row in code once,
 * keeps its views in a RowHolder tag for reuse, and binds name, subtitle and check state on every
 * call. In the choose modes a row tap changes chooseControl and calls notifyDataSetChanged, so the
 * row boxes and the all box are refreshed from the same selection.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an org's external-contact list: name, and company (or mobile). In the choose modes (0
 * many, 1 one) with a choose control, each row has a check box and a tap picks or drops the
 * contact; allCheckBox, when set, shows whether every loaded row is picked.
 */
public class ExternalListAdapter extends BaseAdapter {

    /**
     * Set by the owner; its state is recomputed on every notifyDataSetChanged, but this adapter
     * does not act on taps on it.
     */
    public CheckBox allCheckBox;
    public boolean hasMore;

    private final Activity activity;
    private final int chooseMode;
    private final OrgPersonChooseControl chooseControl;
    /**
     * The same list that setData was given; changes made through it show only after a notify.
     */
    private List<OrgNodeItemObject> data = new ArrayList<>();

    public ExternalListAdapter(Activity activity, int chooseMode, OrgPersonChooseControl chooseControl,
                               boolean showChannelFocusStates, long orgId) {
        this.activity = activity;
        this.chooseMode = chooseMode;
        this.chooseControl = chooseControl;
    }

    /** The loaded rows; empty, never null. */
    public List<OrgNodeItemObject> getData() {
        return data;
    }

    public List<OrgNodeItemObject> getItems() {
        return data;
    }

    public void setData(List<OrgNodeItemObject> list) {
        // A null list becomes empty, so getCount and the all-box loop never see null.
        data = list == null ? new ArrayList<OrgNodeItemObject>() : list;
        notifyDataSetChanged();
    }

    private boolean choosing() {
        // Other modes, or no control, show plain rows with no box and no tap action.
        return chooseControl != null && (chooseMode == 0 || chooseMode == 1);
    }

    @Override
    public void notifyDataSetChanged() {
        if (allCheckBox != null && chooseControl != null) {
            // An empty list leaves the box unchecked. With 3 rows and 2 picked, the result is
            // false.
            boolean all = !data.isEmpty();
            for (OrgNodeItemObject item : data) {
                // The identity is built as in getView, so the all box and the row boxes ask the
                // control the same question.
                all &= chooseControl.isHasSelected(UserIdentityObject.getUserIdentityObject(item.employeeObject, item.userProfileObject));
            }
            allCheckBox.setChecked(all);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OrgNodeItemObject getItem(int position) {
        // Out-of-range positions give null, which getView binds as an empty row.
        return position < 0 || position >= data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // A recycled view without our holder tag is rebuilt rather than cast.
        if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
            holder = new RowHolder();
            int pad = DisplayUtils.dp2px(activity, 12);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            holder.check = new CheckBox(activity);
            // The box does not take taps, so a tap on it reaches the row listener.
            holder.check.setClickable(false);
            row.addView(holder.check);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.name = new TextView(activity);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            texts.addView(holder.name);
            holder.company = new TextView(activity);
            texts.addView(holder.company);
            // Width 0 with weight 1 makes the text column take the rest of the row.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final OrgNodeItemObject item = getItem(position);
        OrgEmployeeObject emp = item == null ? null : item.employeeObject;
        holder.name.setText(emp == null || emp.orgUserName == null ? "" : emp.orgUserName);
        // The company name is shown, or the mobile when the company is null or empty.
        String sub = emp == null ? null : (TextUtils.isEmpty(emp.companyName) ? emp.orgUserMobile : emp.companyName);
        holder.company.setText(sub == null ? "" : sub);
        if (choosing() && item != null) {
            final UserIdentityObject user = UserIdentityObject.getUserIdentityObject(item.employeeObject, item.userProfileObject);
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setChecked(chooseControl.isHasSelected(user));
            // A disabled contact's box is greyed out, and its taps are ignored below.
            holder.check.setEnabled(!chooseControl.isDisable(user));
            // Set again on every bind because rows are reused; an old listener would act on the
            // previous contact.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooseControl.isDisable(user)) {
                        return;
                    }
                    // Mode 1 hands the pick to the control; mode 0 toggles the contact in or out
                    // of the selection.
                    if (chooseMode == 1) {
                        chooseControl.onSingleChoose(user);
                    } else if (chooseControl.isHasSelected(user)) {
                        chooseControl.removeChooseObject(user);
                    } else {
                        chooseControl.addChooseObject(user);
                    }
                    // Redraws the boxes and recomputes the all box after the change.
                    notifyDataSetChanged();
                }
            });
        } else {
            // Clears the listener so a reused row from a choosing bind stops reacting to taps.
            holder.check.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * The views of one built row, kept as its tag so getView can rebind without looking them up.
     */
    static final class RowHolder {
        CheckBox check;
        TextView name;
        TextView company;
    }
}
