/*
 * Sets up the ImageKnife image library and wires its events into monitoring. init hands ImageKnife
 * an OkHttp builder from OkHttpHolder, initializes it with the given config, registers a Glide
 * loader for LwpUrl models, optionally adds an LwpUrlImageLoader for remote resources, and
 * installs a monitor. The monitor turns big-image, load-finish and state callbacks into Seer
 * tracker events. It adds network and DNS details for failed loads, and view details for URLs that
 * match the configured unexpected-URL pattern. The private helpers shape the URL and format fields
 * those events carry.
 */
package com.alibaba.doraemon.impl.image.imageknife;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.doraemon.image.network.NetTrace;
import com.alibaba.doraemon.image.network.NetTraceInfo;
import com.alibaba.doraemon.image.network.OkHttpHolder;
import com.alibaba.doraemon.impl.image.imageknife.config.ImageKnifeConfigHelper;
import com.alibaba.doraemon.impl.image.imageknife.glide.lwp.LwpUrl;
import com.alibaba.doraemon.impl.image.imageknife.glide.lwp.LwpUrlImageLoader;
import com.alibaba.doraemon.impl.image.imageknife.glide.lwp.LwpUrlLoader;
import com.alibaba.doraemon.impl.image.imageknife.tracker.ImageLoadBigImageMonitorProxy;
import com.alibaba.doraemon.impl.image.imageknife.tracker.ImageLoadMonitorProxy;
import com.alibaba.doraemon.impl.image.imageknife.tracker.UnexpectedImageLoadMonitorProxy;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.calteno.httpdns.DnsManager;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.imageknife.config.ImageKnifeConfig;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.glide.adapter.IModuleInjector;
import com.calteno.open.imageknife.glide.loader.model.ResourceType;
import com.calteno.open.imageknife.glide.utils.Logger;
import com.calteno.open.imageknife.interfaces.ImageKnifeMonitor;
import com.calteno.open.imageknife.interfaces.ImageLoadBundle;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.service.hub.ServiceHub;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Pattern;

public class ImageKnifeInitial {
    /**
     * When AndroidInstantRuntime.support reports a method's id, that method forwards its arguments
     * to this field's ipc$dispatch instead of running its own body.
     */
    private static transient IpChange $ipChange;

    private static String getFormatFromUrl(String url) {
        if (AndroidInstantRuntime.support($ipChange, "29312")) {
            return (String) $ipChange.ipc$dispatch("29312", new Object[]{url});
        } else if (StringUtil.isEmpty(url)) {
            ServiceHub.getService(ITraceService.class).trace("image", "load", "getFormatFromUrl url empty !");
            return "";
        } else {
            String path;
            try {
                path = Uri.parse(url).getPath();
            } catch (Exception e) {
                ServiceHub.getService(ITraceService.class).trace("image", "load", "getFormatFromUrl parse err " + e.getMessage() + " for url: " + url);
                AssertUtil.fail(e);
                path = url;
            }
            if (StringUtil.isEmpty(path)) {
                path = url;
            }
            int last = path.lastIndexOf(46);
            if (last >= 0 && last + 1 < path.length()) {
                return path.substring(last + 1).toLowerCase();
            }
            ServiceHub.getService(ITraceService.class).trace("image", "load", "getFormatFromUrl url no extension: " + url);
            return "";
        }
    }

    private static String handleRequestUrl(int code, String url) {
        if (AndroidInstantRuntime.support($ipChange, "29338")) {
            return (String) $ipChange.ipc$dispatch("29338", new Object[]{Integer.valueOf(code), url});
        } else if (code == 0 && !TextUtils.isEmpty(url)) {
            return "url";
        } else {
            return url;
        }
    }

