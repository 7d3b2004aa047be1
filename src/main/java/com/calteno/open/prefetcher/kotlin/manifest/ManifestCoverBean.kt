/*
 * Turns a manifest JSON file into a ManifestBean, returning it only when the file exists, is
 * non-empty, parses and passes validation. cover reads the bytes as UTF-8 and hands the parsed
 * bean to isManifestValid. That check first looks at the manifest's own fields and then at each
 * entry of data_prefetch and page_resources. Any failure is logged or reported through AssertUtil,
 * and the result is null.
 */
package com.calteno.open.prefetcher.kotlin.manifest

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.io.FileUtils
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.prefetcher.kotlin.PreFetchType
import com.calteno.open.rlog.RLog
import java.io.File
import java.util.Locale
import kotlin.text.Charsets

object ManifestCoverBean {

    private fun isManifestFieldsValid(bean: ManifestBean): Boolean {
        return !(TextUtils.isEmpty(bean.version)
                || TextUtils.isEmpty(bean.sdk_version)
                || TextUtils.isEmpty(bean.name))
    }

    /**
     * A DataBean needs api, v and page, a ResourceBean needs uri, and any other subtype fails. All
     * of them then need v, prefetch_type and priority.
     */
    private fun isPrefetchBeanValid(bean: PrefetchBean): Boolean {
        val validUri = when (bean) {
            is DataBean -> !TextUtils.isEmpty(bean.api)
                    && !TextUtils.isEmpty(bean.v)
                    && !TextUtils.isEmpty(bean.page)
            is ResourceBean -> !TextUtils.isEmpty(bean.uri)
            else -> false
        }

        return validUri
                && !TextUtils.isEmpty(bean.v)
                && !TextUtils.isEmpty(bean.prefetch_type)
                && !TextUtils.isEmpty(bean.priority)
    }

    private fun isManifestValid(bean: ManifestBean?): Boolean {
        if (bean == null) {
            AssertUtil.fail("bean is null")
            return false
        }

        if (!isManifestFieldsValid(bean)) {
            RLog.w("prefetch", "manifest-check", "manifest contain null")
            return false
        }

        if (!arePrefetchBeansValid(bean.data_prefetch)) {
            RLog.w("prefetch", "manifest-check", "data is invalid")
            return false
        }

        if (!arePrefetchBeansValid(bean.page_resources)) {
            RLog.w("prefetch", "manifest-check", "res is invalid")
            return false
        }

        return true
    }

    /**
     * Checking stops at the first bad entry. prefetch_type is already known to be non-empty, so
     * the !! holds. It is upper-cased with the default locale and must name a PreFetchType
     * constant, because valueOf throws otherwise. max_age must be positive, so 0 is rejected.
     */
    private fun arePrefetchBeansValid(prefetchBeans: List<PrefetchBean>): Boolean {
        for (prefetchBean in prefetchBeans) {
            if (!isPrefetchBeanValid(prefetchBean)) {
                AssertUtil.fail("prefetchbean is not valid:" + GsonUtil.toJson(prefetchBean))
                return false
            }

            try {
                PreFetchType.valueOf(prefetchBean.prefetch_type!!.uppercase(Locale.getDefault()))
            } catch (e: Throwable) {
                AssertUtil.fail("prefetch_type:" + prefetchBean.prefetch_type + " is not valid")
                return false
            }

            if (prefetchBean.max_age <= 0) {
                AssertUtil.fail("max_age:" + prefetchBean.max_age + " is not valid")
                return false
            }
        }
        return true
    }

    @WorkerThread
    fun cover(path: String): ManifestBean? {
        // A missing or zero-length file is rejected before reading; the byte check below also
        // covers a read that returns nothing.
        if (!FileUtils.isFileExists(path) || FileUtils.sizeOf(File(path)) == 0L) {
            AssertUtil.fail("$path not exist!")
            return null
        }

        val bytes = FileUtils.readBytes(path)
        if (bytes == null || bytes.isEmpty()) {
            AssertUtil.fail("$path content is null!")
            return null
        }

        val json = String(bytes, Charsets.UTF_8)
        // A null parse result is caught by the null check in isManifestValid.
        val bean: ManifestBean? = GsonUtil.parse(json, ManifestBean::class.java)

        if (!isManifestValid(bean)) {
            return null
        }

        return bean
    }
}
