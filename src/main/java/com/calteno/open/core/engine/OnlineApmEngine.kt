package com.calteno.open.core.engine

/**
 * Online engine; start and shutdown currently have no effect.
 */
class OnlineApmEngine public constructor() : IEngine {

    override fun start() {
        //TODO 线上服务待开发
    }

    override fun shutdown() {
        //TODO 线上服务待开发
    }
}