    /**
     * context is captured by the monitor and passed to NetworkUtils.isNetWorkAvailable whenever a
     * load fails.
     */
    public static void init(final Context context, ImageKnifeConfig config) {
        if (AndroidInstantRuntime.support($ipChange, "29351")) {
            $ipChange.ipc$dispatch("29351", new Object[]{context, config});
            return;
        }
        ImageKnife.injectOkHttpBuilder(OkHttpHolder.obtain());
        ImageKnife.init(context, config);
        // The injected module appends a factory that lets Glide read LwpUrl models as InputStream
        // data.
        ImageKnife.getGlideEntry().registerModuleLoader(new IModuleInjector() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.imageknife.glide.adapter.IModuleInjector
            public void inject(Context context, Glide glide, Registry registry) {
                if (AndroidInstantRuntime.support($ipChange, "29161")) {
                    $ipChange.ipc$dispatch("29161", new Object[]{this, context, glide, registry});
                } else {
                    registry.append(LwpUrl.class, InputStream.class, new LwpUrlLoader.LwpFactoryAdapter());
                }
            }
        });
        // The extra remote loader is only added when the Agua dictionary entry enable_lwp_retry
        // under image_knife_config is true; it defaults to false.
        if (((Boolean) AguaEntry.getInstance().getDictValue("image_knife_config", "enable_lwp_retry", (Object) false)).booleanValue()) {
            ImageKnife.getGlideEntry().appendImageLoader(ResourceType.REMOTE, new LwpUrlImageLoader());
        }
        ImageKnife.setMonitor(new ImageKnifeMonitor() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.imageknife.interfaces.ImageKnifeMonitor
            public void onLoadBigImage(String loaderName, String url, int type, int width, int height, int fileSize) {
                if (AndroidInstantRuntime.support($ipChange, "29205")) {
                    $ipChange.ipc$dispatch("29205", new Object[]{this, loaderName, url, Integer.valueOf(type), Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(fileSize)});
                    return;
                }
                // Passing code 0 means a big-image event carries the literal "url" for any
                // non-empty address.
                Seer.getMonitorTracker().monitor(ImageLoadBigImageMonitorProxy.Builder.create().setUrl(ImageKnifeInitial.handleRequestUrl(0, url)).setLoaderName(loaderName).setType(String.valueOf(type)).setWidth(width).setHeight(height).setFileSize(fileSize).build());
            }

            @Override // com.calteno.open.imageknife.interfaces.ImageKnifeMonitor
            public void onLoadFinish(int code, String url, String extraInfo, ImageLoadBundle bundle) {
                if (AndroidInstantRuntime.support($ipChange, "29254")) {
                    $ipChange.ipc$dispatch("29254", new Object[]{this, Integer.valueOf(code), url, extraInfo, bundle});
                    return;
                }
                // Any non-zero code is also reported to DnsManager, with extraInfo as the
                // exception message.
                if (code != 0) {
                    DnsManager.monitorDnsError(new Exception(extraInfo));
                }
                String traceId = bundle.traceId;
                NetTraceInfo netTraceInfo = NetTrace.getInfo(traceId);
                // The httpdns field comes from the global preference httpdns_config, defaulting to
                // "NONE".
                ImageLoadMonitorProxy.Builder proxyBuilder = ImageLoadMonitorProxy.Builder.create().setLoaderName(bundle.loaderName).setCode(String.valueOf(code)).setUrl(ImageKnifeInitial.handleRequestUrl(code, url)).setFormat(ImageKnifeInitial.getFormatFromUrl(url)).setMsg(extraInfo).setDataSource(String.valueOf(bundle.dataSource)).setLoadTimes(String.valueOf(bundle.loadTimes)).setHttpdns(PreferencesUtils.getGlobalInstance().getString("httpdns_config", "NONE")).setDuration(bundle.loadDuration);
                // Only failures read netTraceInfo: the trace text and the via and DNS fields are
                // added for non-zero codes.
                if (code != 0) {
                    String msg = "url:" + url + " code:" + code + " msg:" + extraInfo + " net:" + NetworkUtils.isNetWorkAvailable(context) + " dns_result:" + netTraceInfo.getFormatDnsResult() + " dns_pick:" + netTraceInfo.getPickDns() + " via:" + netTraceInfo.getModifyVia();
                    ServiceHub.getService(ITraceService.class).trace("image", "load", msg);
                    proxyBuilder.setVia(netTraceInfo.getModifyVia()).setDnsResult(netTraceInfo.getFormatDnsResult()).setDnsPick(netTraceInfo.getPickDns());
                }
                Seer.getMonitorTracker().monitor(proxyBuilder.build());
                // A URL matching the configured pattern also yields a second event. When the view
                // is still reachable, that event adds the context class, the view's id name, and
                // the parent's class and id name.
                if (ImageKnifeInitial.isUnexpectedUrl(url)) {
                    UnexpectedImageLoadMonitorProxy.Builder proxyBuilder2 = UnexpectedImageLoadMonitorProxy.Builder.create().setLoaderName(bundle.loaderName).setCode(String.valueOf(code)).setUrl(url).setMsg(extraInfo);
                    WeakReference<View> weakRef = bundle.weakRefView;
                    if (weakRef != null) {
                        View view = weakRef.get();
                        if (view != null) {
                            Context viewContext = view.getContext();
                            // getResourceEntryName throws for an id with no resource entry, such
                            // as a view without an id. The catch then logs it, stores it in
                            // bundle.exceptionInfo and skips the remaining fields. The parent's id
                            // is only looked up when positive.
                            try {
                                proxyBuilder2.setContextSimpleName(viewContext.getClass().getSimpleName());
                                proxyBuilder2.setViewIdStr(viewContext.getResources().getResourceEntryName(view.getId()));
                                ViewParent parent = view.getParent();
                                if (parent != null) {
                                    proxyBuilder2.setParentViewName(parent.getClass().getSimpleName());
                                    if (parent instanceof View) {
                                        int parentViewId = ((View) parent).getId();
                                        if (parentViewId > 0) {
                                            proxyBuilder2.setParentViewIdStr(viewContext.getResources().getResourceEntryName(parentViewId));
                                        }
                                    }
                                }
                            } catch (Throwable throwable) {
                                Logger.e(throwable.toString());
                                bundle.exceptionInfo = throwable.toString();
                            }
                        }
                    }
                    Seer.getMonitorTracker().monitor(proxyBuilder2.build());
                    // A recorded lookup failure is also sent to the trace service under
                    // unexpected_image.
                    if (!TextUtils.isEmpty(bundle.exceptionInfo)) {
                        ServiceHub.getService(ITraceService.class).trace("unexpected_image", "unexpected_load", bundle.exceptionInfo);
                    }
                }
                // The per-trace network info is cleared last, after every read of netTraceInfo,
                // whatever the code.
                NetTrace.clear(traceId);
            }

            @Override // com.calteno.open.imageknife.interfaces.ImageKnifeMonitor
            public void onState(String name, String result, Map<String, String> bizArgs) {
                if (AndroidInstantRuntime.support($ipChange, "29279")) {
                    $ipChange.ipc$dispatch("29279", new Object[]{this, name, result, bizArgs});
                    return;
                }
                StateEvent event = new StateEvent();
                event.setName(name).setResult(result).setBizArgs(bizArgs);
                Seer.getTracker().state(event);
            }
        });
    }

    /**
     * Pattern.matches requires the whole URL to match. Example: the pattern .*\.gif accepts
     * "h/a.gif" but not "h/a.gif?x=1". An empty URL or an empty pattern gives false.
     */
    private static boolean isUnexpectedUrl(String url) {
        boolean z = true;
        if (AndroidInstantRuntime.support($ipChange, "29360")) {
            return ((Boolean) $ipChange.ipc$dispatch("29360", new Object[]{url})).booleanValue();
        }
        String unexpectedPtn = ImageKnifeConfigHelper.uploadSuccessUrlPtn();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(unexpectedPtn) || !Pattern.matches(unexpectedPtn, url)) {
            z = false;
        }
        return z;
    }
}
