/*
 * Hosts a KeepAliveActivityProxy so an app's fragments and state can outlive the activity that
 * shows them. In onCreate the activity either adopts a proxy stored in KeepAliveInfoStore under
 * its class name (only when the intent sets the keep-alive flag) or builds a new one. Either way
 * it swaps the fragment host by reflection so fragments bind to the proxy, then records the
 * pairing in the store. Lifecycle, input and result callbacks are forwarded to the proxy if one is
 * set. finishAndKeepAlive closes the activity, and the following onStop detaches the proxy so a
 * later activity of the same class can take it over.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;

import java.lang.reflect.Field;

@SuppressLint("Registered")
public class FragmentKeepAliveBase extends FragmentActivity {

  /**
   * Each SingletonActivityN only calls up to its base; being a separate class gives it its own
   * getClass().getName() key in KeepAliveInfoStore, so up to five kept-alive proxies can be looked
   * up independently.
   */
  public static class SingletonActivity1 extends KeepAliveActivityBase {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }
  }

  public static class SingletonActivity2 extends KeepAliveActivityBase {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }
  }

  public static class SingletonActivity3 extends KeepAliveActivityBase {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }
  }

  public static class SingletonActivity4 extends KeepAliveActivityBase {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }
  }

  public static class SingletonActivity5 extends KeepAliveActivityBase {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }
  }

  /**
   * Adds a step to the inherited onResume, which has already forwarded onResume to the proxy: any
   * scheduled destroy of the proxy's kept-alive app is cancelled once the activity is back in the
   * foreground.
   */
  public static class KeepAliveActivityBase extends FragmentKeepAliveBase {
    @Override
    protected void onResume() {
      super.onResume();
      if (proxy != null){
        MRKeepAliveUtil.cancelDestroyAfterKeepAlive(proxy.getApp());
      }
    }
  }


  /**
   * Null until onCreate assigns it, and stays null if setup is not initialized or the proxy
   * constructor throws. onStop clears it after a keep-alive finish, so every forwarding method
   * checks it first.
   */
  protected KeepAliveActivityProxy proxy;
  /**
   * Set only by finishAndKeepAlive and read in onStop to tell a keep-alive finish from an ordinary
   * one; onStop resets it.
   */
  private boolean finishedForKeepAlive = false;


  // Swaps the fragment host of the fragment manager and the fragment controller for one bound to the proxy.
  private void replaceFragmentHost(KeepAliveActivityProxy proxy) {
    // If the first block succeeds, the same host object is installed in both the fragment manager
    // and the controller. If it fails, the second block wraps the controller's own callback
    // instead.
    KeepAliveFragmentHost fragmentHost = null;

    // Each block catches its own failure, so a missing private field in one target does not stop
    // the swap in the other.
    try {
      // getDeclaredField only searches the runtime class of the manager itself, not its
      // superclasses.
      Field mHostField = getSupportFragmentManager().getClass().getDeclaredField("mHost");
      mHostField.setAccessible(true);
      FragmentHostCallback hostCallback = (FragmentHostCallback) mHostField.get(getSupportFragmentManager());
      fragmentHost = new KeepAliveFragmentHost(proxy, hostCallback);
      mHostField.set(getSupportFragmentManager(), fragmentHost);
    } catch (Throwable throwable) {
      RVLogger.w("NebulaActivity", "", throwable);
    }

    try {
      Field mFragmentsField = FragmentActivity.class.getDeclaredField("mFragments");
      mFragmentsField.setAccessible(true);
      FragmentController controller = (FragmentController) mFragmentsField.get(this);
      Field mHostField = FragmentController.class.getDeclaredField("mHost");
      mHostField.setAccessible(true);
      FragmentHostCallback hostCallback = (FragmentHostCallback) mHostField.get(controller);
      mHostField.set(controller, fragmentHost != null ? fragmentHost : new KeepAliveFragmentHost(proxy, hostCallback));
    } catch (Throwable throwable) {
      RVLogger.w("NebulaActivity", "", throwable);
    }
  }

  /**
   * Expects onCreate to have set proxy, since there is no null check here. The flag is set after
   * super.finish so that the later onStop sees it together with isFinishing().
   */
  public final void finishAndKeepAlive(){
    proxy.moveBackForKeepAlive();
    super.finish();
    finishedForKeepAlive = true;
  }

  /**
   * Closes only this activity; unlike finish(), nothing is forwarded to the proxy.
   */
  public final void finishActivity() {
    super.finish();
  }


  @Override
  public void finish() {
    // Closes the activity first, then lets the proxy finish as well.
    super.finish();
    if (proxy != null) {
      proxy.finish();
    }
  }

  @Override
  public void finishAndRemoveTask() {
    super.finishAndRemoveTask();
    if (proxy != null) {
      proxy.finishAndRemoveTask();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (proxy != null) {
      proxy.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * super is not called, so back handling is left entirely to the proxy; without a proxy, back
   * does nothing.
   */
  @Override
  public void onBackPressed() {
    if (proxy != null) {
      proxy.onBackPressed();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (proxy != null) {
      proxy.onConfigurationChanged(newConfig);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Before setup has run, the task is removed at once and no proxy is made, so all forwarding
    // methods do nothing.
    if (!MRSetupComposer.initialized) {
      finishAndRemoveTask();
      return;
    }

    if (getIntent() != null) {
      StartClientBundle bundle = (StartClientBundle) BundleUtils.getParcelable(getIntent().getExtras(), "ariverStartBundle");
      if (bundle != null) {
        RVLogger.d("NebulaActivity", "sceneParams: " + BundleUtils.getBoolean(bundle.sceneParams, "needWaitIpc", false) + " " + BundleUtils.getLong(bundle.sceneParams, "ariverStartClientTime", 0L));
      }
    }

    RVLogger.d("NebulaActivity", "onCreate: ");

    try {
      KeepAliveActivityProxy existedProxy = null;

      // A stored proxy is looked up only when the intent asks for single keep-alive; otherwise a
      // new proxy is always built.
      if (getIntent() != null && getIntent().getBooleanExtra("mr_single_keep_alive", false))
        existedProxy = KeepAliveInfoStore.findProxy(getClass().getName());


      if (existedProxy != null) {
        // If the stored proxy is still attached to a live activity, this duplicate removes its
        // task rather than sharing the proxy.
        if (existedProxy.getRealActivity() != null) {
          RVLogger.d("NebulaActivity", "onCreate: isAlive");
          finishAndRemoveTask();
          return;
        }

        // The order matters: attach this activity, then swap the fragment host so it points at the
        // proxy before fragments are restored, then deliver the intent as a new intent instead of
        // running proxy.onCreate, then re-save the pairing.
        proxy = existedProxy;
        RVLogger.d("NebulaActivity", "onCreate: mActivityProxy not null");
        proxy.setActivity(this);
        RVLogger.d("NebulaActivity", "onCreate: reflectSetHostActivity");
        replaceFragmentHost(proxy);
        RVLogger.d("NebulaActivity", "onCreate: restoreFragment");
        proxy.restoreFragment();
        RVLogger.d("NebulaActivity", "onCreate: onNewIntent");
        proxy.onNewIntent(getIntent());
        RVLogger.d("NebulaActivity", "onCreate: saveKeepAliveInfo");
        KeepAliveInfoStore.saveKeepAliveInfo(this, proxy);
        RVLogger.d("NebulaActivity", "onCreate: after saveKeepAliveInfo");

        return;
      }
    } catch (Throwable throwable) {
      // A failure anywhere in the reuse path is logged and falls through to building a fresh proxy
      // below.
      RVLogger.w("NebulaActivity", "", throwable);
    }

    try {
      RVLogger.d("NebulaActivity", "onCreate: new mActivityProxy");
      // On a fresh proxy, onCreate receives the saved state, which the reuse path never passes on.
      proxy = new KeepAliveActivityProxy(this);

      replaceFragmentHost(proxy);

      RVLogger.d("NebulaActivity", "onCreate: mActivityProxy.onCreate");
      proxy.onCreate(savedInstanceState);

      KeepAliveInfoStore.saveKeepAliveInfo(this, proxy);
      RVLogger.d("NebulaActivity", "onCreate: after save keepalive info");
    } catch (Throwable throwable) {
      RVLogger.w("NebulaActivity", "", throwable);
    }
  }

  @Override
  protected void onDestroy() {
    // The proxy is torn down before the activity's own onDestroy. Any exception from either is
    // logged rather than thrown.
    try {
      if (proxy != null) {
        proxy.onDestroy();
      }
      super.onDestroy();
    } catch (Throwable throwable) {
      RVLogger.w("NebulaActivity", "", throwable);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (proxy != null) {
      // The key result comes only from the proxy. Without a proxy it is false, and super.onKeyDown
      // is never called.
      return proxy.onKeyDown(keyCode, event);
    }
    return false;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (proxy != null) {
      proxy.onNewIntent(intent);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (proxy != null) {
      proxy.onPause();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (proxy != null) {
      proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (proxy != null) {
      proxy.onResume();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (proxy != null) {
      proxy.onStop();
    }

    RVLogger.d("NebulaActivity", "onStop: " + finishedForKeepAlive + " " + isFinishing() + " " + proxy);

    // This runs only after finishAndKeepAlive while the activity is really finishing. The proxy
    // runs its exit checks and is detached from this activity, and this instance drops its
    // reference.
    if (finishedForKeepAlive && isFinishing()) {
      if (proxy != null) {
        proxy.checkWhenExit();
        proxy.setActivity(null);
      }
      proxy = null;
      finishedForKeepAlive = false;
    }
  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
    if (proxy != null) {
      proxy.onUserInteraction();
    }
  }

  @Override
  protected void onUserLeaveHint() {
    super.onUserLeaveHint();
    if (proxy != null) {
      proxy.onUserLeaveHint();
    }
  }
}
