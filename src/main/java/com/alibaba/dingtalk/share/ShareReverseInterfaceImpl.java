/*
 * Implements the share-module side of ShareReverseInterface. Most share calls build a fresh
 * ShareManager, configure it, and start a content or image share. The showShareActionBox overloads
 * open a ShareActionBox over caller-supplied share units, and the factory methods return a new
 * share unit of the requested kind or null. Image entry points wrap either the bytes of a Bitmap
 * (BITMAP type) or a local file path (BIG_INFO_LOCAL type) in a ShareManager.ShareImageInfo, and
 * return 0 when that input is unusable. init stores the application context and queues deletion of
 * the temporary share-image folder under the cache directory; the remaining calls forward to RPC
 * services, the ShareToManager executor, a local broadcast, or an explicit intent into another
 * installed package.
 */
package com.alibaba.dingtalk.share;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.dingtalk.share.share.CustomShareUnit;
import com.alibaba.dingtalk.share.share.DingDingFriendShareUnit;
import com.alibaba.dingtalk.share.share.FavoriteUnit;
import com.alibaba.dingtalk.share.share.OpenInBrowserUnit;
import com.alibaba.dingtalk.share.share.ShareConstants;
import com.alibaba.dingtalk.share.share.ShareManager;
import com.alibaba.dingtalk.share.share.SinaWeiboShareUnit;
import com.alibaba.dingtalk.share.share.SmsShareUnit;
import com.alibaba.dingtalk.share.share.WeixinFriendShareUnit;
import com.alibaba.dingtalk.share.share.WeixinGroupShareUnit;
import com.alibaba.dingtalk.share.share.XueXiFriendShareUnit;
import com.alibaba.dingtalk.share.share.XueXiMiniAppFriendShareUnit;
import com.alibaba.dingtalk.share.share.rpc.ShareAPIImpl;
import com.alibaba.dingtalk.share.share.rpc.ShareAppLwpService;
import com.alibaba.dingtalk.share.share.system.SystemShareForNetImages;
import com.alibaba.dingtalk.share.share.view.ShareActionBox;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.sharebase.idl.AppRequest;
import com.alibaba.dingtalk.sharebase.idl.ShareAppModel;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;
import com.alibaba.dingtalk.sharebase.model.DisplayShareUnitOption;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.alibaba.selrovel.tide.share.business.excutor.common.Constants;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.selrovel.idl.client.ServiceFactory;
import com.uc.webview.export.WebView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Apart from the context field, nothing is kept between calls: each share builds its own
 * ShareManager or ShareActionBox, so one call's configuration never leaks into another.
 */
public class ShareReverseInterfaceImpl extends ShareReverseInterface {
    private Context mContext;

    @Override
    public void init(Application context) {
        // Deletion is only queued here, before the context is stored, so init returns without
        // waiting for any file I/O to finish.
        clearShareTempFileDir();
        mContext = context;
    }

