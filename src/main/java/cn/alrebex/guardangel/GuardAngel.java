/*
 * Lazily creates one instance that links the gateway, the network traffic guard and the security
 * API manager through a shared ConfigPackage. Building the instance starts the gateway and pushes
 * default traffic and security API settings, so both modules work before any configuration
 * arrives. setConfig swaps the package, initialises Env and propagates both settings; updateConfig
 * stores one entry and propagates again. The mutators are synchronized, and the field is volatile
 * for readers.
 */
package cn.alrebex.guardangel;

import cn.alrebex.gatewaycenter.GatewayCenter;
import cn.alrebex.gatewaycenter.IGatewayService;
import cn.alrebex.guardangel.config.ConfigPackage;
import cn.alrebex.securityapimanager.SecurityApiManager;
import cn.alrebex.securityapimanager.config.SecurityApiConfig;
import cn.alrebex.trafficsecurity.NetWorkTrafficGuard;
import cn.alrebex.trafficsecurity.TrafficConfig;
import cn.alrebex.trafficsecurity.env.Env;

/**
 * 守护天使，负责各种安全保障
 */
public class GuardAngel {

    /**
     * Holder idiom: the instance is built on the first call to instance(), and JVM class
     * initialisation ensures this happens exactly once.
     */
    private static final class InstanceHolder {
        static final GuardAngel instance = new GuardAngel();
    }


    private volatile ConfigPackage config = ConfigPackage.DEFAULT;

    private TrafficConfig getTrafficConfig() {
        if (config == null) {
            return TrafficConfig.DEFAULT;
        }
        return config.getConfig(TrafficConfig.class, TrafficConfig.DEFAULT);
    }

    private void updateSecurityApiConfig(){
        // This needs config to be non-null. setConfig skips this call for null, and updateConfig
        // resets config first. isRelease is written onto the returned object, which is
        // SecurityApiConfig.DEFAULT itself when none is stored.
        SecurityApiConfig securityApiConfig = config.getConfig(SecurityApiConfig.class, SecurityApiConfig.DEFAULT);
        if(securityApiConfig != null) {
            //根据debug模式，先赋值
            securityApiConfig.isRelease = !Env.instance().isLogEnable();
        }
        SecurityApiManager.updateConfig(securityApiConfig);
    }

    /**
     * @return 单例实例
     */
    public static GuardAngel instance() {
        return InstanceHolder.instance;
    }

    /**
     * 网关中台，负责数据在端、云的传输
     */
    public IGatewayService gateWay() {
        return GatewayCenter.instance();
    }

    /**
     * 配置参数，请在APP启动之初，尽快声明应用的各类配置
     *
     * @param pkg 配置包
     */
    public synchronized void setConfig(ConfigPackage pkg) {
        this.config = pkg;
        //配置初始化
        if (config != null) {
            //先初始化环境
            Env.instance().init(pkg.getContext());
            //然后使用环境初始化的日志开关信息填充安全包模块参数
            updateConfig(TrafficConfig.class, getTrafficConfig());
            // Repeats what updateConfig just did. Env must already be initialised, because
            // isRelease comes from its log switch.
            updateSecurityApiConfig();

        }
    }

    /**
     * @param name  配置名
     * @param value 配置值
     */
    public synchronized <T> void updateConfig(Class<?> name, T value) {
        if (config != null) {
            config.config(name, value);
        } else {
            // With no package, the passed value is dropped rather than stored, and later calls
            // write into the shared ConfigPackage.DEFAULT.
            config = ConfigPackage.DEFAULT;
        }
        //将流量配置同步到流量安全模块
        NetWorkTrafficGuard.instance().updateConfig(getTrafficConfig());
        //更新securityAPI模块的配置信息
        updateSecurityApiConfig();
    }


    private GuardAngel() {
        //强制初始化网关
        gateWay();
        //必须先初始化，但业务可能会在config之前介入，所以也必须添加默认的配置
        NetWorkTrafficGuard.init(getTrafficConfig());
        //初始化一份默认的配置
        updateSecurityApiConfig();
    }

}
