/*
 * Sets up the verification entry with a default configuration, then hands it one implementation
 * for each of six service interfaces. All calls go to the same VerifyEntry.INSTANCE, first init
 * and then the registrations, in a fixed order. Each interface is paired with its own
 * implementation class; the account interface gets AccountRegisterServiceImpl.
 */
package cn.alrebex.android.verify.extensions

import cn.alrebex.android.verify.extensions.services.AccountRegisterServiceImpl
import cn.alrebex.android.verify.extensions.services.CommonUtilsImpl
import cn.alrebex.android.verify.extensions.services.ImageKnifeImpl
import cn.alrebex.android.verify.extensions.services.PreFetchDataServiceImpl
import cn.alrebex.android.verify.extensions.services.QueryVerifySourceServiceImpl
import cn.alrebex.android.verify.extensions.services.VerifyServiceImpl
import com.calteno.open.verify.VerifyConfig
import com.calteno.open.verify.VerifyEntry
import com.calteno.open.verify.services.IAccountService
import com.calteno.open.verify.services.ICommonUtils
import com.calteno.open.verify.services.IImageKnife
import com.calteno.open.verify.services.IPreFetchDataService
import com.calteno.open.verify.services.IQueryVerifySourceService
import com.calteno.open.verify.services.IVerifyService

/**
 * 认证模块的配置与服务实现（应用启动时注册）
 */
object VerifyExtensions {
    /**
     * JvmStatic lets Java callers write VerifyExtensions.init() without going through INSTANCE.
     */
    @JvmStatic
    fun init() {
        // The builder is used with no options set, so the config carries only its defaults.
        VerifyEntry.INSTANCE.init(VerifyConfig.Builder().build())
        VerifyEntry.INSTANCE.registerService(IAccountService::class.java, AccountRegisterServiceImpl())
        VerifyEntry.INSTANCE.registerService(ICommonUtils::class.java, CommonUtilsImpl())
        VerifyEntry.INSTANCE.registerService(IImageKnife::class.java, ImageKnifeImpl())
        VerifyEntry.INSTANCE.registerService(IPreFetchDataService::class.java, PreFetchDataServiceImpl())
        VerifyEntry.INSTANCE.registerService(IQueryVerifySourceService::class.java, QueryVerifySourceServiceImpl())
        VerifyEntry.INSTANCE.registerService(IVerifyService::class.java, VerifyServiceImpl())
    }
}