    // 清理分享图片缓存文件夹
    public void clearShareTempFileDir() {
        // Posting to ThreadManager keeps the recursive delete off the calling thread; any
        // exception inside is printed and never reaches the caller.
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                try {
                    // The target is the cache directory from the photokit FileUtil plus
                    // getShareTempFileDir, e.g. "<cacheDir>/shareImageTemp/". The deletion itself
                    // uses the dingtalkbase FileUtil, which has the same simple name, hence the
                    // fully qualified call.
                    com.alibaba.android.dingtalkbase.utils.FileUtil.deleteFile(
                            FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication())
                                    .getAbsolutePath() + getShareTempFileDir());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts and ends with a slash, so plain string concatenation onto an absolute cache path
     * yields a valid folder path; changing this value also changes which folder init deletes.
     */
    public String getShareTempFileDir() {
        return "/shareImageTemp/";
    }


    @Override
    public void systemShareMultiNetImage(Activity act, String[] netImages, String decs,
                                         ApiEventListener<Boolean> listener) {
        // All work and all reporting happen inside SystemShareForNetImages, which receives the
        // listener; this method adds no checks of its own.
        new SystemShareForNetImages(act, netImages, decs, listener).share();
    }

    @Override
    public void shareCustomContent(Activity context, String imgUrl, String linkUrl, String title,
                                   String content, String shareTitle, boolean support_ding, String utKey) {
        // Same as the full overload, with no dismiss listener.
        shareCustomContent(context, imgUrl, linkUrl, title, content, shareTitle, support_ding, utKey, null);
    }

    @Override
    public void shareCustomContent(Activity context, String imgUrl, String linkUrl, String title,
                                   String content, String shareTitle, boolean support_ding, String utKey,
                                   IShareManager.OnShareDismissListener listener) {
        // The setters run before startSharing so content, title, Xuexi visibility and the dismiss
        // listener are already on the manager when sharing begins; the ut key is applied
        // afterwards to the same manager.
        ShareManager shareManager = new ShareManager(context, null);
        shareManager.setDisplayXuexi(support_ding);
        shareManager.setShareContent(imgUrl, linkUrl, title, content);
        shareManager.setCustomShareTitle(shareTitle);
        shareManager.setDialogDismissListener(listener);
        shareManager.startSharing();
        shareManager.setShareUnitUtKey(utKey);
    }

    @Override
    public void shareCustomContent(Activity context, String imgUrl, String linkUrl, String title,
                                   String content, Map<String, String> extension, String shareTitle, DisplayShareUnitOption displayOption,
                                   String utKey, IShareManager.OnShareDismissListener listener) {
        ShareManager shareManager = new ShareManager(context, null);
        // A null option leaves the manager's display flags at their defaults. Otherwise three
        // flags are copied across, and isDisplayDingtalk is the one that feeds setDisplayXuexi.
        if (null != displayOption) {
            shareManager.setDisplayXuexi(displayOption.isDisplayDingtalk());
            shareManager.setDisplaySms(displayOption.isDisplaySms());
            shareManager.setDisplayWorkCircle(displayOption.isDisplayWorkCircle());
        }
        shareManager.setShareContent(imgUrl, linkUrl, title, content);
        shareManager.setShareExtension(extension);
        shareManager.setCustomShareTitle(shareTitle);
        shareManager.setDialogDismissListener(listener);
        shareManager.startSharing();
        shareManager.setShareUnitUtKey(utKey);
    }

    @Override
    public void setWebContent(Activity context, String WebUrl, String pic_url, String title) {
        ShareManager sh = new ShareManager(context, null);
        sh.setPicUrl(pic_url);
        sh.setCustomShareTitle(title);
        sh.setShareUrl(WebUrl);
    }

    @Override
    public void setWebContent(Activity context, String WebUrl, String pic_url, String title, Bundle shareInfo) {
        ShareManager sh = new ShareManager(context, null);
        sh.setPicUrl(pic_url);
        sh.setCustomShareTitle(title);
        // Unlike the overload above, the URL travels together with the extra Bundle through
        // setShareInfo rather than setShareUrl.
        sh.setShareInfo(WebUrl, shareInfo);
    }

    @Override
    public int shareNativeImageWithSave(Activity activity, Bitmap shareOriginBmp, String shareTitle, boolean supportSave) {
        // Delegates with no listener.
        return shareNativeImageWithSave(activity, shareOriginBmp, shareTitle, supportSave, null);
    }

    @Override
    public int shareNativeImageWithSave(Activity activity, Bitmap shareOriginBmp, String shareTitle,
                                        boolean supportSave, IShareManager.ShareListener listener) {
        // Delegates with onlyShare set to false.
        return shareNativeImageWithSave(activity, shareOriginBmp, shareTitle, supportSave, false, listener);
    }

    @Override
    public int shareNativeImageWithSave(Activity activity, Bitmap shareOriginBmp, String shareTitle,
                                        boolean supportSave, boolean onlyShare, IShareManager.ShareListener listener) {

        // A null or recycled bitmap cannot be turned into bytes, so that case is traced and 0 is
        // returned without sharing; otherwise the result is whatever shareImageWithSave returns.
        if (null != shareOriginBmp && !shareOriginBmp.isRecycled()) {
            ShareManager sh = new ShareManager(activity, null);
            sh.setShareListener(listener);
            ShareManager.ShareImageInfo shareImgInfo = new ShareManager.ShareImageInfo(
                    ShareManager.ShareImageInfo.ShareImageType.BITMAP);
            // The image travels as the byte array from BitmapUtils.bitmap2Bytes, not as the Bitmap
            // object itself.
            shareImgInfo.appendBitmap(BitmapUtils.bitmap2Bytes(shareOriginBmp));
            sh.setCustomShareTitle(shareTitle);
            return sh.shareImageWithSave(shareImgInfo, supportSave, onlyShare);
        }
        TraceUtils.trace("share", null, "[ShareReverseInterfaceImpl] shareNativeImageWithSave bitmap is null or recycled");
        return 0;
    }

    @Override
    public int shareNativeBigImageWithSave(Activity activity, String bigImageLoc, String shareImgUrl, boolean supportSave,
                                           IShareManager.ShareListener listener) {
        // A null or empty path returns 0 at once, matching the result the bitmap overloads give
        // for an unusable bitmap.
        if (TextUtils.isEmpty(bigImageLoc)) {
            return 0;
        }
        ShareManager sh = new ShareManager(activity, null);
        sh.setShareListener(listener);
        ShareManager.ShareImageInfo shareImgInfo = new ShareManager.ShareImageInfo(
                ShareManager.ShareImageInfo.ShareImageType.BIG_INFO_LOCAL);
        shareImgInfo.appendBigLocalPath(bigImageLoc);
        sh.setCustomShareTitle(shareImgUrl);
        // This path calls the two-argument shareImageWithSave, so it offers no onlyShare choice.
        return sh.shareImageWithSave(shareImgInfo, supportSave);
    }

    @Override
    public int shareNativeImageWithSave(Activity activity, Bitmap shareOriginBmp, String shareTitle,
                                        boolean supportSave, Map<String, String> extension, IShareManager.ShareListener listener) {
        if (null != shareOriginBmp && !shareOriginBmp.isRecycled()) {
            ShareManager sh = new ShareManager(activity, null);
            sh.setShareListener(listener);
            ShareManager.ShareImageInfo shareImgInfo = new ShareManager.ShareImageInfo(
                    ShareManager.ShareImageInfo.ShareImageType.BITMAP);
            shareImgInfo.appendBitmap(BitmapUtils.bitmap2Bytes(shareOriginBmp));
            // Besides the bytes, the image URL and business tag are read from the extension map
            // under the keys "imageUrl" and "business"; a missing key gives null for that field.
            shareImgInfo.setImageUrl(extension.get("imageUrl"));
            shareImgInfo.setBusiness(extension.get("business"));
            sh.setCustomShareTitle(shareTitle);
            return sh.shareImageWithSave(shareImgInfo, supportSave);
        }
        TraceUtils.trace("share", null, "[ShareReverseInterfaceImpl] shareNativeImageWithSave bitmap is null or recycled");
        return 0;
    }

    @Override
    public void shareNativeImage(Activity act, final BaseShareUnit shareUnit, final Bitmap bitmap) {
        // Returns silently, with no trace and no result, when the activity is no longer active or
        // either the unit or the bitmap is null.
        if (!AndTools.isActivityActive(act) || null == shareUnit || null == bitmap) {
            return;
        }

        ShareManager.ShareImageInfo shareImgInfo = new ShareManager.ShareImageInfo(
                ShareManager.ShareImageInfo.ShareImageType.BITMAP);
        shareImgInfo.appendBitmap(BitmapUtils.bitmap2Bytes(bitmap));
        // No ShareManager is involved here: the caller's unit receives the image info and shares
        // it directly.
        shareUnit.share(shareImgInfo);
    }

    @Override
    public void shareMiniAppToFriend(Activity activity, MiniAppDo miniAppDo) {
        // The static helper on the unit class does the work, so no unit instance is created here.
        XueXiMiniAppFriendShareUnit.shareMiniAppToXueXiFriend(activity, miniAppDo);
    }

    @Override
    public void showShareActionBox(Context context, List<BaseShareUnit> shareUnits, ShareInfo shareInfo) {
        ShareActionBox box = new ShareActionBox(context, shareUnits, shareInfo);
        // setLinkTitle is called only when shareInfo exists and its link URL is non-empty;
        // otherwise it is not called at all.
        if(shareInfo!=null&&!TextUtils.isEmpty(shareInfo.getLinkUrl())){
            box.setLinkTitle(shareInfo.getLinkUrl());
        }
        // show runs before showShareUI, and every overload here keeps that same order.
        box.show();
        box.showShareUI();
    }

    @Override
    public void showShareActionBox(Context context, String title, List<BaseShareUnit> shareUnits, ShareInfo shareInfo) {
        ShareActionBox box = new ShareActionBox(context, shareUnits, shareInfo);
        // A non-empty title takes precedence. The link URL is used only when title is null or
        // empty, and then only if shareInfo carries a non-empty URL.
        if (!TextUtils.isEmpty(title)) {
            box.setCustomTitle(title);
        } else {
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getLinkUrl())) {
                box.setLinkTitle(shareInfo.getLinkUrl());
            }
        }
        box.show();
        box.showShareUI();
    }

    @Override
    public void showShareActionBox(Context context, String title, String utKey, List<BaseShareUnit> shareUnits, ShareInfo shareInfo) {
        ShareActionBox box = new ShareActionBox(context, shareUnits, shareInfo);
        if (!TextUtils.isEmpty(title)) {
            box.setCustomTitle(title);
        } else {
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getLinkUrl())) {
                box.setLinkTitle(shareInfo.getLinkUrl());
            }
        }
        // The statistics key is set before show, so it is in place before any share item can be
        // clicked.
        box.setShareItemClickStatisticKey(utKey);
        box.show();
        box.showShareUI();
    }

    @Override
    public void showShareActionBox(Context context, List<BaseShareUnit> shareUnits, List<ShareInfo> shareInfos) {
        ShareActionBox box = new ShareActionBox(context, shareUnits, shareInfos);
        // Only the first ShareInfo supplies the link title, and only when the list is non-null,
        // non-empty, its first entry is non-null and that entry has a non-empty URL; e.g. [null,
        // info] gives no link title, even though info is present.
        if (null != shareInfos && !shareInfos.isEmpty() && null != shareInfos.get(0)
                && !TextUtils.isEmpty(shareInfos.get(0).getLinkUrl())) {
            box.setLinkTitle(shareInfos.get(0).getLinkUrl());
        }
        box.show();
        box.showShareUI();
    }

    @Override
    public BaseShareUnit newWeixinFriendShareUnit(Context context) {
        // Each factory returns a new unit bound to the given context; the overloads with lwFrom
        // and/or a ShareListener pass those arguments straight to the matching constructor.
        return new WeixinFriendShareUnit(context);
    }

    @Override
    public BaseShareUnit newWeixinGroupShareUnit(Context context) {
        return new WeixinGroupShareUnit(context);
    }

    @Override
    public BaseShareUnit newXueXiFriendShareUnit(Context context) {
        return new XueXiFriendShareUnit(context);
    }

    @Override
    public BaseShareUnit newSmsShareUnit(Context context) {
        return new SmsShareUnit(context);
    }

    @Override
    public BaseShareUnit newDingDingFriendShareUnit(Context context) {
        return new DingDingFriendShareUnit(context);
    }

    @Override
    public BaseShareUnit newSinaWeiboShareUnit(Context context) {
        return new SinaWeiboShareUnit(context);
    }

    @Override
    public BaseShareUnit newOpenInBrowserUnit(Context context) {
        return new OpenInBrowserUnit(context);
    }

    @Override
    public BaseShareUnit newFavoriteUnit(Context context, Bundle shareInfo) {
        return new FavoriteUnit(context, shareInfo);
    }

    @Override
    public BaseShareUnit newCustomShareUnit(Context context, com.alibaba.dingtalk.sharebase.ShareListener listener) {
        return new CustomShareUnit(context, listener);
    }

    @Override
    public BaseShareUnit newAliPayFriendShareUnit(Context context) {
        // This returns null rather than a unit, as do the QQ, QQZone and AliPay timeline factories
        // below, so callers receive no unit for these targets.
        return null;
    }

    @Override
    public BaseShareUnit newQQFriendShareUnit(Context context) {
        return null;
    }

    @Override
    public BaseShareUnit newAliPayFriendShareUnit(Context context, String lwFrom) {
        return null;
    }

    @Override
    public BaseShareUnit newWeixinFriendShareUnit(Context context, String lwFrom) {
        return new WeixinFriendShareUnit(context, lwFrom);
    }

    @Override
    public BaseShareUnit newWeixinGroupShareUnit(Context context, String lwFrom) {
        return new WeixinGroupShareUnit(context, lwFrom);
    }

    @Override
    public BaseShareUnit newXueXiFriendShareUnit(Context context, String lwFrom) {
        return new XueXiFriendShareUnit(context, lwFrom);
    }

    @Override
    public BaseShareUnit newSmsShareUnit(Context context, String lwFrom) {
        return new SmsShareUnit(context, lwFrom);
    }

    @Override
    public BaseShareUnit newDingDingFriendShareUnit(Context context, String lwFrom) {
        return new DingDingFriendShareUnit(context, lwFrom);
    }

    @Override
    public BaseShareUnit newSinaWeiboShareUnit(Context context, String lwFrom) {
        return new SinaWeiboShareUnit(context, lwFrom);
    }

    @Override
    public BaseShareUnit newOpenInBrowserUnit(Context context, String lwFrom) {
        return new OpenInBrowserUnit(context, lwFrom);
    }

    @Override
    public BaseShareUnit newFavoriteUnit(Context context, Bundle shareInfo, String lwFrom) {
        return new FavoriteUnit(context, shareInfo, lwFrom);
    }

    @Override
    public BaseShareUnit newCustomShareUnit(Context context, com.alibaba.dingtalk.sharebase.ShareListener listener, String lwFrom) {
        return new CustomShareUnit(context, listener, lwFrom);
    }

    @Override
    public BaseShareUnit newCustomShareUnit(Context context, com.alibaba.dingtalk.sharebase.ShareListener listener, String lwFrom,
                                            int type) {
        // The extra int type is forwarded unchanged to the CustomShareUnit constructor.
        return new CustomShareUnit(context, listener, lwFrom, type);
    }

    @Override
    public BaseShareUnit newXueXiMiniAppFriendShareUnit(Context context) {
        return new XueXiMiniAppFriendShareUnit(context);
    }

    @Override
    public BaseShareUnit newXueXiMiniAppFriendShareUnit(Context context, String lwFrom) {
        return new XueXiMiniAppFriendShareUnit(context, lwFrom);
    }

    @Override
    public BaseShareUnit newQQFriendShareUnit(Context context, String lwFrom) {
        return null;
    }

    @Override
    public BaseShareUnit newQQFriendShareUnit(Context context, String lwFrom, com.alibaba.dingtalk.sharebase.ShareListener listener) {
        return null;
    }

    @Override
    public BaseShareUnit newWeixinFriendShareUnit(Context context, String lwFrom, com.alibaba.dingtalk.sharebase.ShareListener listener) {
        return new WeixinFriendShareUnit(context, lwFrom, listener);
    }

    @Override
    public BaseShareUnit newXueXiFriendShareUnit(Context context, String lwFrom, com.alibaba.dingtalk.sharebase.ShareListener listener) {
        return new XueXiFriendShareUnit(context, lwFrom, listener);
    }

    @Override
    public BaseShareUnit newSmsShareUnit(Context context, String lwFrom, com.alibaba.dingtalk.sharebase.ShareListener listener) {
        return new SmsShareUnit(context, lwFrom, listener);
    }

    @Override
    public BaseShareUnit newDingDingFriendShareUnit(Context context, String lwFrom, com.alibaba.dingtalk.sharebase.ShareListener listener) {
        return new DingDingFriendShareUnit(context, lwFrom, listener);
    }

    @Override
    public BaseShareUnit newQQZoneShareUnit(Context context, String lwFrom, com.alibaba.dingtalk.sharebase.ShareListener listener) {
        return null;
    }

    @Override
    public BaseShareUnit newSinaWeiboShareUnit(Context context, String lwFrom, com.alibaba.dingtalk.sharebase.ShareListener listener) {
        return new SinaWeiboShareUnit(context, lwFrom, listener);
    }

    @Override
    public BaseShareUnit newXueXiMiniAppFriendShareUnit(Context context, String lwFrom, com.alibaba.dingtalk.sharebase.ShareListener listener) {
        return new XueXiMiniAppFriendShareUnit(context, lwFrom, listener);
    }

    @Override
    @Deprecated
    public BaseShareUnit newAliPayTimeLineShareUnit(Context context) {
        return null;
    }

    @Override
    @Deprecated
    public BaseShareUnit newAliPayTimeLineShareUnit(Context context, String lwFrom) {
        return null;
    }


    @Override
    public void parseUrl(String url, ApiEventListener<ShareModel> responseCallback) {

    }

    /**
     * The server answers the page's share preview (title, text, image) for url.
     */
    @Override
    public void parseUrlFilter(String url, ApiEventListener<ShareModel> responseCallback) {
        // The anonymous RPCRequestHandler subclass wraps responseCallback, so the result reaches
        // the caller only through that listener.
        ServiceFactory.get(ShareAppLwpService.class).parseUrlFilter(url, new RPCRequestHandler<ShareModel>(responseCallback) {});
    }

    @Override
    public void checkApp(AppRequest request, ApiEventListener<com.alibaba.android.dingtalkbase.rpc.wrapper.Response<JSONObject>> responseCallback) {
        // Forwards to the ShareAPIImpl singleton; the JSON response arrives only through
        // responseCallback.
        ShareAPIImpl.getInstance().checkApp(request, responseCallback);
    }


    @Override
    public void checkShareApp(String appKey, String appSecret, String title, Integer shareType,
                              ShareModel shareModel, String apiVer, ApiEventListener<ShareAppModel> responseCallback) {

    }


    @Override
    public void doShareTextToWeiXin(Context context, String imgUrl, String title, boolean isTimeLine) {
        // ShareToManager.init runs on every call, with the application context and a new
        // ShareConstants, before getInstance is used to fetch the Weixin executor.
        ShareToManager.init(context.getApplicationContext(), new ShareConstants(context.getApplicationContext()));
        ShareToManager.getInstance().getWeiXinExecutor()
                .doShareText(imgUrl, title, isTimeLine, new com.alibaba.selrovel.tide.share.business.excutor.ShareListener() {
                    @Override
                    public void onException(String reason, String subReason) {
                        // Any failure shows the generic share-fail toast; reason and subReason are
                        // not shown.
                        AndTools.showToast(R.string.share_fail);
                    }

                    @Override
                    public void onSuccess() {
                        // Success is reported only as a toast; nothing is returned to the caller.
                        AndTools.showToast(R.string.st_share_result_success);
                    }

                    // Cancellation shows no toast and does nothing.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void doShare(Context context, BaseShareUnit module, ShareInfo info) {
        // Does nothing unless both the unit and the info are non-null.
        if (module != null && info != null) {
            String shareKey = info.getShareKey();

            // The local broadcast carries the share key under "shareKey" with action
            // intent.action.jsapi.share. It is sent before module.share is called and stays within
            // this app's process.
            Intent broadcastMsg = new Intent("intent.action.jsapi.share");
            broadcastMsg.putExtra("shareKey", shareKey);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastMsg);
            module.share(info);
        }
    }

    @Override
    public Constants newShareConstants(Context context) {
        return new ShareConstants(context);
    }

    @Override
    public IShareManager newShareManager(Activity act, WebView uc) {
        // Unlike the other share paths here, this manager is built with the caller's WebView and
        // handed back for the caller to configure and start.
        return new ShareManager(act, uc);
    }

    @Override
    public void callbackMessage2ThirdApp(Activity context, String packageName, Bundle bundle) {
        // Returns early without any signal when isAppInstalled finds no such package.
        if (!isAppInstalled(context, packageName)) {
            return;
        }

        Intent intent = new Intent();
        // The explicit target class is the package name plus ".ddshare.DDShareActivity"; e.g.
        // package com.example.app gives com.example.app.ddshare.DDShareActivity.
        ComponentName componentName = new ComponentName(packageName, packageName + ".ddshare.DDShareActivity");
        intent.setComponent(componentName);
        intent.putExtras(bundle);
        // If that activity does not exist or cannot start, the exception is printed and the method
        // returns normally.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showShareSuccessDialog(final Activity activity, final String title,
                                       String brandName) {
        // A null activity throws at once, since the builder, the inflater and both item strings
        // all need it.
        if (activity == null) {
            throw new RuntimeException("activity can not null");
        }
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);

        // The title is an inflated layout with no parent. Item 0 is the back-to-third-app text
        // formatted with brandName, and item 1 is the stay text.
        builder.setCustomTitle(LayoutInflater.from(activity).inflate(R.layout.dialog_share_success_title_layout, null));
        builder.setItems(new String[]{activity.getString(R.string.back_third_app, brandName), activity
                .getString(R.string.stay_ding)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing item 0 sends the task to the background and finishes the activity; any
                // other index does nothing in this listener.
                if (which == 0) {
                    activity.moveTaskToBack(true);
                    activity.finish();
                }
            }
        });
        // The dialog cannot be cancelled by the user, and setDismissOnPaused(true) is set on the
        // builder before it is shown.
        builder.setCancelable(false);
        builder.setDismissOnPaused(true).show();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false; other exceptions are not caught here.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
