/*
 * Sets up H5 preloading at startup when the switch allows it. It configures the prefetcher from
 * switch values, optionally warms web views, and registers the request, HTTP client and preload
 * entry services. It then loads manifest files from the agua config group. readAguaConfig scans
 * the group's directories on a worker thread and hands the found manifest paths to the prefetcher:
 * a full load first, then an incremental load after each finished agua update. onWebOpen triggers
 * an enter_page preload when a Flutter screen opens with an http url.
 */
package com.alibaba.lightapp.runtime.webview.preload

import android.content.Context
import android.os.Bundle
import androidx.annotation.WorkerThread
import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.android.agua.export.base.AguaInfo
import com.alibaba.android.agua.export.base.AguaUpdateInfo
import com.alibaba.android.agua.export.base.IDataCallback
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.io.FileUtils
import com.calteno.open.foundation.utils.service.Services
import com.calteno.open.prefetcher.kotlin.PreFetcher
import com.calteno.open.prefetcher.kotlin.PreLoadEntry
import com.calteno.open.prefetcher.kotlin.export.Config
import com.calteno.open.prefetcher.kotlin.export.IOkHttpClientBuilder
import com.calteno.open.prefetcher.kotlin.export.IPreloadEntry
import com.calteno.open.prefetcher.kotlin.export.IRequestApiService
import com.calteno.open.rlog.RLog
import com.alibaba.doraemon.image.network.OkHttpDns
import okhttp3.Dns
import java.io.File

/**
 * h5预加载入口
 */
object H5PerformanceManager {
    const val AGUA_GROUP_NAME = Constant.MODULE

    /**
     * The initial full read runs before the update listener is registered, so the first manifest
     * set comes from the data already present.
     */
    private fun initAgua() {
        readAguaConfig(false)
        AguaEntry.getInstance().registerUpdateListener(object : IDataCallback<AguaUpdateInfo> {
            override fun onDataReceived(info: AguaUpdateInfo) {
                if (info.status == AguaUpdateInfo.Status.FINISHED) {
                    // agua更新完成，读取配置，增量更新
                    readAguaConfig(true)
                }
            }
        })
    }

    fun readAguaConfig(increase: Boolean) {
        // The group is fetched on the calling thread; only the file scan runs in the background.
        val list = AguaEntry.getInstance().getGroup(AGUA_GROUP_NAME)
        ThreadManager.execute {
            val manifestList = ArrayList<String>()
            list.run {
                forEach {
                    // Entries that are invalid, or whose data path is not an existing directory,
                    // are skipped; a null listFiles result adds nothing.
                    if (it.isValid && FileUtils.isDirectoryExists(it.data)) {
                        File(it.data).listFiles()?.forEach loop@ { f ->
                            if (!f.name.startsWith("manifest") || !f.name.endsWith(".json") || FileUtils.sizeOf(f) <= 0) {
                                return@loop
                            }
                            manifestList.add(f.path)
                        }
                    }
                }
            }
            // This is called even when no manifest was found, and then it passes an empty list.
            PreFetcher.instance.update(manifestList, increase)
        }
    }

    @WorkerThread
    fun init() {
        // When the switch is off, nothing is registered and no preloading is set up.
        if (!H5PrefSwitch.enable()) {
            return
        }
        // 注册watch，监听h5预加载的ab配方初始化
        AguaEntry.getInstance().registerListener(object : IDataCallback<AguaInfo> {
            override fun onDataReceived(info: AguaInfo?) {
                val enable = AguaEntry.getInstance().getDictValue<Boolean>("h5_perf_config_v2", "enable", false)
                // A false value, including the default when the key is absent, makes the switch
                // config load again.
                if (enable == false) {
                    // 如果配方没准备好，则重新读一遍
                    H5PrefSwitch.initConfig()
                }
            }
        }, "h5_perf_config_v2")
        // 初始化prefetch
        PreFetcher.instance.run {
            val config = Config()
            config.blankTime = H5PrefSwitch.blankDegradeTime()
            config.maxSize = H5PrefSwitch.maxSize()
            config.diskCacheSize = H5PrefSwitch.diskSize()
            // config is called on the prefetcher, which is the receiver of run.
            config(config)
        }
        // 预加载webview
        if (H5PrefSwitch.enablePreWebView()) {
            WebViewPreLoader.init()
        }
        // 注册lwp预加载接口
        Services.registerService(IRequestApiService::class.java, LwpRequestApiService())
        // The client builder only supplies DNS; bind and unbind do nothing.
        Services.registerService(IOkHttpClientBuilder::class.java, object : IOkHttpClientBuilder {
            override fun dns(): Dns {
                return OkHttpDns()
            }

            override fun bind() {
                // do nothing
            }

            override fun unbind() {
                // do nothing
            }
        })
        // 绑定业务
        Services.registerService(IPreloadEntry::class.java, PreloadEntry())
        // 初始化agua监听
        initAgua()
        RLog.i("prefetch", "init", "init done")
    }

    /**
     * 打开新容器
     */
    fun onWebOpen(context: Context, bundle: Bundle, intentFlag: Int) {
        if (H5PrefSwitch.enableFlutterNav()) {
            // The match is on the class's simple name, so only an activity named exactly
            // FlutterActivity qualifies.
            if (context::class.java.simpleName == "FlutterActivity") {
                val url = bundle.getString("url", "")
                // Urls that do not start with http are ignored.
                if (url.isNotEmpty()
                    && url.startsWith("http")) {
                    val map = HashMap<String, String>()
                    map["url"] = url
                    // Uses the same enter_page source and url key that DynamicBizPreload reads.
                    PreLoadEntry.preload("enter_page", map)
                }
            }
        }
    }
}
