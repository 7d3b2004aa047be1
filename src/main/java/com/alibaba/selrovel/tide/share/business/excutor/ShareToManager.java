package com.alibaba.selrovel.tide.share.business.excutor;

import android.content.Context;

import com.alibaba.selrovel.tide.share.business.excutor.common.Constants;
import com.alibaba.selrovel.tide.share.business.excutor.sina.SinaWeiboExecutor;

/**
 * Holds the app's share settings and the executors that hand a share to WeChat or Weibo.
 * init must run before getInstance is used.
 */
public final class ShareToManager {

    private static volatile ShareToManager instance;

    private final Context context;
    private final Constants constants;
    private WeiXinExecutor weiXinExecutor;
    private SinaWeiboExecutor sinaExecutor;

    private ShareToManager(Context context, Constants constants) {
        this.context = context;
        this.constants = constants;
    }

    /**
     * Sets up the manager once; later calls keep the first settings.
     */
    public static synchronized void init(Context context, Constants constants) {
        if (instance == null && context != null && constants != null) {
            instance = new ShareToManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context, constants);
        }
    }

    public static ShareToManager getInstance() {
        ShareToManager m = instance;
        if (m == null) {
            throw new IllegalStateException("ShareToManager.init was not called");
        }
        return m;
    }

    public Context getContext() {
        return context;
    }

    public Constants getConstants() {
        return constants;
    }

    public synchronized WeiXinExecutor getWeiXinExecutor() {
        if (weiXinExecutor == null) {
            weiXinExecutor = new WeiXinExecutor(context, constants.getWXAppID());
        }
        return weiXinExecutor;
    }

    /**
     * The Weibo executor, bound to the context that starts the share screen.
     */
    public synchronized SinaWeiboExecutor getSinaExecutor(Context activityContext) {
        if (sinaExecutor == null) {
            sinaExecutor = new SinaWeiboExecutor(context, constants.getSInaAppKey());
        }
        sinaExecutor.setActivityContext(activityContext);
        return sinaExecutor;
    }
}
