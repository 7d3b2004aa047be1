/*
 * Builds and configures a share panel for an activity. showShareView resolves a share manager and
 * wraps the caller's callback in a ShareClickProxy. It attaches click, show and dismiss listeners,
 * fills a Bundle of menu switches from the ShareConfig and ShareEntity, and then hands content to
 * the manager according to the entity's resource type. The listener factories capture the
 * activity, entity and observer, so later panel events reach complaint handling, click tracking,
 * the proxy and the observer. thirdUrlShareBlock separately decides from remote dictionary
 * settings whether sharing a given url is blocked.
 */
package com.alibaba.android.uc.base.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.share.extension.ShareClickProxy;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.article.service.IArticleFloatingService;
import com.alibaba.android.uc.utils.UrlUtil;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.fastjson.JSON;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.uc.webview.export.WebView;

import java.util.List;

public class ShareUtil {
    
    /**
     * Creates a listener that logs the panel being hidden and forwards event 1315 to the observer
     * with no parameters; a null observer only skips the forwarding.
     */
    private static IShareManager.OnShareDismissListener createShareDismissListener(final IObserver observer) {
        IShareManager.OnShareDismissListener shareDismissListener = new IShareManager.OnShareDismissListener() {
            @Override
            public void onShareDialogDismissed() {
                STFeedsTraceUtils.info("ShareUtil", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .setMsg("分享弹窗隐藏")
                    .build());
    
                if (observer != null) {
                    observer.handleEvent(1315, null, null);
                }
            }
        };
    
        return shareDismissListener;
    }
    
