/*
 * Stand-in for the Ariver mini-app container (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served). Plain Java so the container's own JS-API handlers can run.
 */
package com.alibaba.ariver.kernel.common.service.executor;

import java.util.concurrent.Executor;

/** The container's thread pools, one per kind of work. */
public interface RVExecutorService {
    Executor getExecutor(ExecutorType type);
}
