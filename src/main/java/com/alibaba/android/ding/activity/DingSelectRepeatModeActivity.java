/*
 * Lets the user pick how an item repeats and, optionally, an end date, then reports the choice to
 * the caller through a local broadcast when the screen is left. The activity only holds views. A
 * RepeatModePresenter built in onCreate gets the launching intent and sends the frequency list,
 * the current selection and the deadline text back through RepeatModeCallback. Each frequency tap
 * and each date picked in the dialog is forwarded to it. Leaving by the back key or the toolbar
 * home button calls presenter.submit(), and the broadcast itself is sent from submitResult.
 */
package com.alibaba.android.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.widget.select.SingleSelectedView;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.dialog.SelectDateDialog;
import com.pnf.dex2jar7;

import java.io.Serializable;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.LocalBroadcaster;
import unnamed.RepeatModeContract;
import unnamed.RepeatModePresenter;
import unnamed.SelectableView;

public class DingSelectRepeatModeActivity extends DingtalkBaseActivity {
    private SingleSelectedView repeatModeView;
    private TextView deadlineText;
    private View deadlineLayout;
    /**
     * Package-private so the inner classes can reach it; null until late in onCreate, which is why
     * the exit paths check it.
     */
    RepeatModeContract.Presenter presenter;
    SelectDateDialog dateDialog;

    /**
     * Gets UI updates from the presenter; each method first checks that the activity is still
     * alive, so calls that arrive after the screen has gone are dropped.
     */
    final class RepeatModeCallback implements RepeatModeContract.ViewCallback {
        private RepeatModeCallback() {
        }

        /**
         * The byte argument only selects this constructor; its value is ignored and it delegates
         * to the private no-argument one.
         */
        RepeatModeCallback(byte b) {
            this();
        }

        @Override // unnamed.RepeatModeContract.ViewCallback
        public final void showRepeatFrequency(RepeatFrequency repeatFrequency) {
            if (ActivityUtils.isActivityAlive(DingSelectRepeatModeActivity.this)) {
                DingSelectRepeatModeActivity.this.repeatModeView.setSelectedData(repeatFrequency);
            }
        }

        @Override // unnamed.RepeatModeContract.ViewCallback
        public final void showFrequencyList(List<SingleSelectedView.SelectItem> list) {
            if (ActivityUtils.isActivityAlive(DingSelectRepeatModeActivity.this)) {
                DingSelectRepeatModeActivity.this.repeatModeView.setDataList(list);
            }
        }

        @Override // unnamed.RepeatModeContract.ViewCallback
        public final void submitResult(long j, long j2) {
            // Also requires repeatModeView, because the selected frequency is read from the view
            // rather than passed in.
            if (ActivityUtils.isActivityAlive(DingSelectRepeatModeActivity.this) && DingSelectRepeatModeActivity.this.repeatModeView != null) {
                // Hand the chosen repeat mode back to the caller via a local broadcast
                Intent intent = new Intent("com.workapp.ding.choose.repeat.mode");
                intent.putExtra("intent_key_repeat_mode_data", DingSelectRepeatModeActivity.this.repeatModeView.getSelectedData());
                // j goes back under the menu-seed key and j2 under the deadline key; a receiver
                // must read them by these exact strings.
                intent.putExtra("intent_key_menu_seed", j);
                intent.putExtra("intent_key_deadline_date", j2);
                LocalBroadcaster.getInstance(DingSelectRepeatModeActivity.this).sendBroadcast(intent);
            }
        }

        @Override // unnamed.RepeatModeContract.ViewCallback
        public final void showDeadline(String text) {
            if (ActivityUtils.isActivityAlive(DingSelectRepeatModeActivity.this)) {
                DingSelectRepeatModeActivity.this.deadlineText.setText(text);
            }
        }

        @Override // unnamed.RepeatModeContract.ViewCallback
        public final void setDeadlineVisible(boolean z) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(DingSelectRepeatModeActivity.this)) {
                // 0 is View.VISIBLE and 8 is View.GONE, so a hidden deadline row takes no space in
                // the layout.
                DingSelectRepeatModeActivity.this.deadlineLayout.setVisibility(z ? 0 : 8);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        super.onCreate(bundle);
        setContentView(AppResources.layout.ding_activity_ding_select_repeat);
        setTitle(getString(AppResources.string.dt_create_event_item_repeat));
        this.repeatModeView = (SingleSelectedView) findViewById(AppResources.id.view_select_remind_frequency);
        // Each tap forwards the selected item to the presenter, which keeps the selection state;
        // taps cannot arrive before onCreate returns, so presenter is set by then.
        this.repeatModeView.setOnItemSelectedListener(new SelectableView.OnItemSelectedListener() {
            @Override // unnamed.SelectableView.OnItemSelectedListener
            public final void onFrequencySelected(Serializable serializable) {
                DingSelectRepeatModeActivity.this.presenter.selectRepeatMode(serializable);
            }
        });
        this.deadlineText = (TextView) findViewById(AppResources.id.tv_repeat_frequency_deadline);
        this.deadlineLayout = findViewById(AppResources.id.layout_repeat_frequency_deadline);
        this.deadlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The date dialog is created lazily on first click and reused afterwards
                if (DingSelectRepeatModeActivity.this.dateDialog == null) {
                    DingSelectRepeatModeActivity.this.dateDialog = new SelectDateDialog(DingSelectRepeatModeActivity.this);
                    // Only a date is picked; time input is switched off.
                    DingSelectRepeatModeActivity.this.dateDialog.timeEnabled = false;
                    DingSelectRepeatModeActivity.this.dateDialog.onDateSelectedListener = new SelectDateDialog.OnDateSelectedListener() {
                        @Override // com.alibaba.android.dingtalkbase.dialog.SelectDateDialog.OnDateSelectedListener
                        public final void onDialogCancel() {
                        }

                        @Override // com.alibaba.android.dingtalkbase.dialog.SelectDateDialog.OnDateSelectedListener
                        public final void onDateSelected(long j) {
                            // The picked date goes only to the presenter; the row text changes
                            // only when the presenter calls showDeadline.
                            DingSelectRepeatModeActivity.this.presenter.setDeadline(j);
                        }
                    };
                }
                // Set on every click, not only at creation, and the dialog is seeded from
                // presenter.getDeadline() each time so it opens on the stored deadline.
                DingSelectRepeatModeActivity.this.dateDialog.resetEnabled = false;
                DingSelectRepeatModeActivity.this.dateDialog.setTime(DingSelectRepeatModeActivity.this.presenter.getDeadline());
                DingSelectRepeatModeActivity.this.dateDialog.show();
            }
        });
        // Created after all views and listeners are wired, because init() may call straight back
        // into the callback, which touches repeatModeView, deadlineText and deadlineLayout.
        this.presenter = new RepeatModePresenter(new RepeatModeCallback((byte) 0));
        this.presenter.init(getIntent());
    }

    @Override
    public void onBackPressed() {
        // submit runs before super, so the result is handed back before the activity finishes.
        if (this.presenter != null) {
            this.presenter.submit();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        // Only the toolbar home button submits and finishes here; other items fall straight
        // through to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            if (this.presenter != null) {
                this.presenter.submit();
            }
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
