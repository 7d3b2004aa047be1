/*
 * Fetches configuration entries for a list of topics from a remote service and turns each returned
 * model into a plain config object for the caller's listener. getConf wraps the listener in a
 * request handler, and the handler's convertDo copies data, version and topic from each model
 * before the listener sees the result. Each method other than the constructor first checks the
 * static $ipChange hook and, when it is set, passes its receiver and arguments to it instead of
 * running its own body. With no hook set, log does nothing.
 */
package com.alibaba.android.rimet.biz.idl.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.rimet.biz.idl.model.CsConfigModel;
import com.alibaba.android.rimet.biz.idl.model.CsTopicModel;
import com.alibaba.android.rimet.biz.idl.service.CsConfigIService;
import com.alibaba.android.rimet.biz.object.CsConfigObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class CsConfigAPIImpl implements CsConfigAPI {
    /**
     * When non-null, each method hands its receiver and arguments to this object's ipc$dispatch,
     * keyed by a method signature string, and skips the rest of its body.
     */
    public static transient volatile IpChange $ipChange;

    public CsConfigAPIImpl() {
    }

    public void log(Integer type, Integer category, ApiEventListener<Void> listener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            Object[] args = new Object[]{this, type, category, listener};
            change.ipc$dispatch("log.(Ljava/lang/Integer;Ljava/lang/Integer;Lcom/alibaba/android/dingtalkbase/rpc/ApiEventListener;)V", args);
        }
    }

    public void getConf(List<CsTopicModel> topic, ApiEventListener<List<CsConfigObject>> listener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            Object[] args = new Object[]{this, topic, listener};
            change.ipc$dispatch("getConf.(Ljava/util/List;Lcom/alibaba/android/dingtalkbase/rpc/ApiEventListener;)V", args);
        } else if (topic != null && topic.size() != 0) {
            RPCRequsetHandlerExt<List<CsConfigModel>, List<CsConfigObject>> handler = new RPCRequsetHandlerExt<List<CsConfigModel>, List<CsConfigObject>>(listener) {
                public static transient volatile IpChange $ipChange;

                public List<CsConfigObject> convertDo(List<CsConfigModel> models) {
                    IpChange innerChange = $ipChange;
                    Object list;
                    if (innerChange != null && innerChange instanceof IpChange) {
                        Object[] args = new Object[]{this, models};
                        list = innerChange.ipc$dispatch("convertDo.(Ljava/util/List;)Ljava/util/List;", args);
                    } else {
                        ArrayList<CsConfigObject> result = new ArrayList<CsConfigObject>();
                        // A null model list gives an empty result rather than null, so the
                        // listener always receives a list.
                        if (models != null) {
                            for (CsConfigModel model : models) {
                                // Null entries are skipped, so the result can be shorter than the
                                // input: for example, [a, null, b] yields two config objects.
                                if (model != null) {
                                    CsConfigObject configObject = new CsConfigObject();
                                    configObject.data = model.data;
                                    configObject.version = model.version;
                                    configObject.topic = model.topic;
                                    result.add(configObject);
                                }
                            }
                        }
                        list = result;
                    }
                    return (List<CsConfigObject>) list;
                }
            };
            CsConfigIService service = ServiceFactory.get(CsConfigIService.class);
            // If no service is registered, the request is dropped and the listener hears nothing.
            if (service != null) {
                service.getConf(topic, handler);
            }
        }
    }
}
