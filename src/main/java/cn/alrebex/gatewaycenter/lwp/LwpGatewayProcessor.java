/*
 * Plugs the gateway's interceptors into the LWP client. Each call fetches the current request or
 * response interceptor list from the GateWayFactory singleton rather than caching it.
 */
package cn.alrebex.gatewaycenter.lwp;

import cn.alrebex.gatewaycenter.fatory.GateWayFactory;

import com.selrovel.idl.client.interceptor.IRequestInterceptor;
import com.selrovel.idl.client.interceptor.IResponseInterceptor;
import com.selrovel.idl.client.plugin.plugins.IGatewayProcessor;

import java.util.List;

public class LwpGatewayProcessor implements IGatewayProcessor {

    @Override
    public List<IRequestInterceptor> requestInterceptors() {
        return GateWayFactory.instance().lwpRequestInterceptors();
    }

    @Override
    public List<IResponseInterceptor> responseInterceptors() {
        return GateWayFactory.instance().lwpResponseInterceptors();
    }
}
