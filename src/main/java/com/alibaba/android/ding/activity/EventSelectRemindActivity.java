/*
 * Lets the user choose a remind option and returns it, with a remind type, to the caller through a
 * local broadcast when the screen is left. A RemindPresenter built in onCreate reads the launching
 * intent and pushes the title, the option list and the remind type back through RemindCallback.
 * The remind type is held in a RemindTypeSelector whose container is hidden in onCreate and again
 * in setRemindType, so here its value comes from the presenter. The back key or toolbar home calls
 * presenter.submit(), and submitRemindMode sends the broadcast.
 */
package com.alibaba.android.ding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.ding.widget.RemindTypeSelector;
import com.alibaba.android.dingtalkbase.BaseSelectView;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.pnf.dex2jar7;

import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.LocalBroadcaster;
import unnamed.RemindContract;
import unnamed.RemindPresenter;

public class EventSelectRemindActivity extends DingtalkBaseActivity {
    private RemindContract.Presenter presenter;
    private BaseSelectView remindModeView;
    /**
     * Built in code rather than from the layout; its type is read back in submitRemindMode.
     */
    private RemindTypeSelector remindTypeSelector;
    private FrameLayout typeSelectorContainer;

    /**
     * Methods that touch views first check that the activity is alive, so calls that arrive after
     * the screen has gone do nothing.
     */
    final class RemindCallback implements RemindContract.ViewCallback {
        private RemindCallback() {
        }

        RemindCallback(byte b) {
            this();
        }

        @Override // unnamed.RemindContract.ViewCallback
        public final Activity getActivity() {
            return EventSelectRemindActivity.this;
        }

        @Override // unnamed.RemindContract.ViewCallback
        public final void showRemindModes(int i, List<Integer> list) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(EventSelectRemindActivity.this)) {
                if (!(EventSelectRemindActivity.this.remindModeView == null)) {
                    // The presenter's list and int go to the view unchanged; the final choice is
                    // read back later through getSelectIndex().
                    EventSelectRemindActivity.this.remindModeView.setData(list, i, true);
                }
            }
        }

        @Override // unnamed.RemindContract.ViewCallback
        public final void setRemindType(int i) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(EventSelectRemindActivity.this)) {
                if (EventSelectRemindActivity.this.remindTypeSelector != null) {
                    // The int is turned into the enum with fromValue, and refreshState follows so
                    // the selector updates from the new value.
                    EventSelectRemindActivity.this.remindTypeSelector.setRemindType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.fromValue(i));
                    EventSelectRemindActivity.this.remindTypeSelector.refreshState();
                }
                // The container is hidden whether or not the selector exists.
                EventSelectRemindActivity.this.typeSelectorContainer.setVisibility(View.GONE);
            }
        }

        @Override // unnamed.RemindContract.ViewCallback
        public final void setRemindDisabled(boolean disabled) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(EventSelectRemindActivity.this) && EventSelectRemindActivity.this.remindTypeSelector != null) {
                EventSelectRemindActivity.this.remindTypeSelector.setIsDisable(disabled);
                // Changing the disabled state also resets the selected count to 0 before
                // refreshing.
                EventSelectRemindActivity.this.remindTypeSelector.setSelectedNum(0);
                EventSelectRemindActivity.this.remindTypeSelector.refreshState();
            }
        }

        @Override // unnamed.RemindContract.ViewCallback
        public final void showTitle(String title) {
            if (ActivityUtils.isActivityAlive(EventSelectRemindActivity.this)) {
                EventSelectRemindActivity.this.setTitle(title);
            }
        }

        @Override // unnamed.RemindContract.ViewCallback
        public final void submitRemindMode(long j) {
            // Nothing is sent if either view is missing or no remind type has been set, so the
            // caller gets no reply then.
            if (!(EventSelectRemindActivity.this.remindModeView == null || EventSelectRemindActivity.this.remindTypeSelector == null || EventSelectRemindActivity.this.remindTypeSelector.getRemindType() == null)) {
                // Hand the chosen remind mode back to the caller via a local broadcast
                Intent intent = new Intent("com.workapp.ding.choose.event.remind.mode");
                // The index is read from the view at submit time and the type is sent as its enum
                // value, so the receiver gets plain numbers under these keys.
                intent.putExtra("intent_key_remind_mode_index", EventSelectRemindActivity.this.remindModeView.getSelectIndex());
                intent.putExtra("intent_key_remind_type_value", EventSelectRemindActivity.this.remindTypeSelector.getRemindType().getValue());
                // j is passed back unchanged under the same menu-seed key the repeat-mode screen
                // uses.
                intent.putExtra("intent_key_menu_seed", j);
                LocalBroadcaster.getInstance(EventSelectRemindActivity.this).sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        super.onCreate(bundle);
        setContentView(AppResources.layout.ding_activity_event_select_remind);
        this.remindModeView = (BaseSelectView) findViewById(AppResources.id.view_select_remind_time);
        this.typeSelectorContainer = (FrameLayout) findViewById(AppResources.id.fl_send_type_selector);
        this.remindTypeSelector = new RemindTypeSelector(this);
        this.remindTypeSelector.setTitle(AppResources.string.dt_ding_create_remind_type_title);
        this.typeSelectorContainer.addView(this.remindTypeSelector);
        // The selector is attached, but its container starts hidden.
        this.typeSelectorContainer.setVisibility(View.GONE);
        // Created after the views, because init() may call straight back into the callback and
        // touch them.
        this.presenter = new RemindPresenter(new RemindCallback((byte) 0));
        this.presenter.init(getIntent());
    }

    @Override
    public void onBackPressed() {
        // submit runs before super, so the result is sent before the activity finishes.
        if (this.presenter != null) {
            this.presenter.submit();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        // Only the toolbar home button submits and finishes; other items go to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            if (this.presenter != null) {
                this.presenter.submit();
            }
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
