/*
 * Base fragment for the verify pages. It keeps the attached context, resolves TocVerifyViewModel
 * through the host activity on every access, and caches view lookups by id. getCachedView fills
 * the cache lazily and onDestroyView empties it, so lookups after a new view is created do not
 * return views from the destroyed one.
 */
package com.calteno.open.verify.view.verify

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import com.calteno.open.verify.vm.TocVerifyViewModel
import unnamed.ViewModelProviders

/**
 * 认证页面Fragment基类：统一获取ViewModel，并缓存findViewById的结果。
 */
open class TocVerifyFragment : Fragment() {
    @JvmField
    var mContext: Context? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    val viewModel: TocVerifyViewModel
        @JvmName("viewModel") get() = getViewModel()

    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")
    }

    fun getViewModel(): TocVerifyViewModel {
        return ViewModelProviders.of(activity).get(TocVerifyViewModel::class.java)
    }

    /**
     * 缓存findViewById
     */
    private var viewCache: HashMap<Int, View?>? = null
    open fun getCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // getOrPut treats a stored null as absent, so an id looked up before the view existed is
        // looked up again on the next call.
        return cache.getOrPut(id) { view?.findViewById(id) }
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }
}
