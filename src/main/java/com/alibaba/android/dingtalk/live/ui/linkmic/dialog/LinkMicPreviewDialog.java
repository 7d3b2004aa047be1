/*
 * Starts the push instance's preview inside layout_preview when the dialog is created. It stops
 * the preview from its own dismiss callback, so every way of closing, including an outside tap,
 * ends the preview. The later button only closes; the request button closes and sends what 3 to
 * the listener. Both start and stop are skipped when LinkMicManager has no push instance.
 */
package com.alibaba.android.dingtalk.live.ui.linkmic.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.pnf.dex2jar8;

import unnamed.R;
import unnamed.LinkMicManager;
import unnamed.PreviewView;

public class LinkMicPreviewDialog extends LinkMicDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    public LinkMicPreviewDialog(Context context) {
        super(context);
        // Registering itself as dismiss listener ties stopPreview to every dismissal, not only to
        // button taps.
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_linkmic_preview);

        View btnLater = findViewById(R.id.btn_later);
        if (btnLater != null) {
            btnLater.setOnClickListener(this);
        }

        View btnRequest = findViewById(R.id.btn_request);
        if (btnRequest != null) {
            btnRequest.setOnClickListener(this);
        }
        PreviewView previewView = LinkMicManager.getInstance().getPushInstance();
        if (previewView != null) {
            previewView.startPreview((RelativeLayout) findViewById(R.id.layout_preview));
        }
    }

    @Override
    public void onClick(View v) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        int vId = v.getId();
        if (vId == R.id.btn_later) {
            dismiss();
        } else if (vId == R.id.btn_request) {
            dismiss();
            if (listener == null) {
                return;
            }

            Message msg = Message.obtain();
            msg.what = 3;
            listener.handleMessage(msg);
        }
    }

    @Override
    public void dismiss() {
        // Goes through LinkMicDialog's guarded dismiss; the preview is stopped in onDismiss, not
        // here.
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        PreviewView previewView = LinkMicManager.getInstance().getPushInstance();
        if (previewView != null) {
            previewView.stopPreview();
        }
    }
}
