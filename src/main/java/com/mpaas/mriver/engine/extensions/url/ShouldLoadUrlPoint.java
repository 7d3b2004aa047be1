/*
 * Defines an extension point that lets registered extensions decide whether a URL should load,
 * either for the initial load or for an override-loading check, and how several extensions'
 * answers merge into one decision. Each extension returns a LoadResult built by one of its
 * factories. DEFAULT_RESOLVER then picks the first result in list order that is not a pass, so the
 * order of the extensions decides which answer wins.
 */
package com.mpaas.mriver.engine.extensions.url;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionOpt;
import com.alibaba.ariver.kernel.api.extension.resolver.ResultResolver;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.Future;

public interface ShouldLoadUrlPoint extends Extension {

    /**
     * Runs synchronously, per the annotation. It may return null, which the default resolver skips
     * just like a pass.
     */
    @ThreadType(ExecutorType.SYNC)
    @Nullable
    LoadResult shouldLoad(JSONObject jsonObject, String url, LoadType loadType);

    class Inner {
        /**
         * Registers a dispatcher that calls shouldLoad directly through a cast instead of by
         * reflection. The args must arrive as jsonObject, url, loadType in that order. Any other
         * method name throws MismatchMethodException carrying "name@extensionClass".
         */
        public static void setupMethodInvokeOptimizer() {
            ExtensionOpt.setupMethodInvokeOptimizer(ShouldLoadUrlPoint.class, new ExtensionOpt.MethodInvokeOptimizer() {
                @Override
                public Object doMethodInvoke(String method, Extension extension, Object[] args) throws ExtensionOpt.MismatchMethodException {
                    switch (method) {
                        case "shouldLoad":{
                            return ((ShouldLoadUrlPoint)extension).shouldLoad((JSONObject)args[0],(String)args[1],(ShouldLoadUrlPoint.LoadType)args[2]);
                        }
                        default:
                            throw new ExtensionOpt.MismatchMethodException(method + "@" + extension.getClass().getName());
                    }
                }
            });
        }
    }

    ResultResolver<LoadResult> DEFAULT_RESOLVER = new ResultResolver<LoadResult>() {
        @Override
        public final LoadResult resolve(List<LoadResult> result) {
            if (result != null && !result.isEmpty()) {
                for (int i = 0; i < result.size(); i++) {
                    LoadResult r = result.get(i);
                    if (r != null && r.type != LoadResultType.PASS) {
                        return r;
                    }
                }
                return LoadResult.pass();
            } else {
                return LoadResult.pass();
            }
        }
    };

    class LoadResult {
        public String sourceUrl;
        public String redirectUrl;
        public LoadResultType type;
        public Future<LoadResult> pendingResult;

        /**
         * Private so that results are built only by the factories below, and each factory sets
         * type. None of the factories sets sourceUrl.
         */
        private LoadResult() {

        }

        public static LoadResult pass() {
            LoadResult passResult = new LoadResult();
            passResult.type = LoadResultType.PASS;
            return passResult;
        }

        public static LoadResult redirect(String url) {
            LoadResult redirectResult = new LoadResult();
            redirectResult.type = LoadResultType.REDIRECT;
            redirectResult.redirectUrl = url;
            return redirectResult;
        }

        public static LoadResult intercept() {
            LoadResult interceptResult = new LoadResult();
            interceptResult.type = LoadResultType.INTERCEPT;
            return interceptResult;
        }

        /**
         * Defers the decision: the caller obtains the final LoadResult from the Future.
         */
        public static LoadResult pending(Future<LoadResult> pendingResult) {
            LoadResult result = new LoadResult();
            result.type = LoadResultType.PENDING;
            result.pendingResult = pendingResult;
            return result;
        }


        /**
         * pendingResult is left out of the text.
         */
        @Override
        public String toString() {
            return "LoadResult{" +
                    "sourceUrl=" + sourceUrl +
                    ", redirectUrl=" + redirectUrl +
                    ", type=" + type +
                    '}';
        }
    }

    enum LoadResultType {
        PASS,
        PENDING,
        REDIRECT,
        INTERCEPT
    }

    enum LoadType {
        INIT, SHOULD_OVERRIDE_URL_LOADING
    }
}
