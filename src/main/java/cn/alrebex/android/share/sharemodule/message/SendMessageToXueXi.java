/*
 * Request and response pair for sending a media message. Req wraps an XueXiMediaMessage and a
 * scene number: toBundle writes the base fields, then merges in the message's own bundle, then
 * adds the scene, and fromBundle reads the same flat layout back in that order. The Bundle
 * constructors rebuild either side from a received bundle. Resp adds nothing to BaseResp beyond
 * type 1 and a checkArgs that returns true. Each method first defers to a patch dispatcher when
 * one supports its key.
 */
package cn.alrebex.android.share.sharemodule.message;

import android.os.Bundle;
import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SendMessageToXueXi {
  public static class Req extends BaseReq {
    private static transient /* synthetic */ IpChange $ipChange;
    private static final String TAG = "SendMessageToXueXi.Req";
    /**
     * Scene value 0, which is also mScene's starting value and what getInt returns when the bundle
     * has no scene key.
     */
    public static final int XueXiSceneSession = 0;
    public XueXiMediaMessage mMediaMessage;
    private int mScene = 0;

    public Req() {
    }

    /**
     * Runs fromBundle, so the transaction is read first, then the message and the scene.
     */
    public Req(Bundle bundle) {
      fromBundle(bundle);
    }

    @Override
    // cn.alrebex.android.share.sharemodule.message.BaseReq
    public int getType() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "8684")) {
        return ((Number) ipChange.ipc$dispatch("8684", new Object[]{this})).intValue();
      }
      // The request type is the media message's type, so mMediaMessage has to be set before
      // getType or toBundle is called.
      XueXiMediaMessage xueXiMediaMessage = this.mMediaMessage;
      return xueXiMediaMessage.getType();
    }

    @Override
    // cn.alrebex.android.share.sharemodule.message.BaseReq
    public void fromBundle(Bundle bundle) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "8668")) {
        ipChange.ipc$dispatch("8668", new Object[]{this, bundle});
        return;
      }
      // The base fields are read first; a null bundle then skips the message and the scene,
      // leaving them as they were.
      super.fromBundle(bundle);
      if (bundle != null) {
        this.mMediaMessage = XueXiMediaMessage.Builder.fromBundle(bundle);
        this.mScene = bundle.getInt("android.intent.xuexi.EXTRA_SEND_MESSAGE_SCENE");
      }
    }

    @Override
    // cn.alrebex.android.share.sharemodule.message.BaseReq
    public void toBundle(Bundle bundle) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "8735")) {
        ipChange.ipc$dispatch("8735", new Object[]{this, bundle});
        return;
      }
      super.toBundle(bundle);
      if (bundle != null) {
        Bundle messageBundle = XueXiMediaMessage.Builder.toBundle(this.mMediaMessage);
        // putAll copies the message's keys into the same bundle as the base and scene keys, so
        // they share one namespace and a clashing key would be overwritten by the later put.
        bundle.putAll(messageBundle);
        bundle.putInt("android.intent.xuexi.EXTRA_SEND_MESSAGE_SCENE", this.mScene);
      }
    }

    @Override
    // cn.alrebex.android.share.sharemodule.message.BaseReq
    public final boolean checkArgs() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "8554")) {
        return ((Boolean) ipChange.ipc$dispatch("8554", new Object[]{this})).booleanValue();
      } else if (this.mMediaMessage == null) {
        String tag = TAG;
        Log.e(tag, "checkArgs fail ,message is null");
        return false;
      } else {
        XueXiMediaMessage xueXiMediaMessage = this.mMediaMessage;
        return xueXiMediaMessage.checkArgs();
      }
    }
  }

  public static class Resp extends BaseResp {
    private static transient /* synthetic */ IpChange $ipChange;

    public Resp() {
    }

    public Resp(Bundle bundle) {
      fromBundle(bundle);
    }

    @Override
    // cn.alrebex.android.share.sharemodule.message.BaseResp
    public int getType() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "10282")) {
        return ((Number) ipChange.ipc$dispatch("10282", new Object[]{this})).intValue();
      }
      // Fixed response type 1, used by the base class when it writes the bundle.
      return 1;
    }

    @Override
    // cn.alrebex.android.share.sharemodule.message.BaseResp
    public void fromBundle(Bundle bundle) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "10241")) {
        ipChange.ipc$dispatch("10241", new Object[]{this, bundle});
      } else {
        super.fromBundle(bundle);
      }
    }

    @Override
    // cn.alrebex.android.share.sharemodule.message.BaseResp
    public void toBundle(Bundle bundle) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "10295")) {
        ipChange.ipc$dispatch("10295", new Object[]{this, bundle});
      } else {
        super.toBundle(bundle);
      }
    }

    @Override
    // cn.alrebex.android.share.sharemodule.message.BaseResp
    final boolean checkArgs() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "10224")) {
        return ((Boolean) ipChange.ipc$dispatch("10224", new Object[]{this})).booleanValue();
      }
      // No fields of its own to check, so validation passes.
      return true;
    }
  }
}
