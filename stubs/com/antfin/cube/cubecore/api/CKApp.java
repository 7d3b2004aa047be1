/*
 * Stand-in for com.antfin.cube.cubecore.api.CKApp (Cube native render engine, the maker's SDK; a host, not served): one app instance of the engine and its pages. The engine's script VM is the host's: what an app's script asks of the host (a URL) is handed to the handlers the engine was set up with (AntCube.init), with the app's own instance id in the parameters, as the engine does.
 */
package com.antfin.cube.cubecore.api;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.antcube.AntCube;
import com.antfin.cube.cubebridge.api.CubeInitConfig;
import com.antfin.cube.platform.handler.ICKRequestHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CKApp {
    private static final AtomicInteger IDS = new AtomicInteger(1);

    private final String rawInstanceId = String.valueOf(IDS.getAndIncrement());
    private final String script;
    private final Bundle extInfo;
    private volatile boolean destroyed;

    public CKApp(String script, Bundle extInfo) {
        this.script = script;
        this.extInfo = extInfo;
    }

    /** The id the host looks the app's engine up by. */
    public String getAppInstanceId() {
        return AntCube.wrapAppId(rawInstanceId);
    }

    public String getScript() {
        return script;
    }

    public Bundle getExtInfo() {
        return extInfo;
    }

    public CKView createPage(Context context, String url, int width, int height, Bundle options) {
        return new CKView(context, this, url);
    }

    public void onDestroy() {
        destroyed = true;
    }

    /** The app's script fetches a URL (relative to the app's host or absolute). */
    public void request(final String url, String method, byte[] body, ICKRequestHandler.ICKOnHttpListener listener) {
        final Map<String, Object> params = new HashMap<>();
        params.put("PARAM_KEY_APP_INSTANCE", rawInstanceId);
        config().requestHandler.sendRequest(new ICKRequestHandler.ICKHttpRequest() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public String getMethod() {
                return method == null ? "GET" : method;
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public int getTimeouts() {
                return 30000;
            }

            @Override
            public Map<String, Object> getParameters() {
                return params;
            }
        }, listener);
    }

    String rawInstanceId() {
        return rawInstanceId;
    }

    CubeInitConfig config() {
        if (destroyed || AntCube.getConfig() == null) {
            throw new IllegalStateException("cube app not running");
        }
        return AntCube.getConfig();
    }
}
