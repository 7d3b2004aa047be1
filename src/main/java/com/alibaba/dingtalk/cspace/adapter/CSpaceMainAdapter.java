/*
 * Binds organization entries to rows that show a logo, a name, used-of-total space and a
 * new-content red dot, and forwards row clicks to a SpaceMainListener. Space figures come from the
 * spaceModels map, keyed by the organization's spaceId; setSpaceCapacityMap replaces that map as a
 * whole. The red dot takes the place of the capacity text while SpaceOrgCache reports a created
 * template for that space and a per-user preference, default true, is still set. Clicking the row
 * clears that preference and swaps the dot back to capacity before calling the listener, so
 * setSpaceMainListener must be called before any click.
 */
package com.alibaba.dingtalk.cspace.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.listbase.ArrayListAdapter;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.List;

public class CSpaceMainAdapter extends ArrayListAdapter<OrgEmployeeExtensionObject> {
    private static transient IpChange $ipChange;

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    class OrgViewHolder {
        ImageView orgIcon;
        TextView orgName;
        TextView capacity;
        TextView redDot;
        View divider;
    }

    public interface SpaceMainListener {
        /**
         * rootDentryId receives the organization's spaceId, or 0 when orgDetail is null.
         */
        void onOrgFoldersItemClick(long orgId, String orgName, long rootDentryId,
                long spaceUsed, long modifiedTime, boolean isOrgAdmin);
    }

    /**
     * Starts as an empty map, so the containsKey lookup in getView works before
     * setSpaceCapacityMap is called.
     */
    private HashMap<Long, CSpaceSpaceModel> spaceModels = new HashMap<Long, CSpaceSpaceModel>();

    private SpaceMainListener listener = null;

    /**
     * Fetched from Doraemon under "IMAGE" in both constructors and used in getView for every
     * non-null item.
     */
    private ImageMagician imageMagician;

    public CSpaceMainAdapter(Context context) {
        super(context);
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    public CSpaceMainAdapter(Context context, List<OrgEmployeeExtensionObject> items) {
        super(context, items);
        // getView calls imageMagician for every non-null item, so every constructor sets it.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    private String getRedDotKey(long spaceId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37714")) {
            return (String) change.ipc$dispatch("37714", new Object[] { this, spaceId });
        }
        // Builds a separate preference key for each space from the fixed prefix and the decimal
        // space id, so each space's red dot is dismissed on its own.
        return StringUtils.getAppendString("pref_key_space_red_dot_of_org_space_", String.valueOf(spaceId));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37724")) {
            return (View) change.ipc$dispatch("37724", new Object[] { this, position, convertView, parent });
        }
        OrgViewHolder orgViewHolder;
        if (convertView == null) {
            orgViewHolder = new OrgViewHolder();
            // Inflating against the parent with attachToRoot false applies the list's layout
            // parameters without adding the row to it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.space_main_org_item_layout, parent, false);
            orgViewHolder.orgIcon = (ImageView) convertView.findViewById(R.id.img_org_icon);
            orgViewHolder.orgName = (TextView) convertView.findViewById(R.id.tv_org_name);
            orgViewHolder.capacity = (TextView) convertView.findViewById(R.id.tv_org_capacity);
            orgViewHolder.redDot = (TextView) convertView.findViewById(R.id.red_dot_new);
            orgViewHolder.divider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(orgViewHolder);
        } else {
            orgViewHolder = (OrgViewHolder) convertView.getTag();
        }

