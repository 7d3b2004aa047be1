/*
 * Shows a single toggle that controls whether no-disturb applies only to @-mention messages. The
 * starting state comes from DisturbSettings, and changes are written through SettingManager to the
 * user_settings key im_not_disturb_only_at_msgs. onCreate saves the stored flag into
 * initialChecked. Each click refreshes the tip, disables the toggle, sends "1" or "0", and
 * re-enables the toggle 200 ms later. onDestroy compares the stored flag with that saved value and
 * sends the local broadcast only when they differ, so several clicks produce at most one broadcast
 * per visit.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.settings.CloudSetting;

import unnamed.DisturbSettings;
import unnamed.LocalBroadcastHelper;
import unnamed.ResourceIds3;
import unnamed.SettingManager;

public class CategoryNoDisturbSettingActivity extends IMBaseActivity {

  private TextView tipText;
  private ToggleButton toggleButton;
  /**
   * Flag value when the screen opened; onDestroy compares against it to decide whether listeners
   * need telling.
   */
  private boolean initialChecked;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(ResourceIds3.LayoutIds.layout_category_no_disturb_setting);

    if (actionBar != null) {
      actionBar.setTitle(getString(ResourceIds3.StringIds.dt_im_category_setting));
    }

    // Both views sit inside the setting_filter_at row, so they are looked up within that row
    // instead of across the whole layout.
    tipText = (TextView) findViewById(ResourceIds3.ViewIds.setting_filter_at)
        .findViewById(ResourceIds3.ViewIds.uidic_forms_item_tip_text);
    toggleButton = (ToggleButton) findViewById(ResourceIds3.ViewIds.setting_filter_at)
        .findViewById(ResourceIds3.ViewIds.uidic_forms_item_toggle);
    initialChecked = DisturbSettings.isNoDisturbOnlyAt();
    toggleButton.setChecked(initialChecked);
    // Runs after setChecked so the tip matches the restored state on first display.
    refreshTip();
    toggleButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A ToggleButton flips its checked state before the click listener runs, so the tip and
        // the value sent both reflect the new choice.
        refreshTip();
        toggleButton.setEnabled(false);
        String nodistrub = toggleButton.isChecked() ? "1" : "0";
        SettingManager.getInstance().updateSetting("user_settings", "im_not_disturb_only_at_msgs", nodistrub, CloudSetting.EffectScopeType.ALL);
        final EventButler mButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        // re-enable the toggle shortly after, to avoid rapid repeated updates
        toggleButton.postDelayed(mButler.newCallback(new Runnable() {
          @Override public void run() {
            toggleButton.setEnabled(true);
          }
        }, Runnable.class, CategoryNoDisturbSettingActivity.this), 200L);
      }
    });
  }

  @Override protected void onDestroy() {
    boolean disturbFlag = DisturbSettings.isNoDisturbOnlyAt();
    // If the user switches on and then off again, the stored value matches the saved value and no
    // broadcast goes out.
    if (disturbFlag != initialChecked) {
      Intent intent = new Intent("action_disturb_conv_switch_change");
      LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    super.onDestroy();
  }

  private void refreshTip() {
    // Guards against being called before the toggle has been looked up.
    if (toggleButton == null) {
      return;
    }
    if (toggleButton.isChecked()) {
      tipText.setText(getString(ResourceIds3.StringIds.dt_im_streamline_mode_only_at_msgs_tips));
      tipText.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the tip's space, so the row's layout doesn't shift when
      // toggling.
      tipText.setVisibility(View.INVISIBLE);
    }
  }
}
