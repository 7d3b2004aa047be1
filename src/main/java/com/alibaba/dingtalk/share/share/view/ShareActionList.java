/*
 * Shows a right-aligned dialog that lists share channels; tapping a row passes the share info to
 * that row's share unit and then closes the dialog. The rows come from getShareViews and the data
 * from getShareInfo, static accessors that take the dialog, and getRootView exposes the root
 * layout that the touch handler measures against. A touch released above the root view's top
 * dismisses the dialog. When $ipChange is set, each method, including the listener callbacks,
 * forwards its call there instead of running its own body.
 */
package com.alibaba.dingtalk.share.share.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.dingtalk.share.R;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

import unnamed.ShareChannelAdapter;

public class ShareActionList extends DDDialog {
    public static transient volatile IpChange $ipChange;
    public static String channelKey = "share_channel";


    private View rootView;
    private ListView listView;

    public static List getShareViews(ShareActionList list) {
        return null;
    }

    public static ShareInfo getShareInfo(ShareActionList list) {
        return null;
    }

    public static View getRootView(ShareActionList list) {
        return list.rootView;
    }

    protected ShareActionList() {
        super(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_share_list);
        // The window wraps its content and is anchored to the right edge, matching the right
        // alignment given to the list below.
        getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().gravity = Gravity.RIGHT;
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        rootView = findViewById(R.id.root);
        listView = (ListView)rootView.findViewById(R.id.listview);
        // The adapter and the click handler both read getShareViews, so a row's position is the
        // same index in that list.
        ShareChannelAdapter adapter = new ShareChannelAdapter(ShareActionList.getShareViews(ShareActionList.this), null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onItemClick.(Landroid/widget/AdapterView;Landroid/view/View;IJ)V",
                            new Object[]{this, parent, view, new Integer(position), new Long(id)});
                } else {

                    // Each item at position must be a BaseShareUnit, or the cast throws.
                    final BaseShareUnit viewItem = (BaseShareUnit) ShareActionList.getShareViews(ShareActionList.this).get(position);
                    viewItem.share(ShareActionList.getShareInfo(ShareActionList.this));
                    // Dismissal comes after share returns, so the dialog stays open while share
                    // runs.
                    dismiss();
                }
            }
        });
        // The cast requires the list's parent in view_share_list to be a RelativeLayout; the rule
        // keeps the list against its right side.
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        listParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        listView.setLayoutParams(listParams);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (Boolean) ipChange.ipc$dispatch("onTouch.(Landroid/view/View;Landroid/view/MotionEvent;)Z",
                            new Object[]{this, v, event});
                } else {
                    int top = ShareActionList.getRootView(ShareActionList.this).getTop();
                    int y = (int) event.getY();
                    // Only an ACTION_UP whose y is less than the root view's top dismisses; other
                    // events change nothing.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if(y < top){
                            dismiss();
                        }
                    }

                    // Returning true consumes every touch on the root, including ACTION_DOWN, so
                    // the root keeps receiving the gesture through to ACTION_UP.
                    return true;
                }
            }
        });

    }

    @Override
    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("dismiss.()V", new Object[]{this});
        } else {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("show.()V", new Object[]{this});
        } else {
            super.show();
        }
    }

}
