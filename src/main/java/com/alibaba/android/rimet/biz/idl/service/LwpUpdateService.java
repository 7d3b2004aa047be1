/*
 * Offers one lazily created instance that checks for an update by sending an empty
 * AppGrayRequestModel to the UserIService appGray call. The listener is wrapped in a request
 * handler whose convertDo passes the model through unchanged, so the listener gets what the
 * service returns. A non-null $ipChange takes over getInstance, checkLwpUpdate and the handler's
 * convertDo.
 */
package com.alibaba.android.rimet.biz.idl.service;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.rimet.biz.idl.rpc.ILwpUpdateService;
import com.alibaba.android.update.idl.models.AppGrayModel;
import com.alibaba.android.update.idl.service.UserIService;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

public class LwpUpdateService implements ILwpUpdateService {
    public static transient volatile IpChange $ipChange;
    /**
     * volatile lets other threads see a fully built instance once the reference is published by
     * the double-checked locking below.
     */
    private static volatile LwpUpdateService sInstance;

    private LwpUpdateService() {
    }

    public static LwpUpdateService getInstance() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            Object[] args = new Object[0];
            return (LwpUpdateService) change.ipc$dispatch("getInstance.()Lcom/alibaba/android/rimet/biz/idl/service/LwpUpdateService;", args);
        } else {
            // The outer check skips the lock after creation. The inner check under the lock stops
            // two threads racing on the first call from each building an instance.
            if (sInstance == null) {
                synchronized (LwpUpdateService.class) {
                    if (sInstance == null) {
                        sInstance = new LwpUpdateService();
                    }
                }
            }

            return sInstance;
        }
    }

    public void checkLwpUpdate(ApiEventListener<AppGrayModel> apiEventListener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            Object[] args = new Object[]{this, apiEventListener};
            change.ipc$dispatch("checkLwpUpdate.(Lcom/alibaba/android/dingtalkbase/rpc/ApiEventListener;)V", args);
        } else {
            RPCRequsetHandlerExt<AppGrayModel, AppGrayModel> appGrayRequestHandler = new RPCRequsetHandlerExt<AppGrayModel, AppGrayModel>(apiEventListener) {
                public static transient volatile IpChange $ipChange;

                public AppGrayModel convertDo(AppGrayModel appGrayModel) {
                    IpChange convertChange = $ipChange;
                    if (convertChange != null && convertChange instanceof IpChange) {
                        Object[] args = new Object[]{this, appGrayModel};
                        return (AppGrayModel) convertChange.ipc$dispatch("convertDo.(Lcom/alibaba/android/user/idl/models/AppGrayModel;)Lcom/alibaba/android/user/idl/models/AppGrayModel;", args);
                    } else {
                        return appGrayModel;
                    }
                }
            };

            UserIService userIService = ServiceFactory.get(UserIService.class);
            // A new request model is built for every call, with no fields set here.
            userIService.appGray(new com.alibaba.android.update.idl.models.AppGrayRequestModel(), appGrayRequestHandler);
        }
    }
}
