/*
 * Audio media object that holds no data: checkArgs returns false, serialize and unserialize leave
 * both the bundle and the object untouched, and type reports 0, unless a patch dispatcher that
 * supports the method's key takes over the call.
 */
package cn.alrebex.android.share.sharemodule.message;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class XueXiAudioMessage implements XueXiMediaMessage.IMediaObject {
  private static transient /* synthetic */ IpChange $ipChange;

  @Override
  // cn.alrebex.android.share.sharemodule.message.XueXiMediaMessage.IMediaObject
  public boolean checkArgs() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "7486")) {
      return ((Boolean) ipChange.ipc$dispatch("7486", new Object[]{this})).booleanValue();
    }
    return false;
  }

  @Override
  // cn.alrebex.android.share.sharemodule.message.XueXiMediaMessage.IMediaObject
  public void serialize(Bundle bundle) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "7532")) {
      // With no dispatcher the call falls through and writes nothing, so a serialized audio object
      // adds no keys to the bundle.
      ipChange.ipc$dispatch("7532", new Object[]{this, bundle});
    }
  }

  @Override
  // cn.alrebex.android.share.sharemodule.message.XueXiMediaMessage.IMediaObject
  public void unserialize(Bundle bundle) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "7632")) {
      // Likewise reads nothing, so the object comes out of a bundle unchanged.
      ipChange.ipc$dispatch("7632", new Object[]{this, bundle});
    }
  }

  @Override
  // cn.alrebex.android.share.sharemodule.message.XueXiMediaMessage.IMediaObject
  public int type() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "7555")) {
      return ((Number) ipChange.ipc$dispatch("7555", new Object[]{this})).intValue();
    }
    return 0;
  }
}
