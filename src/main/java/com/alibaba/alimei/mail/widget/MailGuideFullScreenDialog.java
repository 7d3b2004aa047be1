/*
 * Dialog that shows a guide layout with start and skip buttons and records a tracking event for
 * whichever one is tapped.
 */
package com.alibaba.alimei.mail.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import unnamed.AppResources;
import unnamed.StatisticsTracker;

public class MailGuideFullScreenDialog extends Dialog implements View.OnClickListener {
    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected MailGuideFullScreenDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.mail_fullscreen_dialog);
        TextView start = (TextView) findViewById(AppResources.IdRes.tv_start);
        TextView skip = (TextView) findViewById(AppResources.IdRes.tv_skip);
        // Both buttons use this dialog as their listener; onClick tells them apart by view id.
        start.setOnClickListener(this);
        skip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id;
        // A null view or any other id records nothing.
        if (v != null) {
            id = v.getId();
            if(id == AppResources.IdRes.tv_start) {
                StatisticsTracker.track("mail_sign_start");
            } else if(id == AppResources.IdRes.tv_skip) {
                StatisticsTracker.track("mail_sign_skip");
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
