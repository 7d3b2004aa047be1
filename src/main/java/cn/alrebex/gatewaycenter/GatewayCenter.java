/*
 * Process-wide entry point for the gateway. The first call to instance() builds the single
 * GatewayCenter, and its constructor registers the gateway processor with PluginManager, plus the
 * push processor outside release mode. The three service methods only forward to the
 * GateWayFactory singleton, so what is registered here shows up in the interceptor lists that
 * factory builds later.
 */
package cn.alrebex.gatewaycenter;

import cn.alrebex.gatewaycenter.fatory.GateWayFactory;
import cn.alrebex.gatewaycenter.fatory.IInjectFactory;
import cn.alrebex.gatewaycenter.lwp.LwpGatewayProcessor;
import cn.alrebex.gatewaycenter.push.PushProcessorImpl;
import cn.alrebex.gatewaycenter.request.ICallInterceptor;
import cn.alrebex.gatewaycenter.response.IResponseInterceptor;
import cn.alrebex.gatewaycenter.utils.LogUtils;

import com.alibaba.doraemon.Doraemon;
import com.selrovel.idl.client.plugin.PluginManager;
import com.selrovel.idl.client.plugin.plugins.IGatewayProcessor;
import com.selrovel.idl.client.plugin.plugins.IPushProcessor;

public class GatewayCenter implements IGatewayService{
    /**
     * Holder idiom: InstanceHolder is loaded, and the constructor run, only on the first call, and
     * JVM class initialization makes that happen once even across threads.
     */
    public static GatewayCenter instance(){
        return InstanceHolder.instance;
    }

    @Override
    public void injectFactory(IInjectFactory injectFactory) {
        GateWayFactory.instance().addInjectFactory(injectFactory);
    }


    private static final class InstanceHolder{
        static final GatewayCenter instance = new GatewayCenter();
    }

    private GatewayCenter(){
        PluginManager.setService(IGatewayProcessor.class,new LwpGatewayProcessor());

        // The push processor is installed only when the running mode is not release.
        if(Doraemon.getRunningMode() != Doraemon.MODE_RELEASE){
            PluginManager.setService(IPushProcessor.class,new PushProcessorImpl());
        }

        LogUtils.log("GatewayCenter Init");
    }

    @Override
    public void registerRequestInterceptor(Class<? extends ICallInterceptor> requestInterceptor) {
        GateWayFactory.instance().registerRequestInterceptor(requestInterceptor);
    }

    @Override
    public void registerResponseInterceptor(Class<? extends IResponseInterceptor> responseInterceptor) {
        GateWayFactory.instance().registerResponseInterceptor(responseInterceptor);
    }


}
