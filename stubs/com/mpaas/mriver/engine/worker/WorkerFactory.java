/*
 * Stand-in for com.mpaas.mriver.engine.worker.WorkerFactory (Mriver mini-app engine, the maker's SDK; a host, not served): makes an app's script worker (RVProxy-registered by the engine; none here, so the engine's web worker is used).
 */
package com.mpaas.mriver.engine.worker;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.Worker;

import java.util.List;

public interface WorkerFactory {
    enum WorkerType {
        JSIWorker, WebWorker
    }

    Worker createWorker(WorkerType type, App app, String appId, String workerId, List options, Object arg1, Object arg2);
}
