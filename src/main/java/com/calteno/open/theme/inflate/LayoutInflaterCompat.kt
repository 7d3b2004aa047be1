package com.calteno.open.theme.inflate

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import java.lang.reflect.Field

/**
 * [LayoutInflaterCompat] provides some useful methods for setting a [Factory] for a
 * [LayoutInflater], along with cross-version compatibility.
 */
object LayoutInflaterCompat {
    /**
     * Guards a single reflective lookup. A failed lookup leaves mFactory2Field null and is never
     * retried.
     */
    private var sCheckedField = false
    private var mFactory2Field: Field? = null

    /**
     * Forces `factory` into the private `mFactory2` field of `inflater` via reflection.
     * Only used below API 21.
     *
     * @param inflater [LayoutInflater] instance to install `factory` on
     * @param factory [Factory2] instance to install.
     */
    private fun forceSetFactory2(inflater: LayoutInflater, factory: LayoutInflater.Factory2?) {
        if (!sCheckedField) {
            try {
                mFactory2Field = LayoutInflater::class.java.getDeclaredField("mFactory2")
                mFactory2Field!!.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Log.e(TAG, "forceSetFactory2 Could not find field 'mFactory2' on class " +
                        LayoutInflater::class.java.getName()
                        + "; inflation may have unexpected results.", e)
            }
            // Set whether or not the lookup succeeded, so a missing field is logged only once.
            sCheckedField = true
        }
        // With no field found, later calls do nothing.
        if (mFactory2Field != null) {
            try {
                mFactory2Field!!.set(inflater, factory)
            } catch (e: IllegalAccessException) {
                Log.e(TAG, "forceSetFactory2 could not set the Factory2 on LayoutInflater "
                        + inflater + "; inflation may have unexpected results.", e)
            }

        }
    }

    /**
     * Returns the [LayoutInflaterFactory] if `inflater` has one or null if it has
     * not been set.
     *
     * @deprecated Use [.setFactory2] to set and
     * [LayoutInflater.getFactory2] to get the factory.
     */
    @Deprecated("Use {@link #setFactory2(LayoutInflater, LayoutInflater.Factory2)} to set and\n      " + "{@link LayoutInflater#getFactory2()} to get the factory.")
    fun getFactory(inflater: LayoutInflater): LayoutInflaterFactory? {
        val factory = inflater.factory
        // Returns a delegate only for a factory installed through Factory2Wrapper; any other
        // factory gives null.
        return if (factory is Factory2Wrapper) {
            factory.mDelegateFactory
        } else null
    }

    /**
     * Set [LayoutInflaterFactory] as the factory for `inflater`.
     *
     * @param inflater LayoutInflater to set factory to.
     * @param factory Factory to install.
     *
     * @deprecated Use [.setFactory2] instead to set
     * and [LayoutInflater.getFactory2] to get
     * the factory.
     */
    @Deprecated("Use {@link #setFactory2(LayoutInflater, LayoutInflater.Factory2)} instead to set\n      " + "and {@link LayoutInflater#getFactory2()} to get the factory.")
    fun setFactory(inflater: LayoutInflater,
                   factory: LayoutInflaterFactory?) {
        // A null factory clears factory2 instead of installing a wrapper.
        if (Build.VERSION.SDK_INT >= 21) {
            inflater.factory2 = if (factory != null)
                Factory2Wrapper(factory)
            else
                null
        } else {
            val factory2Wrapper = if (factory != null)
                Factory2Wrapper(factory)
            else
                null
            inflater.factory2 = factory2Wrapper

            // The factory2 setter can merge with a factory set earlier, so the merged result is
            // forced instead of the bare wrapper.
            val f = inflater.factory
            if (f is LayoutInflater.Factory2) {
                // Below API 21, also force the merged factory into mFactory2
                forceSetFactory2(inflater, f)
            } else {
                forceSetFactory2(inflater, factory2Wrapper)
            }
        }
    }

    /**
     * Unlike setFactory, the Factory2 is installed as given without a wrapper.
     */
    fun setFactory2(inflater: LayoutInflater, factory: LayoutInflater.Factory2?) {
        inflater.factory2 = factory
        if (Build.VERSION.SDK_INT < 21) {
            val f = inflater.factory
            if (f is LayoutInflater.Factory2) {
                // Below API 21, also force the merged factory into mFactory2
                forceSetFactory2(inflater, f)
            } else {
                forceSetFactory2(inflater, factory)
            }
        }
    }

    /**
     * An implementation of [LayoutInflater.Factory2] that redirects calls to the backing
     * [LayoutInflaterFactory].
     */
    class Factory2Wrapper(private val delegateFactory: LayoutInflaterFactory) : LayoutInflater.Factory2 {

        val mDelegateFactory: LayoutInflaterFactory
            get() = delegateFactory

        /**
         * The overrides declare a nullable View, so a null from the delegate is passed on
         * and default inflation proceeds.
         */
        override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
            // The single-argument form has no parent, so the delegate receives null.
            return delegateFactory.onCreateView(null, name, context, attrs)
        }

        override fun onCreateView(parent: View?, name: String, context: Context,
                                  attributeSet: AttributeSet): View? {
            return delegateFactory.onCreateView(parent, name, context, attributeSet)
        }

        override fun toString(): String {
            return Factory2Wrapper::class.java.name + "{" + delegateFactory + "}"
        }
    }

    private const val TAG = "LayoutInflaterCompatHC"
}
