/*
 * Shows a list of team-scale choices and returns the tapped one to the caller. onCreate builds an
 * OrgInfoPresenter, shows the loading dialog and asks OrgDataService for team scales with a
 * presenter-built callback. The loaded list reaches the adapter through onTeamScalesLoaded, and
 * ScaleAdapter marks the entry whose id equals the "anchor_id" extra as the current choice.
 * Tapping a row sets result -1 with the TeamScaleObject under "intent_key_team_scale_object" and
 * finishes.
 */
package com.alibaba.android.user.contact.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.model.PositionData;
import com.pnf.dex2jar7;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.BaseListAdapter;
import unnamed.BasePresenter;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.OrgDataService;
import unnamed.OrgInfoContract;
import unnamed.OrgInfoPresenter;
import unnamed.OrgInfoPresenter$2;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;

public class SelectOrgScaleActivity extends UserBaseActivity implements OrgInfoContract.OrgView {
    /**
     * Assigned only in setPresenter, so onCreate depends on the OrgInfoPresenter constructor
     * having passed itself there.
     */
    private OrgInfoPresenter presenter;
    private ScaleAdapter scaleAdapter;
    private ListView orgScaleListView;

    public final void setPresenter(BasePresenter basePresenter) {
        this.presenter = (OrgInfoPresenter) basePresenter;
    }

    protected void onCreate(Bundle bundle) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        super.onCreate(bundle);
        setContentView(ResourceIds4.layout.activity_select_org_scale);
        if (mActionBar != null) {
            mActionBar.setTitle(ResourceIds4.string.dt_org_create_scale);
        }
        int anchorId = 0;
        if (getIntent() != null) {
            // -1 when the extra is missing (0 when there is no intent); ScaleAdapter marks the
            // item whose id equals this value.
            anchorId = getIntent().getIntExtra("anchor_id", -1);
        }
        new OrgInfoPresenter(this, this);
        this.presenter.view.showLoading();
        DataCallback scaleCallback = new OrgInfoPresenter$2(this.presenter);
        // The callback is wrapped through CallbackFactory only while the presenter's context is
        // alive; otherwise the bare callback is passed on.
        if (DisplayUtils.isActivityAlive(this.presenter.context)) {
            scaleCallback = CallbackFactory.getInstance().newCallback(scaleCallback, DataCallback.class, this.presenter.context);
        }
        OrgDataService.getInstance().fetchTeamScales(scaleCallback);
        this.orgScaleListView = (ListView) findViewById(ResourceIds4.id.lv_org_scale);
        this.scaleAdapter = new ScaleAdapter(this, anchorId);
        this.orgScaleListView.setAdapter(this.scaleAdapter);
        this.orgScaleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent data = new Intent();
                Object scaleObject = SelectOrgScaleActivity.this.scaleAdapter.getItem(position);
                // A non-TeamScaleObject item still returns a result, but without the scale extra.
                if (scaleObject instanceof TeamScaleObject) {
                    data.putExtra("intent_key_team_scale_object", (TeamScaleObject) scaleObject);
                }
                // -1 is Activity.RESULT_OK.
                SelectOrgScaleActivity.this.setResult(-1, data);
                SelectOrgScaleActivity.this.finish();
            }
        });
    }

    public final void onPositionsLoaded(List<PositionData> list) {
    }

    public final void onTeamScalesLoaded(List<TeamScaleObject> list) {
        // A null list is ignored, so the adapter keeps whatever data it already had.
        if (list != null) {
            this.scaleAdapter.setData(list);
        }
    }

    public final void showLoading() {
        showLoadingDialog();
    }

    public final void hideLoading() {
        dismissLoadingDialog();
    }

    public final void showError(String errorCode, String message) {
        DisplayUtils.showError(errorCode, message);
    }

    public final boolean isActive() {
        return DisplayUtils.isActivityAlive(this);
    }

    public static final class ViewHolder {
        public TextView titleView;
        public IconFontTextView iconView;
        public View divider;
    }

    /**
     * Renders each scale's text and shows the check icon only on the entry whose id equals
     * originalScale.
     */
    public static final class ScaleAdapter extends BaseListAdapter<TeamScaleObject> {
        private final Context context;
        private int originalScale;

        public ScaleAdapter(Activity activity, int originalScale) {
            super(activity);
            this.context = activity;
            this.originalScale = originalScale;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            // New rows get a ViewHolder stored as the tag; recycled rows reuse it to skip view
            // lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(ResourceIds4.layout.select_org_scale_item, parent, false);
                viewHolder.titleView = (TextView) convertView.findViewById(ResourceIds4.id.tv_scale);
                viewHolder.iconView = (IconFontTextView) convertView.findViewById(ResourceIds4.id.iv_scale);
                viewHolder.divider = convertView.findViewById(ResourceIds4.id.v_divider);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TeamScaleObject object = getItem(position);
            if (object != null) {
                viewHolder.titleView.setText(object.text);
                // Example: with originalScale 3, the item with id 3 shows the icon and its content
                // description joins its text with the "selected" string. Other items set the icon
                // to GONE explicitly, because a recycled row may still show it.
                if (object.id == this.originalScale) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    convertView.setContentDescription(StringUtils2.join(new String[]{object.text, AppContextHolder.getInstance().getContext().getString(ResourceIds4.string.dt_accessibility_selected)}));
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                    convertView.setContentDescription(object.text);
                }
            }
            return convertView;
        }
    }
}
