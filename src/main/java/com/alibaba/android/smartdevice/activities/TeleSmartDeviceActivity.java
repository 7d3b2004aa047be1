/*
 * Hosts the smart device list screen. onCreate reads the organization id and choose mode from the
 * launching intent, logs the step, and forwards both values under the same keys as arguments to a
 * new TeleSmartDeviceListFragment.
 */
package com.alibaba.android.smartdevice.activities;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.smartdevice.fragment.TeleSmartDeviceListFragment;
import com.pnf.dex2jar7;

import androidx.fragment.app.FragmentTransaction;
import unnamed.ResourceIds;
import unnamed.TraceLogger;

public class TeleSmartDeviceActivity
  extends DingtalkBaseActivity
{
  private static final String TAG = TeleSmartDeviceActivity.class.getSimpleName();
  private int chooseMode;
  private long orgId;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    super.onCreate(paramBundle);
    setContentView(ResourceIds.layout.activity_smart_devices_list_parent);
    Intent intent = getIntent();
    // With an intent, a missing extra gives orgId 0 and chooseMode 2. With no intent at all, both
    // fields keep their default of 0.
    if (intent != null)
    {
      this.orgId = intent.getLongExtra("intent_key_orgid", 0L);
      this.chooseMode = intent.getIntExtra("choose_mode", 2);
    }
    TraceLogger.log("tele_device", TAG, new StringBuilder("Goto smart device frag , add ").append(true).toString());
    TeleSmartDeviceListFragment fragment = new TeleSmartDeviceListFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("intent_key_orgid", this.orgId);
    bundle.putInt("choose_mode", this.chooseMode);
    fragment.setArguments(bundle);
    // The fragment is attached only if the layout has the container view; otherwise it is built
    // but never added.
    if (findViewById(ResourceIds.id.device_fragment_container) != null)
    {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(ResourceIds.id.device_fragment_container, fragment, TeleSmartDeviceListFragment.class.getSimpleName());
      transaction.commit();
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
}
