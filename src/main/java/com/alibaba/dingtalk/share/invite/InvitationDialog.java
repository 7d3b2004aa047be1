/*
 * Shows a bottom-anchored dialog with an invite message and a paged grid of invitation units, with
 * one tappable cell per unit. Callers set units, inviteMessage and listener before the dialog is
 * created, because onCreate reads them once to fill the message and build the pages. initGridPages
 * splits units into GridView pages held by a ViewPager, and the indicator shows only when there is
 * more than one page. Tapping a cell dismisses the dialog and hands that unit to the listener,
 * while the cancel button only dismisses.
 */
package com.alibaba.dingtalk.share.invite;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.dingtalk.share.R;
import com.alibaba.android.dingtalkbase.widgets.views.ShareViewpagerIndicator;
import com.alibaba.dingtalk.sharebase.invitation.InvitationUnit;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

import unnamed.GridPagerAdapter;
import unnamed.InvitationListener;
import unnamed.InvitationUnitAdapter;
import unnamed.MessageUtils;
import unnamed.TrackLogger;

/**
 * 邀请对话框
 */
public class InvitationDialog extends DDDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * When non-null, every method here passes its name, signature and arguments to this object and
     * skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * The public constructor always uses the share_box_float theme; this one lets that theme be
     * passed in.
     */
    private InvitationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public InvitationDialog(Context context) {
        this(context, R.style.share_box_float);
    }

    /**
     * Read only during onCreate, so changing it later does not rebuild the pages; null or empty
     * makes the dialog dismiss itself.
     */
    public List<InvitationUnit> units;
    public String inviteMessage;
    /**
     * May stay null, in which case a tap only dismisses the dialog.
     */
    public InvitationListener listener;
    private TextView messageView;
    private ViewPager viewPager;
    private ShareViewpagerIndicator indicator;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_invitation);
            setCanceledOnTouchOutside(true);
            /*设置width与height让dialog使用了出来*/
            Window window = getWindow();
            if (window != null) {
                // If the window has no attributes, fresh ones are built; either way the dialog
                // spans the full width, fits its content height and sits at the bottom.
                WindowManager.LayoutParams attrs = window.getAttributes();
                if (null == attrs) {
                    attrs = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                attrs.gravity = Gravity.BOTTOM;
                window.setAttributes(attrs);
            }
            messageView = (TextView)findViewById(R.id.message);
            viewPager = (ViewPager)findViewById(R.id.view_pager);
            indicator = (ShareViewpagerIndicator)findViewById(R.id.indicator);

            messageView.setText(inviteMessage);
            findViewById(R.id.cancel).setOnClickListener(this);
            // Must run before the indicator setup below, which reads the adapter this call
            // installs.
            initGridPages();
            // No pages were built (empty units), the dialog is already dismissed
            if (viewPager.getAdapter() == null) {
                return;
            }
            // A single page needs no indicator, so it is hidden; with two or more pages it is
            // shown.
            if (viewPager.getAdapter().getCount() <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
            indicator.setViewPager(viewPager);
        }
    }

    /**
     * 初始化GridView各个页面的内容
     */
    private void initGridPages() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        if (units == null || units.isEmpty()) {
            TrackLogger.log("share", null, "Init InvitationDialog failed, InvitationUnit is empty");
            dismiss();
            return;
        }
        // Columns per page are capped at four, and a shorter list uses its own size: 6 units give
        // col 4 and pages of 4 and 2, while 3 units give col 3 and one full row.
        int col = Math.min(4, units.size());
        ArrayList<GridView> gridViews = new ArrayList<GridView>();
        ArrayList<InvitationUnit> unitsPerView = new ArrayList<InvitationUnit>();
        for (int i = 0; i < units.size(); i++) {
            unitsPerView.add(units.get(i));
            boolean last = (i == units.size() - 1);
            // A page closes when it reaches col units or at the last unit, so only the final page
            // can hold fewer than col.
            if (unitsPerView.size() >= col || last) {
                GridView view =
                    (GridView)LayoutInflater.from(getContext()).inflate(R.layout.layout_grid_view, viewPager, false);
                view.setNumColumns(col);
                // Every page sends its taps to this dialog's onItemClick.
                view.setOnItemClickListener(this);
                view.setAdapter(new InvitationUnitAdapter(getContext(), unitsPerView));
                gridViews.add(view);
                unitsPerView.clear();
            }
        }
        viewPager.setAdapter(new GridPagerAdapter(gridViews));
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
        } else {
            int id = v.getId();
            if (id == R.id.cancel) {
                dismiss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onItemClick.(Landroid/widget/AdapterView;Landroid/view/View;IJ)V",
                new Object[]{this, parent, view, new Integer(position), new Long(id)});
        } else {
            // Dismisses before looking up the unit, so the dialog closes even if the lookup or the
            // listener fails; position is relative to the tapped page's own adapter.
            dismiss();
            try {
                final InvitationUnit unit = (InvitationUnit)parent.getAdapter().getItem(position);
                if (listener != null) {
                    listener.onInvite(unit);
                }
            } catch (Exception e) {
                // A failed cast or a listener exception is logged with its message instead of
                // being thrown.
                TrackLogger.log("share", null,
                    MessageUtils.concat(new String[] {"InviteInfo is not valid, error=", e.getMessage()}));
            }
        }
    }
}
