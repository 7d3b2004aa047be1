/*
 * Base request that writes its command type and transaction string into an Android Bundle and
 * reads the transaction back, leaving subclasses to supply getType and checkArgs and to extend the
 * bundle round trip. Each method first hands the call to an installed patch dispatcher when one
 * supports its key; otherwise a null bundle makes it do nothing.
 */
package cn.alrebex.android.share.sharemodule.message;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BaseReq {
  private static transient /* synthetic */ IpChange $ipChange;
  public String mTransaction;

  public abstract boolean checkArgs();

  public abstract int getType();

  public void fromBundle(Bundle bundle) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "10950")) {
      ipChange.ipc$dispatch("10950", new Object[]{this, bundle});
    } else if (bundle != null) {
      this.mTransaction = bundle.getString("android.intent.xuexi.EXTRA_BASEREQ_TRANSACTION");
    }
  }

  public void toBundle(Bundle bundle) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "10973")) {
      ipChange.ipc$dispatch("10973", new Object[]{this, bundle});
    } else if (bundle != null) {
      // The type is written for the receiver, but fromBundle never reads it back; a rebuilt object
      // takes its type from its own getType.
      bundle.putInt("android.intent.xuexi.EXTRA_COMMAND_TYPE", getType());
      bundle.putString("android.intent.xuexi.EXTRA_BASEREQ_TRANSACTION", this.mTransaction);
    }
  }
}
