/*
 * Holds process-wide Cube start-up state in static flags. cubePreInit runs AntCube.preinit with
 * log and performance adapters and skips once preInited is set. setup builds a CubeInitConfig
 * wiring the adapter handlers, the V8 path, framework bytes and preset script, then calls
 * AntCube.init. setup does not check setuped itself; CubeEngineProxy calls isSetuped first. Both
 * flags are set only after the AntCube call returns, so a throw leaves them false and a later call
 * runs again.
 */
package com.mpaas.mriver.engine.cube;

import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antcube.AntCube;
import com.alipay.mobile.antcube.handler.CKConfigHandler;
import com.antfin.cube.cubebridge.api.CubeInitConfig;
import com.antfin.cube.platform.api.ICubeKitSDK;
import com.mpaas.mriver.engine.cube.adaptor.EventHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.ExceptionHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.HttpHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.ImageLoaderHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.LogHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.NXICKJsApiHandler;
import com.mpaas.mriver.engine.cube.adaptor.PerformanceHandlerAdapter;

public class CubeSetup {

    private volatile static boolean  preInited = false;

    private static boolean           setuped   = false;



    public static void cubePreInit(ICubeKitSDK.CubeKitLoadListener loadListener) {
        if (preInited) {
            return;
        }

        RVLogger.d("NebulaX.AriverEngine:CubeSetup","cubepreinit ");
        AntCube.preinit("",new LogHandlerAdapter(), new PerformanceHandlerAdapter(),loadListener);
        preInited = true;

    }

    public static boolean isSetuped() {
        return setuped;
    }

    /**
     * CubeEngineProxy passes an empty v8Lib and null framework bytes.
     */
    public static void setup(String v8Lib, byte[] jsfwpackage, ICubeKitSDK.CubeKitLoadListener loadListener) {

        RVLogger.d("NebulaX.AriverEngine:CubeSetup","start setup cube version: "+AntCube.getVersion());
        CubeInitConfig.Builder builder = new CubeInitConfig.Builder();
        builder.setJsApiHandler(new NXICKJsApiHandler()).setImageLoaderHandler(new ImageLoaderHandlerAdapter())
                .setRequestHandler(new HttpHandlerAdapter()).setExceptionHandler(new ExceptionHandlerAdapter())
                .setV8LibraryPath(v8Lib).setFrameworkBytes(jsfwpackage).setLogHandler(new LogHandlerAdapter())
                .setPerformanceHandler(new PerformanceHandlerAdapter()).setEventHandler(new EventHandlerAdapter())
                .setConfigHandler(new CKConfigHandler())
                .setPresetScript(EngineUtils.getClientExtendConfig());
        AntCube.init(builder.build(), loadListener);
        // Read by CubeEngineProxy to decide first launch, readiness and whether to skip setup.
        setuped = true;
    }

}