    /**
     * Creates a listener that logs the panel being shown and passes event 1316 to the observer,
     * with the share manager stored under SHAREMANAGER_OBJECT so the observer can act on the same
     * manager. The observer is used without a null check, and showShareView creates this listener
     * only when it has a non-null observer.
     */
    private static IShareManager.OnShareShowListener createShareShowListener(final IObserver observer,
                                                                             final IShareManager shareManager) {
        IShareManager.OnShareShowListener listener = new IShareManager.OnShareShowListener() {
            @Override
            public void onShareDialogShow() {
                STFeedsTraceUtils.info("ShareUtil", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .setMsg("分享弹窗显示")
                    .build());
    
                // The pooled params are recycled right after handleEvent returns, so the observer
                // must not keep a reference to them.
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.SHAREMANAGER_OBJECT, shareManager);
                observer.handleEvent(1316, params, null);
                params.recycle();
            }
        };
        return listener;
    }
    
    /**
     * Routes each menu click by its media name. Complaint clicks open the complaint flow and still
     * reach the callback, while the three toolbar actions are only tracked and never reach the
     * callback.
     */
    private static IShareManager.ShareListener createShareListener(@NonNull final Activity activity,
                                                                   final ShareEntity entity,
                                                                   final OnShareCallback shareCallback) {
        IShareManager.ShareListener shareListener = new IShareManager.ShareListener() {
            @Override
            public void onShare(String shareMediaName, String url) {
                boolean callbackHandled = false;
                // A switch on a String throws on null, so shareMediaName must be non-null.
                switch (shareMediaName) {
                    case "complaint_reporting":
                        STFeedsTraceUtils.info("ShareUtil", TOCTrackerMsgBean.builder()
                            .setInvokeInfo("onShare")
                            .setMsg("handleShareEntity")
                            .build());
                        ComplaintManager.getInstance().handleShareEntity(activity, entity);
                        break;
                    case "DINGDING_COPYLINK":
                    case "DINGDING_REFRESH":
                    case "DINGDING_OPENINBROWSER":
                        // Tracks the action name with the prefix removed and lower-cased, e.g.
                        // "DINGDING_COPYLINK" becomes "copylink".
                        FeedsTracker.trackClick("page_top_toolbar_mdl", shareMediaName.replace("DINGDING_", "").toLowerCase(), null);
                        callbackHandled = true;
                        break;
                    default:
                        break;
                }
                if (!callbackHandled && shareCallback != null) {
                    shareCallback.onCallback(shareMediaName, entity);
                }
            }
        };
    
        return shareListener;
    }
    
    /**
     * The manager factory takes a WebView, so a new one is created from the activity when none is
     * given; the manager itself comes from the ShareReverseInterface looked up through
     * InterfaceFactory.
     */
    public static IShareManager getShareManager(Activity newActivity, WebView webView) {
        WebView tempWebView = webView == null ? new WebView(newActivity) : webView;
        IShareManager shareManager = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class).newShareManager(newActivity, tempWebView);
        return shareManager;
    }
    
    public static void showShareView(@NonNull Activity activity, @NonNull ShareEntity entity, OnShareCallback shareCallback) {
        showShareView(activity, entity, null, shareCallback, null);
    }
    
  
    
    public static boolean thirdUrlShareBlock(String url) {
        if(UrlUtil.isRealXuexiHost(url)){
            return false;
        }
    
        // The switch defaults to TRUE when the dictionary has no value, so blocking stays on
        // unless it is configured off.
        if (!AguaEntry.getInstance().getDictValue("third_share_block", "enable", Boolean.TRUE).booleanValue()) {
            return false;
        }
    
        String whiteList = AguaEntry.getInstance().getDictValue("third_share_block", "white_list", "");
        if (TextUtils.isEmpty(whiteList)) {
            return true;
        }
        try {
            List<String> hostList = JSON.parseArray(whiteList, String.class);
            if (!hostList.contains(URLUtil.getHostFromUrl(url))) {
                return true;
            }
        } catch (Throwable e) {
            return true;
        }
        return false;
    }
    
    public static void showShareView(@NonNull Activity activity, @NonNull ShareEntity entity, ShareConfig
        config, OnShareCallback shareCallback) {
        showShareView(activity, entity, config, shareCallback, null);
    }
    
    /**
     * 分享控件
     *
     * @param activity
     * @param entity 分享所需要的字段
     * @param config 分享控件设置菜单样式的相关配置；例如：完整版本缺失项，是否为精简版
     * @param shareCallback 分享控件的事件回调函数
     * @param observer 分享控件显示和隐藏的事件回调
     */
    public static void showShareView(@NonNull Activity activity, @NonNull ShareEntity entity, ShareConfig
        config, OnShareCallback shareCallback, IObserver observer) {
        // A null config falls back to the default, and a config without its own manager gets a new
        // one built with a freshly created WebView.
        config = config == null ? ShareConfig.getDefault() : config;
        IShareManager shareManager = config.getShareManager();
        shareManager = shareManager == null ? getShareManager(activity, null) : shareManager;
        // The proxy sits between the listener and the caller's callback, so clicks are tracked
        // before the caller sees them; creating it also records the card's share-button click.
        ShareClickProxy shareClickProxy = new ShareClickProxy(entity, shareCallback);
        IShareManager.ShareListener shareListener = createShareListener(activity, entity,
            shareClickProxy);
        shareManager.setShareListener(shareListener);
    
    
        // 设置shareshow事件和shareDismiss事件
        if (observer != null) {
            // Show and dismiss listeners are set here only when an observer is given; without one
            // this method sets neither.
            IShareManager.OnShareDismissListener shareDismissListener = createShareDismissListener(observer);
            shareManager.setShareDismissListener(shareDismissListener);

            IShareManager.OnShareShowListener onShareShowListener = createShareShowListener(observer, shareManager);
            shareManager.setShareShowListener(onShareShowListener);
        }

        String url = entity.getUrl();
        Bundle bundle = new Bundle();


        //仅分享模式下隐藏复制链接、浏览器打开、刷新和收藏入口
        if (config.isOnlyShare()) {
            // Only-share mode turns off copy link, open in browser and refresh and hides
            // favorites; the floating-view entry keys are then not set at all.
            bundle.putBoolean("SHARE_ITEM_COPY_LINK_ENTRY", false);
            bundle.putBoolean("SHARE_ITEM_OPEN_IN_BROWSER_ENTRY_SWITCH", false);
            bundle.putBoolean("SHARE_ITEM_REFRESH_ENTRY_SWITCH", false);
            bundle.putString("favorite_enter_hide", "true");
        }else{

            // With the floating feature on, the float entry shows unless the entity hides it. Its
            // item value becomes the cancel id that ShareClickProxy handles when the service
            // reports the float button as shown for this source. With the feature off, any
            // floating view is hidden instead.
            if (Services.get(IArticleFloatingService.class).isFunctionEnable()) {
                bundle.putBoolean("float_enter_show", !entity.getHideFloat());
                String source = config.getSource();
                if (source != null && Services.get(IArticleFloatingService.class).checkFloatBtnShow(source)) {
                    bundle.putString("floatitem_set_value", "dingding_float_cancel");
                } else {
                    bundle.putString("floatitem_set_value", "dingding_float");
                }
            } else {
                Services.get(IArticleFloatingService.class).safeHideFloatingView();
            }
        }


        
        //合并配置中的额外参数
        Bundle sourceExtra = config.getExtra();
        // Config extras are merged after the mode-specific keys, so they can override them, but
        // before the entity-driven keys below, which can override the extras in turn.
        if (sourceExtra != null && !sourceExtra.isEmpty()) {
            bundle.putAll(sourceExtra);
        }

        // The complaint entry is offered only when the complaint info carries a non-empty item id.
        if (entity.getComplaintInfo() != null && !TextUtils.isEmpty(entity.getComplaintInfo().itemId)) {
            bundle.putBoolean("complaint_enter_show", true);
        }
        
        // 收藏信息展示
        bundle.putString("share_item_favorite_msgid", entity.getResourceId());
        // 收藏入口的条件控制
        if (entity.getHideFavorite()) {
            // Either only-share mode or the entity can hide favorites; nothing later in this
            // method shows the entry again.
            bundle.putString("favorite_enter_hide", "true");
        }

        //是否隐藏分享
        if (entity.isHideAllShare()) {
            bundle.putBoolean("hide_all_share", true);
        }

        if(entity.isShowFontSetting()){
            bundle.putBoolean("INTENT_KEY_SHARE_ITEM_FONT_SETTING_ENTRY_SWITCH", true);
        }
        if(entity.isShowTextSearch()){
            bundle.putBoolean("INTENT_KEY_SHARE_ITEM_TEXT_SEARCH_ENTRY_SWITCH", true);
        }

        // 资源类型：0 链接分享，1 图片分享，2 仅设置分享信息
        if (entity.getResourceType() == 0) {
            // Any resource type other than 0, 1 or 2 gets neither content nor bundle from this
            // method, although the listeners are already attached.
            shareManager.setShareContent(url, entity.getIconUrl(), entity.getTitle(),
                entity.getDesc());
            shareManager.setShareInfo(url, bundle);
        } else if (entity.getResourceType() == 1) {
            // The image branch does not pass the built bundle, so the menu switches above have no
            // effect for image shares.
            shareManager.shareImageWithBitmap("share", entity.getBitmapBytes(), entity.getUrl(),
                entity.getTitle(), entity.getDesc(), entity.isCanSaveImageToDevice());
        } else if (entity.getResourceType() == 2) {
            shareManager.setShareInfo(url, bundle);
        }
    }
}
