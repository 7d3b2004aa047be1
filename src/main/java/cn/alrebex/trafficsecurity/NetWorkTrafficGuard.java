/*
 * Process-wide holder that sets up the security guard SDK components and, once they are ready,
 * registers the request and response interceptors with the gateway. updateConfig is the entry
 * point: it stores the config and, when the config is enabled, the environment is usable and setup
 * has not yet succeeded, it posts a task that runs initSecurity and then either registers the
 * interceptors or reports failure. initSecurity fills the two component fields and the plugin
 * version. Because of this, the getters can return null until hasInitSecurity reports true.
 */
package cn.alrebex.trafficsecurity;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.alrebex.gatewaycenter.GatewayCenter;
import cn.alrebex.gatewaycenter.utils.LogUtils;
import cn.alrebex.trafficsecurity.baxia.BaxiaRequestInterceptor;
import cn.alrebex.trafficsecurity.baxia.BaxiaResponseInterceptor;
import cn.alrebex.trafficsecurity.baxia.BaxiaSDKErrorBean;
import cn.alrebex.trafficsecurity.env.Env;
import cn.alrebex.trafficsecurity.monitor.TrafficMonitor;

import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.HashMap;
import java.util.Map;

public class NetWorkTrafficGuard {

  /**
   * Singleton created by init; it is volatile so that the double-checked locking there publishes a
   * fully built object.
   */
  private static volatile NetWorkTrafficGuard instance;

  private volatile TrafficConfig config;
  private volatile IUnifiedSecurityComponent unifiedSecurityComponent;
  private volatile IFCComponent ifcComponent;
  private volatile String bxVersion;
  private volatile boolean securityInitialized;

  public NetWorkTrafficGuard(@NonNull TrafficConfig config) {
    updateConfig(config);
  }

  private void initSecurity() {
    if (hasInitSecurity()) {
      return;
    }

    if (Env.instance().isErrorEvn()) {
      return;
    }

    try {
      SecurityGuardManager securityGuardManager =
          SecurityGuardManager.getInstance(Env.instance().getContext());
      unifiedSecurityComponent =
          securityGuardManager.getInterface(IUnifiedSecurityComponent.class);
      ifcComponent = securityGuardManager.getInterface(IFCComponent.class);
      // Both components are required. If either lookup returns null, the failure is reported to
      // TrafficMonitor and passed to AssertUtil, and the flag stays false.
      if (unifiedSecurityComponent != null && ifcComponent != null) {
        Map unifiedMap = new HashMap();
        unifiedSecurityComponent.init(unifiedMap);
        Map ifcInitMap = new HashMap();
        ifcInitMap.put("key_login_module", true);
        ifcComponent.setUp(Env.instance().getContext(), ifcInitMap);
        // The flag is set last, after both components are set up and the version is stored.
        this.bxVersion = ifcComponent.getFCPluginVersion();
        this.securityInitialized = true;
      } else {
        BaxiaSDKErrorBean
            sdkErrorBean = BaxiaSDKErrorBean.initError("the security service is null",
            "baxia_sdk_init_error");

        TrafficMonitor.commit(sdkErrorBean, "baxia_sdk_init_error");

        AssertUtil.fail(new IllegalStateException("the security service is null"));
      }
    } catch (Throwable throwable) {
      BaxiaSDKErrorBean
          bean = (new BaxiaSDKErrorBean(throwable)).setTag("baxia_sdk_init_error");
      // A SecException carries an SDK error code, which is logged and attached to the report;
      // other throwables are reported without one.
      if (throwable instanceof SecException) {
        SecException secException = (SecException) throwable;
        LogUtils.log("securityError:" + "Code:" + secException.getErrorCode() + "\n");
        bean.secErrorCode = String.valueOf(secException.getErrorCode());
      }
      TrafficMonitor.commit(bean, bean.tag);

      this.securityInitialized = false;
      AssertUtil.fail(throwable);
    }
  }

  public String getBxVersion() {
    return this.bxVersion;
  }

  public TrafficConfig getConfig() {
    // A null config, as stored by updateConfig(null), is replaced with DEFAULT on first read.
    if (this.config == null) {
      this.config = TrafficConfig.DEFAULT;
    }
    return this.config;
  }

  public IFCComponent getIFCComponent() {
    return this.ifcComponent;
  }

  public IUnifiedSecurityComponent getIUnifiedSecurityComponent() {
    return this.unifiedSecurityComponent;
  }

  /**
   * The config is used only when this call creates the instance; later calls return the existing
   * one and ignore the argument.
   */
  public static NetWorkTrafficGuard init(@NonNull TrafficConfig config) {
    if (instance == null) {
      synchronized (NetWorkTrafficGuard.class) {
        if (instance == null) {
          instance = new NetWorkTrafficGuard(config);
        }
      }
    }

    return instance;
  }

  public static NetWorkTrafficGuard instance() {
    if (instance == null) {
      init(TrafficConfig.DEFAULT);
    }
    return instance;
  }

  public boolean hasInitSecurity() {
    return this.securityInitialized && unifiedSecurityComponent != null
        && ifcComponent != null;
  }

  /**
   * Stores the new config in every case. It returns without scheduling setup when the config is
   * null or disabled, when the environment reports an error, or when setup already succeeded.
   */
  public synchronized void updateConfig(TrafficConfig config) {
    this.config = config;
    if (this.config == null) {
      return;
    }

    if (!this.config.isEnable()) {
      return;
    }
    if (Env.instance().isErrorEvn()) {
      Log.e("NetWorkTrafficGuard", "the NetWorkTrafficGuard Env has not init!!!");
      return;
    }

    if (securityInitialized) {
      return;
    }

    ThreadManager.post(0, new Runnable() {
      @Override
      public void run() {
        initSecurity();
        // Interceptors are registered only after the components are confirmed ready, so they are
        // not installed when setup fails.
        if(hasInitSecurity()){
          GatewayCenter.instance().registerRequestInterceptor(BaxiaRequestInterceptor.class);
          GatewayCenter.instance().registerResponseInterceptor(BaxiaResponseInterceptor.class);
        }else {
          AssertUtil.fail("NetWorkTrafficGuard Init Error");
        }
      }
    });
  }
}
