/*
 * Presents a link-mic call with refuse and accept actions and reports the choice to the
 * LinkMicListener inherited from LinkMicDialog. Each tap dismisses the dialog first, then sends
 * what 4 for refuse or what 5 for accept; with no listener set the dialog just closes.
 */
package com.alibaba.android.dingtalk.live.ui.linkmic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.pnf.dex2jar8;

import unnamed.R;

public class LinkMicCallingDialog extends LinkMicDialog implements View.OnClickListener {
    public LinkMicCallingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_linkmic_calling);

        View refused = findViewById(R.id.tv_refused);
        if (refused != null) {
            refused.setOnClickListener(this);
        }

        // A missing view is skipped, so a layout lacking either id still opens without a crash.
        View accept = findViewById(R.id.tv_accept);
        if (accept != null) {
            accept.setOnClickListener(this);
        }
    }

    /**
     * Closing the dialog by an outside tap sends neither code, since only these two views reach
     * this method.
     */
    @Override
    public void onClick(View v) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        int vId = v.getId();
        if (vId == R.id.tv_refused) {
            dismiss();
            if (listener == null) {
                return;
            }

            Message msg = Message.obtain();
            msg.what = 4;
            listener.handleMessage(msg);
        } else if (vId == R.id.tv_accept) {
            dismiss();
            if (listener == null) {
                return;
            }

            Message msg = Message.obtain();
            msg.what = 5;
            listener.handleMessage(msg);
        }
    }
}
