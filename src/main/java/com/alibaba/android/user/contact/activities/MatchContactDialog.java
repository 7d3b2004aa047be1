/*
 * Dialog asking whether to turn on contact matching, sized to about 83% of the screen width and
 * closable only through its two buttons. Each tap first checks the network and, with none, shows a
 * toast and closes without acting. "Match" enables ContactMatchManager and contact upload.
 * "Cancel" stops the upload, runs a ContactUidHelper task on a new thread and shows a confirmation
 * dialog. The dialog dismisses itself after every tap.
 */
package com.alibaba.android.user.contact.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.pnf.dex2jar7;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ContactMatchManager;
import unnamed.ContactUidHelper;
import unnamed.ContactUidUtils;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.ResourceIds4;

public class MatchContactDialog extends DDDialog implements View.OnClickListener {
    private TextView matchView, cancelMatchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_match_contact);
        // Touching outside does nothing, so a choice has to be made through one of the two
        // buttons.
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1080 px wide screen gives (int) 899.64 = 899 px; a width of 0 or less
        // leaves the window's attributes untouched.
        lp.width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.833);
        if (lp.width > 0) {
            dialogWindow.setAttributes(lp);
        }

        matchView = findViewById(ResourceIds4.id.tv_match);
        cancelMatchView = findViewById(ResourceIds4.id.tv_cancel_match);
        matchView.setOnClickListener(this);
        cancelMatchView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // The network check runs before the id check, so with no network neither option's side
        // effects happen.
        if (!DisplayUtils.isNetworkAvailable(getContext())) {
            DisplayUtils.showToast(ResourceIds4.string.server_down);
            dismiss();
            return;
        }

        if (v.getId() == ResourceIds4.id.tv_match) {
            ContactMatchManager.getInstance().setEnabled(true);
            CallbackFactory.getInstance().ctrlClicked("contact_match_yes");
            AppLogger2.log("match_contact", "click match contact upload button");
            ContactUidUtils.enableUpload(true);
        } else if (v.getId() == ResourceIds4.id.tv_cancel_match) {
            ContactUidUtils.stopUpload();
            CallbackFactory.getInstance().ctrlClicked("contact_match_no");
            // The task runs on a new thread from the "match_contact_thread_group" thread group,
            // off the UI thread, and receives the application context.
            DisplayUtils.newThread("match_contact_thread_group").start(new ContactUidHelper.Task(AppContextHolder.getInstance().getContext()));
            new DialogHelper.Builder(null)
                    .setMessage(ResourceIds4.string.match_cancle_tips)
                    .setPositiveButton(ResourceIds4.string.sure, null)
                    .show();
        }
        // Reached after either choice, so the dialog never stays open after a tap.
        dismiss();
    }

    /**
     * Passes null to the DDDialog constructor.
     */
    protected MatchContactDialog() {
        super(null);
    }
}
