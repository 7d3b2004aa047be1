/*
 * Collects the host's adapters and factories through a chained Builder and hands them out
 * read-only through PopLayerConfig. build() wraps the builder itself without copying it, so every
 * getter reads the builder's current fields, and setter calls made after build() still show
 * through.
 */
package com.alibaba.android.r.poplayer.port

import android.app.Application
import com.alibaba.android.r.poplayer.service.IWebViewFactory

/**
 * The constructor is private, so instances come only from Builder.build().
 */
class PopLayerConfig private constructor(mBuilder: Builder) {
    private val builder: Builder

    companion object {
        @JvmStatic
        fun newBuilder(application: Application): Builder {
            return Builder(
                    application
            )
        }
    }

    init {
        builder = mBuilder
    }

    fun getApplication(): Application {
        return builder.application
    }

    fun getConfigObserver(): Map<String, IConfigEntity> {
        return builder.mConfigObservers
    }

    /**
     * Stays null unless setFaceAdapter was called before reading.
     */
    fun getFaceAdapter(): IFaceAdapter? {
        return builder.mFaceAdapter
    }

    fun getTriggerAdapter(): ITriggerAdapter? {
        return builder.mTriggerAdapter
    }

    fun getViewFactory(): Map<String, IViewFactoryEntity> {
        return builder.mViewFactory
    }

    fun getWebViewFactory(): IWebViewFactory? {
        return builder.mWebViewFactory
    }

    class Builder(var application: Application) {

        internal var mWebViewFactory: IWebViewFactory? = null
        internal var mFaceAdapter: IFaceAdapter? = null
        internal var mTriggerAdapter: ITriggerAdapter? = null

        /**
         * Calling addConfigAdapter again with the same biz replaces the adapter but keeps that
         * key's first position in iteration order.
         */
        internal var mConfigObservers: MutableMap<String, IConfigEntity> =
            LinkedHashMap()//configurationObserver 集合

        internal var mViewFactory: MutableMap<String, IViewFactoryEntity> =
            LinkedHashMap()//自定义视图工厂

        /**
         * Each setter and add method returns this, so calls can be chained before build().
         */
        fun addConfigAdapter(biz: String, configAdapter: IConfigEntity): Builder {
            mConfigObservers[biz] = configAdapter
            return this
        }

        fun addViewFactoryEntity(viewType: String, entity: IViewFactoryEntity): Builder {
            mViewFactory[viewType] = entity
            return this
        }

        /**
         * Calling build() more than once gives configs that all share this builder's maps and
         * fields.
         */
        fun build(): PopLayerConfig {
            return PopLayerConfig(this)
        }

        fun setFaceAdapter(resource: IFaceAdapter): Builder {
            mFaceAdapter = resource
            return this
        }

        fun setTriggerAdapter(configAdapter: ITriggerAdapter): Builder {
            mTriggerAdapter = configAdapter
            return this
        }

        fun setWebViewFactory(webViewFactory: IWebViewFactory): Builder {
            this.mWebViewFactory = webViewFactory
            return this
        }
    }
}
