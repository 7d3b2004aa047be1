/*
 * Holds verification settings that anyone can read but only the nested builder can write. The
 * constructor is private, so the builder is the only way to get an instance. Each builder creates
 * one config when it is constructed, and each setter writes one field and returns the builder for
 * chaining.
 */
package com.calteno.open.verify

/**
 * des：配置文件
 */
class VerifyConfig private constructor() {

    var isDebug: Boolean = false
        private set

    var appId: String? = null
        private set

    var status: Int = 0
        private set

    var certifyId: String? = null
        private set

    var source: String? = null
        private set

    /**
     * These defaults stay in place unless the matching builder setter is called.
     */
    var faceDetectTimeout: Long = 30000
        private set

    var autoCloseTime: Long = 3000
        private set

    class Builder {
        private val config: VerifyConfig

        init {
            config = VerifyConfig()
        }

        fun build(): VerifyConfig {
            // Returns the builder's own instance rather than a copy, so setters called after build
            // still change it.
            return config
        }

        fun setAppId(appId: String?): Builder {
            config!!.appId = appId
            return this
        }

        fun setCertifyId(certifyId: String?): Builder {
            config!!.certifyId = certifyId
            return this
        }

        fun setDebug(debug: Boolean): Builder {
            config!!.isDebug = debug
            return this
        }

        fun setFaceDetectTimeout(timeout: Long): Builder {
            config!!.faceDetectTimeout = timeout
            return this
        }

        fun setSource(source: String): Builder {
            config!!.source = source
            return this
        }

        fun setStatus(status: Int): Builder {
            config!!.status = status
            return this
        }

        fun setVerifyResultCloseTime(time: Long) : Builder {
            config!!.autoCloseTime = time
            return this
        }
    }
}