        // The last row hides its divider; every other row shows it.
        if (position == getCount() - 1) {
            ActivityUtils.setViewVisible(orgViewHolder.divider, View.GONE);
        } else {
            ActivityUtils.setViewVisible(orgViewHolder.divider, View.VISIBLE);
        }
        final OrgEmployeeExtensionObject item = getItem(position);
        if (item != null) {
            // 设置头像
            imageMagician.setImageDrawable(orgViewHolder.orgIcon, null, (AbsListView) parent);
            // The null call just above clears the recycled row's logo, so an organization without
            // logoMediaId does not keep the previous organization's image; the parent is cast to
            // AbsListView, so this adapter must sit in a list-type view.
            if (item.orgDetail != null && !TextUtils.isEmpty(item.orgDetail.logoMediaId)) {
                imageMagician.setImageDrawable(orgViewHolder.orgIcon, item.orgDetail.logoMediaId, (AbsListView) parent);
            }
            // 设置组织名称
            orgViewHolder.orgName.setText(item.orgName);

            // 设置容量信息
            long spaceUsed = 0;
            // spaceUsed and modifiedTime stay 0 unless a space model is found; the capacity text
            // is emptied first so a recycled row drops the previous organization's figures.
            long modifiedTime = 0;
            orgViewHolder.capacity.setText("");
            // A row is filled only when spaceId is above 0 and present in the map; a key mapped to
            // null reaches the else branch and leaves the text empty.
            if (item.orgDetail != null && item.orgDetail.spaceId > 0 && spaceModels.containsKey(item.orgDetail.spaceId)) {
                CSpaceSpaceModel space = spaceModels.get(item.orgDetail.spaceId);
                if (space != null) {
                    // The text shows totalUsed over totalCapacity, with a null value counted as 0,
                    // while the click passes spaceUsed, which is a separate field.
                    orgViewHolder.capacity.setText(mContext
                            .getString(R.string.dt_space_capacity, FileUtils
                                    .getFileSize(space.totalUsed != null ? (long) space.totalUsed : 0),
                                    FileUtils.getFileSize(
                                            space.totalCapacity != null ? (long) space.totalCapacity : 0)));
                    spaceUsed = space.spaceUsed == null ? 0 : (long) space.spaceUsed;
                    modifiedTime = space.modifiedTime == null ? 0 : (long) space.modifiedTime;
                } else {
                    orgViewHolder.capacity.setText("");
                }
            }

            // 红点显示与否逻辑
            if (item.orgDetail != null && item.orgDetail.spaceId > 0 &&
                    SpaceOrgCache.getInstance().isTemplateCreated(item.orgDetail.spaceId)
                    && PreferenceUtils.getUserBoolean(getRedDotKey(item.orgDetail.spaceId), true)) {
                // The red dot and the capacity text share the slot: while the dot is shown the
                // capacity is hidden, and the reverse.
                ActivityUtils.setViewVisible(orgViewHolder.capacity, View.GONE);
                ActivityUtils.setViewVisible(orgViewHolder.redDot, View.VISIBLE);
            } else {
                ActivityUtils.setViewVisible(orgViewHolder.capacity, View.VISIBLE);
                ActivityUtils.setViewVisible(orgViewHolder.redDot, View.GONE);
            }

            // Copied into final locals so the click listener created below can capture this
            // binding's values.
            final long usedForClick = spaceUsed;
            final long modifiedForClick = modifiedTime;
            final OrgViewHolder capturedHolder = orgViewHolder;
            // Each bind sets a new listener, which replaces the one the recycled row held for its
            // previous item.
            convertView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "37686")) {
                        change.ipc$dispatch("37686", new Object[] { this, v });
                        return;
                    }
                    // The dot is cleared and the preference written only for a real spaceId; the
                    // stored false keeps the dot hidden on every later bind for that space.
                    if (item.orgDetail != null && item.orgDetail.spaceId > 0) {
                        ActivityUtils.setViewVisible(capturedHolder.redDot, View.GONE);
                        ActivityUtils.setViewVisible(capturedHolder.capacity, View.VISIBLE);

                        PreferenceUtils.setUserBoolean(getRedDotKey(item.orgDetail.spaceId), false);
                    }
                    // The listener is called on every click, even when orgDetail is null; in that
                    // case it receives 0 as rootDentryId.
                    listener.onOrgFoldersItemClick(item.orgId, item.orgName,
                            item.orgDetail != null ? item.orgDetail.spaceId : 0,
                            usedForClick, modifiedForClick, item.mIsAdmin);
                }
            });
        }
        return convertView;
    }

    /**
     * Stores the given map itself; getView reads it on each bind, so rows drawn after this call
     * use the new figures.
     */
    public void setSpaceCapacityMap(HashMap<Long, CSpaceSpaceModel> spaceModels) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37746")) {
            change.ipc$dispatch("37746", new Object[] { this, spaceModels });
            return;
        }
        this.spaceModels = spaceModels;
    }

    /**
     * Stays null until this is called, and onClick uses it without a check.
     */
    public void setSpaceMainListener(SpaceMainListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37752")) {
            change.ipc$dispatch("37752", new Object[] { this, listener });
            return;
        }
        this.listener = listener;
    }

}
