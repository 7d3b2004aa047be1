/*
 * Turns a manager resource group into a flat row list and draws it as check-box rows.
 * setResourceGroup first stamps isGrant from selectedResourceIds, when set. It then lays out the
 * super resource, followed by the system and app resources, putting a String header wherever the
 * domain name changes. getView draws String rows as headers and resource rows as check boxes.
 * Tapping a row flips isGrant on the group's own resource object and redraws, so a granted super
 * resource at once locks every other row as checked.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.user.model.OrgManagerResourceGroupObject;
import com.alibaba.android.user.model.OrgManagerResourceObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Rows of the sub-manager resource picker: the super resource, then the system and the app
 * resources, each with a check box. Checking a row sets the resource's isGrant in the group, so
 * the group itself is the result. While the super resource is granted, the others are shown
 * granted and cannot be changed.
 */
public class GrantResourcesAdapter extends BaseAdapter {

    /** Ids the caller had granted before; applied when the group is set (null: keep the group's flags). */
    public Set<Long> selectedResourceIds;

    /**
     * Serves as the context for every view built here and for the dp conversion.
     */
    private final Activity activity;
    /**
     * Mixed rows: a String is a domain header and an OrgManagerResourceObject is a selectable
     * resource. getItemViewType and getView rely on this split.
     */
    private final List<Object> rows = new ArrayList<>();
    private OrgManagerResourceGroupObject group;

    public GrantResourcesAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Rebuilds the whole row list from scratch; a null group leaves the adapter with no rows.
     */
    public void setResourceGroup(OrgManagerResourceGroupObject resourceGroup) {
        group = resourceGroup;
        rows.clear();
        if (group == null) {
            return;
        }
        if (selectedResourceIds != null) {
            applySelection(group.superResource);
            applySelection(group.sysResources);
            applySelection(group.appResources);
            // Cleared after one use, so a later setResourceGroup keeps the flags the user toggled
            // instead of reapplying the earlier selection.
            selectedResourceIds = null;
        }
        if (group.superResource != null) {
            rows.add(group.superResource);
        }
        addSection(group.sysResources);
        addSection(group.appResources);
    }

    /**
     * Sets isGrant both ways: a resource whose id is missing from the set is turned off, even if
     * the group had it granted.
     */
    private void applySelection(OrgManagerResourceObject resource) {
        if (resource != null) {
            resource.isGrant = selectedResourceIds.contains(resource.resourceId);
        }
    }

    private void applySelection(List<OrgManagerResourceObject> resources) {
        if (resources != null) {
            for (OrgManagerResourceObject resource : resources) {
                applySelection(resource);
            }
        }
    }

    /**
     * A header is added only when domainName is non-empty and differs from the last header of this
     * section. For example, domains A, A, B, A give header A, r1, r2, header B, r3, header A, r4.
     * Resources with an empty domain fall under the previous header. domain starts at null for
     * each section, so the app section can repeat a domain header used in the system section.
     */
    private void addSection(List<OrgManagerResourceObject> resources) {
        if (resources == null || resources.isEmpty()) {
            return;
        }
        String domain = null;
        for (OrgManagerResourceObject resource : resources) {
            if (resource == null) {
                continue;
            }
            if (!TextUtils.isEmpty(resource.domainName) && !resource.domainName.equals(domain)) {
                domain = resource.domainName;
                rows.add(domain);
            }
            rows.add(resource);
        }
    }

    private boolean isSuperGranted() {
        return group != null && group.superResource != null && group.superResource.isGrant;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions answer null, which getItemViewType counts as a resource row (type
        // 1).
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, 0 for a header TextView and 1 for a resource row, so the list recycles
        // each kind only into its own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof String ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only resource rows react to taps; header rows are disabled.
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        int pad = DisplayUtils.dp2px(activity, 16);
        if (item instanceof String) {
            TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            header.setPadding(pad, pad / 2, pad, pad / 4);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            header.setTextColor(Color.parseColor("#A1A5AE"));
            header.setText((String) item);
            return header;
        }
        RowHolder holder;
        // A recycled view is reused only if it carries a RowHolder tag; otherwise a new row is
        // built.
        if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
            holder = new RowHolder();
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            holder.check = new CheckBox(activity);
            // The check box takes neither clicks nor focus, so taps reach the row's own click
            // listener and the row stays selectable in the list.
            holder.check.setClickable(false);
            holder.check.setFocusable(false);
            row.addView(holder.check);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.name = new TextView(activity);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.desc = new TextView(activity);
            holder.desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            texts.addView(holder.name);
            texts.addView(holder.desc);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final OrgManagerResourceObject resource = (OrgManagerResourceObject) item;
        // Identity comparison: the super row is the very object held in group.superResource.
        final boolean isSuper = group != null && resource == group.superResource;
        // When the super resource is granted, every system and app row shows checked and disabled
        // while its stored isGrant stays untouched. Ungranting the super resource therefore brings
        // back the earlier choices.
        boolean locked = !isSuper && isSuperGranted();
        holder.name.setText(resource.name);
        holder.desc.setText(resource.desc);
        holder.desc.setVisibility(TextUtils.isEmpty(resource.desc) ? View.GONE : View.VISIBLE);
        holder.check.setChecked(resource.isGrant || locked);
        holder.check.setEnabled(!locked);
        // Locked rows get a null listener, which also removes a listener left on a recycled view.
        convertView.setOnClickListener(locked ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the group's own object, which is the picker's result.
                // notifyDataSetChanged redraws all rows, so toggling the super resource locks or
                // unlocks the others immediately.
                resource.isGrant = !resource.isGrant;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static final class RowHolder {
        CheckBox check;
        TextView name;
        TextView desc;
    }
}
