/*
 * Shows a dialog-sized, centered activity asking the user to turn on location. onCreate sets up
 * the layout, fonts and page priority, and posts a popup event for the location module. The
 * buttons only set confirmed or close the activity, and onDestroy reports the outcome. Confirming
 * forces a relocation and reports an OPEN click; any other exit, including cancel or back, reports
 * CLOSE.
 */
package com.alibaba.android.uc.service.location;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.uc.service.base.Services;
import com.pnf.dex2jar6;
import com.calteno.open.seer.adapter.page.PageNode;

import unnamed.DisplayUtils;
import unnamed.EventCenter;
import unnamed.FontUtils;
import unnamed.PageStats;
import unnamed.PopupEvent;
import unnamed.R;

public class AlertLocationActivity extends AppCompatActivity {
    /**
     * Set only by the confirm button and read in onDestroy to choose between OPEN and CLOSE
     * tracking.
     */
    private boolean confirmed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.location_dialog);
        // Width comes from the location_dialog_with dimension and height wraps the content, so the
        // window is sized like a dialog instead of filling the screen.
        getWindow().setLayout((int) DisplayUtils.resolve(true, R.dimen.location_dialog_with),
                WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        TextView cancelButton = (TextView) findViewById(R.id.dialog_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        TextView confirmButton = (TextView) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                // confirmed has to be set before finish(), because the result is acted on only
                // later, in onDestroy.
                confirmed = true;
                finish();
            }
        });
        Typeface normalTypeface = FontUtils.getTypeface("DEFAULT");
        cancelButton.setTypeface(normalTypeface);
        confirmButton.setTypeface(FontUtils.getTypeface("DEFAULT_BOLD"));
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setTypeface(normalTypeface);

        TextView content = (TextView) findViewById(R.id.content_text);
        content.setTypeface(normalTypeface);

        PageStats.put(this, "page_priority", String.valueOf(PageNode.Priority.IGNORE
                .priority));

        PopupEvent popupEvent = new PopupEvent();
        popupEvent.module = LocationTracker.LOCATION_POPUP_MODULE;
        EventCenter.get().post(popupEvent);
    }

    @Override
    protected void onPause() {
        // Passing 0, 0 removes the transition animation when the activity leaves the screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On confirm, location is started (nothing happens if it already runs) before OPEN is
        // reported.
        if (confirmed) {
            Services.get(ILocationService.class).forceReLocation(this);
            LocationTracker.trackClick(LocationTracker.LocationClickType.OPEN);
        } else {
            LocationTracker.trackClick(LocationTracker.LocationClickType.CLOSE);
        }
    }

}
