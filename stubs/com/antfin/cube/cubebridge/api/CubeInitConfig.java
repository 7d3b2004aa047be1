/*
 * Stand-in for com.antfin.cube.cubebridge.api.CubeInitConfig (Cube native render engine, the maker's SDK; a host, not served): the host app's handlers and settings the engine is set up with.
 */
package com.antfin.cube.cubebridge.api;

import com.alipay.mobile.antcube.handler.CKConfigHandler;
import com.antfin.cube.platform.handler.ICKEventListener;
import com.antfin.cube.platform.handler.ICKExceptionHandler;
import com.antfin.cube.platform.handler.ICKImageHandler;
import com.antfin.cube.platform.handler.ICKJsApiHandler;
import com.antfin.cube.platform.handler.ICKLogHandler;
import com.antfin.cube.platform.handler.ICKPerformanceHandler;
import com.antfin.cube.platform.handler.ICKRequestHandler;

public class CubeInitConfig {
    public ICKJsApiHandler jsApiHandler;
    public ICKImageHandler imageLoaderHandler;
    public ICKRequestHandler requestHandler;
    public ICKExceptionHandler exceptionHandler;
    public ICKLogHandler logHandler;
    public ICKPerformanceHandler performanceHandler;
    public ICKEventListener eventHandler;
    public CKConfigHandler configHandler;
    public String v8LibraryPath;
    public byte[] frameworkBytes;
    public String presetScript;

    public static class Builder {
        private final CubeInitConfig config = new CubeInitConfig();

        public Builder setJsApiHandler(ICKJsApiHandler handler) {
            config.jsApiHandler = handler;
            return this;
        }

        public Builder setImageLoaderHandler(ICKImageHandler handler) {
            config.imageLoaderHandler = handler;
            return this;
        }

        public Builder setRequestHandler(ICKRequestHandler handler) {
            config.requestHandler = handler;
            return this;
        }

        public Builder setExceptionHandler(ICKExceptionHandler handler) {
            config.exceptionHandler = handler;
            return this;
        }

        public Builder setLogHandler(ICKLogHandler handler) {
            config.logHandler = handler;
            return this;
        }

        public Builder setPerformanceHandler(ICKPerformanceHandler handler) {
            config.performanceHandler = handler;
            return this;
        }

        public Builder setEventHandler(ICKEventListener handler) {
            config.eventHandler = handler;
            return this;
        }

        public Builder setConfigHandler(CKConfigHandler handler) {
            config.configHandler = handler;
            return this;
        }

        public Builder setV8LibraryPath(String path) {
            config.v8LibraryPath = path;
            return this;
        }

        public Builder setFrameworkBytes(byte[] bytes) {
            config.frameworkBytes = bytes;
            return this;
        }

        public Builder setPresetScript(String script) {
            config.presetScript = script;
            return this;
        }

        public CubeInitConfig build() {
            return config;
        }
    }
}
