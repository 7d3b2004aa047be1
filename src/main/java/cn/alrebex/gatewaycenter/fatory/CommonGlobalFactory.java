/*
 * Shared inject factory that holds interceptor instances added at runtime, and GateWayFactory
 * places it first in its factory list. Each add checks a set for duplicates and appends to a list
 * that keeps insertion order, and the create methods return that live list.
 */
package cn.alrebex.gatewaycenter.fatory;

import cn.alrebex.gatewaycenter.request.ICallInterceptor;
import cn.alrebex.gatewaycenter.response.IResponseInterceptor;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class CommonGlobalFactory implements IInjectFactory{
    public static CommonGlobalFactory instance(){
        return CommonFactoryHolder.instance;
    }

    private static final class CommonFactoryHolder{
        static final CommonGlobalFactory instance = new CommonGlobalFactory();
    }

    /**
     * The sets only reject an instance already added (by equals); the lists below carry the order
     * callers see.
     */
    private Set<ICallInterceptor> requestInterceptorSet = new CopyOnWriteArraySet<ICallInterceptor>();
    private Set<IResponseInterceptor> responseInterceptorSet = new CopyOnWriteArraySet<IResponseInterceptor>();

    private List<ICallInterceptor> requestInterceptors = new CopyOnWriteArrayList<ICallInterceptor>();
    private List<IResponseInterceptor> responseInterceptors = new CopyOnWriteArrayList<IResponseInterceptor>();

    /**
     * synchronized makes the set check and the list append one step, so two threads adding the
     * same instance cannot both append it.
     */
    public synchronized void addRequestInterceptors(ICallInterceptor requestInterceptor){
        if (requestInterceptorSet.add(requestInterceptor)){
            requestInterceptors.add(requestInterceptor);
        }
    }

    public synchronized void addResponseInterceptors(IResponseInterceptor responseInterceptor){
        if (responseInterceptorSet.add(responseInterceptor)){
            responseInterceptors.add(responseInterceptor);
        }
    }

    /**
     * Returns the stored list itself, so later adds appear in it; CopyOnWriteArrayList lets
     * callers iterate while adds happen.
     */
    @Override
    public List<ICallInterceptor> createRequestInterceptors() {
        return requestInterceptors;
    }

    @Override
    public List<IResponseInterceptor> createResponseInterceptors() {
        return responseInterceptors;
    }
}
