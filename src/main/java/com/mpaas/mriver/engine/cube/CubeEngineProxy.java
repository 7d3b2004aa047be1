/*
 * Runs the Cube engine for an app node in a fixed order. setup initializes Cube once per process
 * on an urgent executor and then releases a one-shot latch. init, also on that executor, picks or
 * loads the main script and waits on the latch. It then builds an extra-info bundle and creates
 * the CKApp through CKAppFactory. createRender wraps whatever CKApp exists at that moment in an
 * NXCubeView. setup must be called, or init's task waits forever. onDestroy and createCkApp hand
 * over the CKApp under the instance lock.
 */
package com.mpaas.mriver.engine.cube;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.CubeQjs;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.k.controller.KTracerContainer;
import com.alipay.k.tracer.KTracer;
import com.antfin.cube.cubecore.api.CKApp;
import com.antfin.cube.platform.api.ICubeKitSDK;
import com.mpaas.mriver.engine.cube.utils.CubeUAUtil;
import com.mpaas.mriver.engine.cube.view.NXCubeView;

import java.util.concurrent.CountDownLatch;

public class CubeEngineProxy extends BaseEngineImpl {
    public static final String ENGINE_TYPE = "CUBE";

    /**
     * Counted down only in setup's wrapping callback. It has one count and is never re-armed, so
     * it gates a single setup/init pair.
     */
    private CountDownLatch setupLatch = new CountDownLatch(1);
    /**
     * Set on the setup thread before the latch is released. init reads it after its await, so a
     * failed setup becomes a failed init.
     */
    private volatile boolean setupFailed = false;

    /**
     * True when Cube was not yet set up at the moment setup was called. It reaches the app as
     * cubeFirstLaunch.
     */
    private boolean firstLaunch = true;

    /** 启动参数 */
    private InitParams initParams;

    /** 应用 Node */
    private App app;

    private String appId;

    /** Cube 引擎框架 */
    protected volatile CKApp ckapp;

    /** Set under the instance lock in onDestroy; an app created afterwards is destroyed at once. */
    private boolean destroyed = false;

    public static final String CUBE_TINY_APPID = "CubeKitTinyAppId";

    public static final String CUBE_FIRST_LAUNCH = "cubeFirstLaunch";

    public static final String STARTUP_PARAMS_KEY = "startupParams";

    public static final String DOCUMENT_URL = "documentUrl";

    public static final String USER_AGENT_KEY = "userAgent";
    /**
     * When true, init passes a null script instead of loading the main resource.
     */
    private boolean jsiWorker;

