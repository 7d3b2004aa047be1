/*
 * Shows a titled list of organizations and hands the one the user taps to an ApiEventListener. The
 * constructor stores the activity and listener, then setupDialog builds a Builder whose list rows
 * come from OrgChooseAdapter. show() opens that builder; a tap dismisses it, sets the field to
 * null and passes the tapped entry to onDataReceived. With the field null, later show() and
 * onDestroy calls do nothing. Each method first asks AndroidInstantRuntime.support whether
 * $ipChange takes the call; if it does, the arguments go to ipc$dispatch and the body is skipped.
 */
package com.alibaba.android.user.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 选择组织dialog，列出组织列表，供用户选择其中一个组织。
 */
public class OrgChooseDialog extends DDAppCompatAlertDialog {
    /**
     * Checked at the top of every method; a supported key sends the call, with this and its
     * arguments, to ipc$dispatch instead of the local body.
     */
    private static transient IpChange $ipChange;
    private Activity activity;
    private ApiEventListener listener;

    /**
     * Lives from setupDialog until a tap or onDestroy dismisses it, then stays null, so the dialog
     * cannot be shown again and a new OrgChooseDialog is needed.
     */
    private Builder builder;

    public OrgChooseDialog(Activity activity, String title, List<OrgEmployeeExtensionObject> orgs, ApiEventListener listener){
        this.activity = activity;
        this.listener = listener;
        // Must follow the two assignments: the Builder is created from activity and the click
        // callback reads listener.
        setupDialog(title, orgs);
    }

    private void setupDialog(String title , List<OrgEmployeeExtensionObject> orgs){
        if (AndroidInstantRuntime.support($ipChange,"80300")){
            $ipChange.ipc$dispatch("80300",new Object[]{this,title,orgs});
        } else {
            builder = new Builder(activity);
            builder.setTitle(title);
            final OrgChooseAdapter adapter = new OrgChooseAdapter();
            adapter.setData(orgs);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (AndroidInstantRuntime.support($ipChange,"80282")){
                        $ipChange.ipc$dispatch("80282",new Object[]{this,dialogInterface,i});
                    } else {
                        // The null check means only the first callback dismisses; the dialog is
                        // already closed when the listener runs.
                        if(builder != null){
                            builder.dismiss();
                            builder = null;
                        }
                        // getItem returns null for a position outside the list, so onDataReceived
                        // can be called with null.
                        OrgEmployeeExtensionObject org = (OrgEmployeeExtensionObject)adapter.getItem(i);
                        if(listener != null){
                            listener.onDataReceived(org);
                        }
                    }
                }
            });
        }
    }

    public void onDestroy(){
        if (AndroidInstantRuntime.support($ipChange,"80304")){
            $ipChange.ipc$dispatch("80304",new Object[]{this});
        } else {
            // Only a showing dialog is dismissed and released; one not yet shown keeps its
            // builder, so show() can still open it.
            if(builder != null && builder.isShowing()){
                builder.dismiss();
                builder = null;
            }
        }
    }

    public void show(){
        if (AndroidInstantRuntime.support($ipChange,"80305")){
            $ipChange.ipc$dispatch("80305",new Object[]{this});
        } else {
            if(builder != null){
                builder.show();
            }
        }
    }


    /**
     * Supplies one row per organization, using the row's position as its id and the entry's
     * orgName as its text.
     */
    public class OrgChooseAdapter extends BaseAdapter {
        private static transient IpChange $ipChange;
        private List<OrgEmployeeExtensionObject> data;

        private OrgChooseAdapter() {
        }

        @Override
        public int getCount() {
            if (AndroidInstantRuntime.support($ipChange,"80287")){
                return (int)$ipChange.ipc$dispatch("80287",new Object[]{this});
            } else {
                // A list never set, or set to null, counts as zero rows.
                return data != null ? data.size() : 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (AndroidInstantRuntime.support($ipChange,"80288")){
                return $ipChange.ipc$dispatch("80288",new Object[]{this,i});
            } else {
                if (data == null || i < 0 || i >= data.size()) {
                    return null;
                }
                return data.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            if (AndroidInstantRuntime.support($ipChange,"80289")){
                return (long)$ipChange.ipc$dispatch("80289",new Object[]{this,i});
            } else {
                return i;
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (AndroidInstantRuntime.support($ipChange,"80290")){
                return (View)$ipChange.ipc$dispatch("80290",new Object[]{this,i,view,viewGroup});
            } else {
                ViewHolder2 holder2 = null;
                if (view == null) {
                    // New rows are inflated from the application context with no parent; the
                    // holder in the tag lets a recycled row skip findViewById.
                    view = LayoutInflater.from(DingtalkBase.getInstance().getApplication()).inflate(R.layout.text_item, null);
                    holder2 = new ViewHolder2();
                    holder2.textView = (TextView) view.findViewById(R.id.tv_id);
                    view.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) view.getTag();
                }
                // Entries are read through their OrgEmployeeObject type only to get orgName; a
                // null entry skips setText.
                OrgEmployeeObject employee = data.get(i);
                if (employee != null) {
                    holder2.textView.setText(employee.orgName);
                }

                return view;
            }
        }

        private class ViewHolder2 {
            public TextView textView;
        }

        public void setData(List<OrgEmployeeExtensionObject> data) {
            if (AndroidInstantRuntime.support($ipChange,"80293")){
                $ipChange.ipc$dispatch("80293",new Object[]{this,data});
            } else {
                this.data = data;
            }
        }

    }
}
