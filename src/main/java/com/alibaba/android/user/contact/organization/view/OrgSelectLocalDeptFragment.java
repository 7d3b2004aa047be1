/*
 * Shows a list of organization nodes through OrgContactNewAdapter, with a watermark background
 * when the organization has settings. onCreate reads the choose mode and organization id from the
 * fragment arguments, onCreateView finds the list view and paints its background, and
 * onActivityCreated builds the adapter from those values and the node list. The node list must be
 * set through setOrgNodeList before onActivityCreated, or pushed later with refreshList.
 */
package com.alibaba.android.user.contact.organization.view;

import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.WaterBitmap;
import com.alibaba.android.dingtalkbase.widgets.WaterDrawable;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactFragment;
import com.alibaba.android.user.contact.organization.orgcontact.OrgContactNewAdapter;
import com.alibaba.android.user.utils.UserTraceUtil;

import java.util.List;

import unnamed.SelectionCollector;

public class OrgSelectLocalDeptFragment extends BaseContactFragment {
    private OrgContactNewAdapter adapter;
    private MotionTrackListView listView;
    private List<OrgNodeItemObject> orgNodeList;
    /**
     * The default of 2 is overwritten in onCreate by the choose_mode argument, which also defaults
     * to 2.
     */
    private int chooseMode = 2;
    /**
     * Organization whose user name goes into the watermark text and for which the adapter is
     * built; 0 when display_enterprise_oid is absent.
     */
    private long enterpriseOid;
    private boolean waterEnabled;
    /**
     * Built once and reused, so later calls only move its scroll offset; its text is fixed when it
     * is created.
     */
    private WaterDrawable waterDrawable;
    /** The picks of the host page (OrgNewContactActivity), kept across the levels it shows. */
    public SelectionCollector deptSelection;
    public SelectionCollector userSelection;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyWaterMark(int scrollY) {
        // Nothing to paint before onCreateView has found the list view.
        if (listView == null) {
            return;
        }
        if (waterEnabled) {
            if (AndTools.isCompatibleApiLevel(Build.VERSION_CODES.JELLY_BEAN)) {
                // api 16及以上使用新的绘制方法
                if (waterDrawable == null) {
                    waterDrawable = new WaterDrawable(getActivity());
                    waterDrawable.setIsScroll(true);
                    waterDrawable.setMobile(UserEngine.getInstance().getCurrentMobile());
                    waterDrawable.setWaterText(UserEngine.getInstance().getOrgUserName(enterpriseOid));
                    waterDrawable.setTextPaintColor(getResources().getColor(R.color.user_color_water_font));
                }
                waterDrawable.updateScroll(scrollY);

                listView.setBackground(waterDrawable);
            } else {
                // 低版本使用平铺位图的老方法
                Bitmap waterMarkBitmap = WaterBitmap.createWaterBitmap(getActivity(), UserEngine.getInstance().getOrgUserName(enterpriseOid), UserEngine.getInstance().getCurrentMobile(),
                        getResources().getColor(R.color.user_color_water_font));
                // Below API 16 a new bitmap is built on every call and tiled in both directions,
                // and scrollY is not used.
                BitmapDrawable waterMarkBitmapDrawable = new BitmapDrawable(waterMarkBitmap);
                waterMarkBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                listView.setBackgroundDrawable(waterMarkBitmapDrawable);
            }
        } else {
            // With no organization settings the list gets a plain background color instead.
            listView.setBackgroundColor(getResources().getColor(R.color.uidic_global_color_6_5));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_local_dept_contact;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView, so refreshList does nothing until this point.
        adapter = new OrgContactNewAdapter(getActivity(), chooseMode,enterpriseOid);
        adapter.setList(orgNodeList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseMode = mFragmentArgs.getInt("choose_mode", 2);
        enterpriseOid = mFragmentArgs.getLong("display_enterprise_oid",0L);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.contact.list.change");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (MotionTrackListView) mFragmentView.findViewById(R.id.list_view);
        OrganizationSettingsObject setting = UserEngine.getInstance().getOrganizationSetting(enterpriseOid);
        // Any non-null settings object turns the watermark on, and waterEnabled is never reset to
        // false.
        if(setting!=null){
            waterEnabled=true;
            UserTraceUtil.traceContact("water", "setting:%s, bool: %s", setting, true);
        }
        // Paints the initial background at scroll offset 0.
        applyWaterMark(0);
        return mFragmentView;
    }

    public void setOrgNodeList(List<OrgNodeItemObject> orgNodeList) {
        this.orgNodeList = orgNodeList;
    }

    public void refreshList() {
        // Before onActivityCreated there is no adapter, but the stored list is still used when the
        // adapter is built.
        if (adapter != null) {
            adapter.setList(orgNodeList);
            adapter.notifyDataSetChanged();
        }
    }

    /** Redraws the check marks after the host's picks changed. */
    public void refreshCheckState(boolean changed) {
        // No redraw when the host reports no change or the adapter does not exist yet.
        if (changed && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
