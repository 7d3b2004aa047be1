/*
 * Shows a bottom list of hands-up entries and turns taps into Messages for the LinkMicListener
 * inherited from LinkMicDialog. The constructor's mode decides how the action button looks and
 * what it sends. Mode 0 hides the button. Any other mode shows a hands-up or cancel button, chosen
 * by comparing LinkMicManager.handsUpUid with the current account uid. updateHandsUpList feeds new
 * data into the adapter that onCreate attaches to the ListView, and every handled click dismisses
 * the dialog before the listener is told.
 */
package com.alibaba.android.dingtalk.live.ui.linkmic.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pnf.dex2jar8;

import java.util.List;

import unnamed.R;
import unnamed.LinkMicManager;
import unnamed.HandsUpListAdapter;
import unnamed.AccountManager;
import unnamed.ActivityUtils;

public class LinkMicCallListDialog extends LinkMicDialog implements View.OnClickListener {
    private HandsUpListAdapter adapter;
    private int mode;

    public LinkMicCallListDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        // The adapter gets the same mode and keeps this dialog as clickListener; it is built in
        // the constructor rather than in onCreate, so updateHandsUpList can be called before the
        // dialog is first shown.
        adapter = new HandsUpListAdapter(getContext(), mode);
        adapter.clickListener = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_linkmic_call_list);
        // landscape: limit the list height
        if (getDialogActivity() instanceof Activity
                && ((Activity) getDialogActivity()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            View layout = findViewById(R.id.layout_root);
            if (layout != null && layout.getLayoutParams() != null) {
                // Only the exact SCREEN_ORIENTATION_LANDSCAPE request triggers this; other
                // orientation requests keep the layout's own height.
                layout.getLayoutParams().height = ActivityUtils.dp2px(getContext(), 250.0f);
                layout.requestLayout();
            }
        }

        ListView listView = (ListView) findViewById(R.id.hands_up_list_view);
        if (listView != null) {
            listView.setAdapter(adapter);
            // ListView shows tv_empty in place of the list while the adapter reports no items.
            listView.setEmptyView(findViewById(R.id.tv_empty));
        }

        Button btnAction = (Button) findViewById(R.id.btn_action);
        if (btnAction != null) {
            if (mode == 0) {
                btnAction.setVisibility(View.GONE);
            } else {
                String uid = String.valueOf(AccountManager.getInstance().getCurrentUid());
                // TextUtils.equals accepts null, so with no handsUpUid recorded the hands-up label
                // is shown; with current uid 1001 and handsUpUid "1001" the cancel label is shown
                // instead.
                if (!TextUtils.equals(LinkMicManager.getInstance().handsUpUid, uid)) {
                    btnAction.setText(R.string.dt_live_linkmic_hands_up);
                } else {
                    btnAction.setText(R.string.dt_live_linkmic_hands_up_cancel);
                }
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setOnClickListener(this);
            }
        }
    }

    public final void updateHandsUpList(List<Long> handsUpList) {
        // The list is stored by reference and the adapter is told to redraw; later edits to that
        // same list only appear after another notify.
        adapter.handsUpList = handsUpList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        int vId = v.getId();
        // The clicked view's tag is passed unchanged as msg.obj with what 0; the dialog is
        // dismissed even when no listener is set.
        if (vId == R.id.btn_connect) {
            dismiss();
            if (listener == null) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = v.getTag();
            listener.handleMessage(msg);
        } else if (vId == R.id.btn_action) {
            dismiss();
            if (listener == null) {
                return;
            }
            Message msg = Message.obtain();
            // Mode 0 sends 3 with the view's tag; otherwise 2 when the current user already
            // matches handsUpUid and 1 when not, the same test that chose the label in onCreate,
            // re-read here so it reflects state at click time.
            if (mode == 0) {
                msg.what = 3;
                msg.obj = v.getTag();
            } else {
                String uid = String.valueOf(AccountManager.getInstance().getCurrentUid());
                if (TextUtils.equals(LinkMicManager.getInstance().handsUpUid, uid)) {
                    msg.what = 2;
                } else {
                    msg.what = 1;
                }
            }
            listener.handleMessage(msg);
        }
    }
}