    /**
     * Reports through the callback exactly once: false if the factory throws or returns null, or
     * the engine is already destroyed, true otherwise. args is the extra-info bundle built in init.
     */
    private void createCkApp(final Node appNode, String appScript, Bundle args, Bundle extInfo, final EngineInitCallback callback) {
        CKApp created;
        try {
            created = CKAppFactory.create(appNode, appScript, args, initParams.startParams);
        } catch (Throwable t) {
            RVLogger.w("NebulaX.AriverEngine:CubeEngineProxy", "ckapp create failed ", t);
            callback.initResult(false, "cube init create app error");
            return;
        }
        boolean lateCreate;
        // The destroyed check and the ckapp assignment share onDestroy's lock. Either onDestroy
        // finds this app and destroys it, or this code finds destroyed set and destroys the app
        // itself.
        synchronized (this) {
            lateCreate = destroyed;
            if (!lateCreate) {
                ckapp = created;
            }
        }
        // A late app is torn down and nulled, so the null branch below reports failure.
        if (lateCreate && created != null) {
            created.onDestroy();
            created = null;
        }
        // Covers both a factory that returned null and an app discarded because the engine was
        // destroyed.
        if (created == null) {
            callback.initResult(false, "ckapp is null,cube init fail,appScript is null");

        } else {
            RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "nx create cube app success , UA=");
            callback.initResult(true, null);
        }

    }

    @Override
    public boolean isReady() {
        // Reflects the process-wide Cube flag, not whether this instance has created its app.
        return CubeSetup.isSetuped();
    }

    public CubeEngineProxy(String appId, Node node) {
        this(appId, node, false);
    }

    public CubeEngineProxy(String appId, Node app, boolean needJsiWorker) {
        super(appId, app);
        this.app = app.bubbleFindNode(App.class);
        this.appId = appId;
        this.jsiWorker = needJsiWorker;
        RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "cube engineProxy constructed,appId=" + appId
                + " needJsiWorker=" + needJsiWorker);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "cube engineProxy  destroy,appId=" + appId);

        // ckapp is swapped out under the lock and destroyed outside it. CKApp.onDestroy therefore
        // runs without the instance lock, and a racing createCkApp then sees destroyed.
        final CKApp toDestroy;
        synchronized (this) {
            destroyed = true;
            toDestroy = ckapp;
            ckapp = null;
        }
        if (toDestroy != null) {
            toDestroy.onDestroy();
        }
    }

    /**
     * getNode must be an App, or the cast throws and null is returned. When code cache is enabled,
     * the scene's ktoken is positive and a "kco" cache exists for this app id, version and URL, it
     * returns an empty string without loading. Any exception, including a null resource, yields
     * null.
     */
    private String loadScriptString(String resourceUrl, boolean mainDoc) {
        try {
            App appNode = (App) getNode();
            if (!appNode.getBooleanValue("disableCodecache"))
                if (BundleUtils.getLong(appNode.getSceneParams(), "ktoken", 0) > 0) {
                    boolean hasCodecache = CubeQjs.hasCodeCache(appNode.getAppId(), appNode.getAppVersion(),
                            resourceUrl, "kco");
                    RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy",
                            "loadScriptString :" + appNode.getAppId() + "," + appNode.getAppVersion() + "," + resourceUrl + ">" + hasCodecache);
                    if (hasCodecache) {
                        return "";
                    }
                }

            Resource resource = ExtensionPoint.as(ResourceLoadPoint.class)
                    .node(getNode()).create().load(ResourceLoadContext.newBuilder().uri(Uri.parse(resourceUrl))
                    .isMainDoc(mainDoc).originUrl(resourceUrl).sourceNode(getNode()).build());


            // Bytes are decoded with the platform default charset.
            return new String(resource.getBytes());
        } catch (Exception exp) {
            RVLogger.e("NebulaX.AriverEngine:CubeEngineProxy", "load script string exception ", exp);
        }
        return null;
    }

    /**
     * Reports through setupCallback exactly once. When Cube is already set up it reports success
     * without touching CubeSetup; a throwing setup reports failure.
     */
    private void setupCube(String v8lib, final EngineSetupCallback setupCallback) {
        RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "setupCube:" + v8lib);
        if (!CubeSetup.isSetuped()) {
            try {
                CubeSetup.setup(
                        v8lib,
                        null,
                        new ICubeKitSDK.CubeKitLoadListener() {
                        });
                setupCallback.setupResult(true, null);
            } catch (Throwable t) {
                RVLogger.e("NebulaX.AriverEngine:CubeEngineProxy", "cube setup exception ", t);
                setupCallback.setupResult(false, "cube setup fail");
            }

        } else {
            RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "cube has setuped,return ");
            setupCallback.setupResult(true, null);
        }
    }

    @Override
    public void setup(final Bundle setupParams, final Bundle extParams, final EngineSetupCallback callback) {
        // Selects the tracer: -1 when the node is not an App, else the scene's ktoken, defaulting
        // to 0.
        long token = -1;
        if (getNode() instanceof App) {
            App app = (App) getNode();
            token = app.getSceneParams().getLong("ktoken", 0);
        }
        final KTracer tracer = KTracerContainer.getNonNull(token);
        tracer.stub("OTHER_CK_INIT_START", false);
        // The flag is written before countDown, so init's thread sees it after its await. The
        // outer callback is called last.
        final EngineSetupCallback setupCallback = new EngineSetupCallback() {
            @Override
            public void setupResult(final boolean success, final String msg) {
                tracer.stub("OTHER_CK_INIT_END", false);
                RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "init result: "
                        + success + ", message: " + msg);
                if (!success) {
                    setupFailed = true;
                }
                setupLatch.countDown();
                callback.setupResult(success, msg);
            }
        };
        // Read on the calling thread before the async setup can change the flag.
        firstLaunch = !CubeSetup.isSetuped();
        ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
            @Override
            public void run() {
                RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "ignore uc, directly setup cube");
                setupCube("", setupCallback);
            }
        });
    }

    @Override
    public void init( final InitParams init, final EngineInitCallback callback) {
        super.init(init, callback);
        RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "cube engine start init ");

        // init must run before getStartParams, which reads this field without a null check.
        this.initParams = init;
        ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
            @Override
            public void run() {
                final long startTime = SystemClock.elapsedRealtime();

                final String appScript;

                final Bundle extInfo = new Bundle();

                // Example: enableCubeSPA set to any non-empty value, or enableCubeView equal to
                // "yes" in any case, gives a null script and passes the start "url" as
                // documentUrl. Otherwise a JSI worker gets a null script, and everyone else loads
                // mainResourceUrl as the main document.
                String keepAliveFlag = BundleUtils.getString(initParams.startParams, "enableCubeSPA");
                boolean enableCubeSPA = !TextUtils.isEmpty(keepAliveFlag);
                if (enableCubeSPA || "yes".equalsIgnoreCase(BundleUtils.getString(initParams.startParams, "enableCubeView"))) {
                    appScript = null;
                    extInfo.putString(DOCUMENT_URL, BundleUtils.getString(initParams.startParams, "url"));
                } else {
                    if(jsiWorker){
                        appScript = null;
                    }else{
                        appScript = loadScriptString(initParams.mainResourceUrl, true);
                    }
                }

                // Script loading happens before the wait, so it overlaps with setup. An interrupt
                // only prints the trace and falls through to the setupFailed check.
                try {
                    setupLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long waitTime = SystemClock.elapsedRealtime() - startTime;
                RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "await setupLock for " + waitTime);

                if (setupFailed) {
                    RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "deliver init fail because setupFailed!");
                    // No message is given for a setup failure.
                    callback.initResult(false, null);
                    return;
                }
                RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "isJsiWorker is " + jsiWorker);
                if (getNode() instanceof App && ((App) getNode()).getBooleanValue("disableCodecache"))
                    extInfo.putString("disableCodeCache", "1");

                // The bundle carries protocol 1, the main resource URL as the external app key,
                // the UA, the start params, the app id and the first-launch flag.
                extInfo.putInt("protocol", 1);
                extInfo.putString(
                        "CubeKitExternalAppKey", initParams.mainResourceUrl);
                String UA = CubeUAUtil.getUA();
                extInfo.putString(USER_AGENT_KEY, UA);
                extInfo.putBundle(
                        STARTUP_PARAMS_KEY, initParams.startParams);
                extInfo.putString(CUBE_TINY_APPID, getAppId());
                extInfo.putBoolean(CUBE_FIRST_LAUNCH, firstLaunch);
                RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "nx start create cube app , UA="
                        + UA);

                if (getNode() instanceof App) {
                    KTracerContainer.getNonNull(((App) getNode()).getSceneParams().getLong("ktoken", 0)).stub("OTHER_C_CKAPP_START");
                }
                // The built bundle goes in as args and reaches the factory. startParams fills
                // createCkApp's extInfo parameter.
                createCkApp(getNode(), appScript, extInfo, initParams.startParams, callback);
            }
        });
    }


    @Override
    public Render createRender(Activity activity, final Node renderNode,  CreateParams createParams) {
        Render render;

        RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "start create cube NXView");

        renderNode.bubbleFindNode(App.class);

        render = new NXCubeView(this,
                activity,
                renderNode, ckapp, createParams);

        RVLogger.d("NebulaX.AriverEngine:CubeEngineProxy", "finish create cube NXView");
        return render;
    }

    /**
     * This engine creates no workers.
     */
    @Override
    public Worker createWorker(Context context,
                        Node createContext,
                        String workerType,
                        String initUrl) {
        return null;
    }


    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getEngineType() {
        return ENGINE_TYPE;
    }

    public CKApp getCkapp() {
        return ckapp;
    }

    /**
     * Null before an app is created and after onDestroy.
     */
    @Override
    public String getInstanceId() {
        if (null != ckapp)

        {
            return ckapp.getAppInstanceId();
        }

        return null;
    }

    @Override
    public Bundle getStartParams() {
        return initParams.startParams;
    }
}
