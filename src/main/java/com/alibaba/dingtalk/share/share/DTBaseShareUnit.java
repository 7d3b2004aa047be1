/*
 * Common base for share units. It keeps the Context and an optional ShareListener, and its share
 * method forwards each click to that listener; subclasses call it first, before doing their own
 * channel work. Each construction also initializes ShareToManager with the application context and
 * a new ShareConstants. Subclasses build target links with getRealUrlIfExist followed by
 * urlAddShareToChannel. isSupportShare decides whether the unit's target package counts as
 * available, tracing and reporting each outcome through TechReport.
 */
package com.alibaba.dingtalk.share.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.share.R;
import com.alibaba.dingtalk.share.share.log.TechReport;
import com.alibaba.dingtalk.sharebase.AbstractShareUnit;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.ShareUnitInfo;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

/**
 * common model for share unit
 */
public abstract class DTBaseShareUnit extends AbstractShareUnit {

    /**
     * Patch hook checked at the top of each method below: when AndroidInstantRuntime reports
     * support for the method's key, the call and its arguments go to ipc$dispatch and the normal
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Thread-group name used by genSingleGroupThread. The parameter of the same name in
     * checkWeChatInstalled shadows it.
     */
    private final String shareTag = "share-impl";
    /**
     * Query key stored with its '=' included, so one search finds the start of the value and an
     * append only needs the value added after it.
     */
    private final String shareToParam = "share_to=";
    /**
     * Set to null by clean, so getContext, and the package lookup in isSupportShare, see null
     * afterwards.
     */
    protected Context mContext;
    /**
     * Optional click callback. share forwards to it and clean calls its clean, but clean leaves
     * the reference itself in place.
     */
    private ShareListener shareListener;

    public DTBaseShareUnit(Context context, ShareUnitInfo shareUnitInfo) {
        super(shareUnitInfo);
        mContext = context;

        // ShareToManager.init receives the application context rather than the unit's own Context;
        // when the Application is not available, the init is skipped for this construction.
        Application app = DingtalkBase.getInstance().getApplication();
        if (app != null) {
            ShareToManager.init(app.getApplicationContext(), new ShareConstants(app.getApplicationContext()));
        }
    }

    /**
     * Builds one trace line from the tag and the package, followed by the device model, the brand,
     * the OS release and the SDK level.
     */
    private String buildDeviceInfo(String tag, String pkgName){
        if(AndroidInstantRuntime.support($ipChange,"8938")){
            return (String)$ipChange.ipc$dispatch("8938", new Object[]{this,tag,pkgName});
        } else {
            return StringUtils.getAppendString(" tag = ",tag," pkgName = ",pkgName, " MODEL = ",Build.MODEL, " BRAND = " ,Build.BRAND,
                    " RELEASE =",Build.VERSION.RELEASE," SDK = "," "+Build.VERSION.SDK_INT);
        }
    }

    /**
     * 在Activity中时，把回调交给DoraemonTools按该Activity包装
     */
    protected com.alibaba.selrovel.tide.share.business.excutor.ShareListener butlerShareListener(Context context,
            com.alibaba.selrovel.tide.share.business.excutor.ShareListener listener) {
        // Returns the listener wrapped by DoraemonTools.newCallback for the Activity only when the
        // Context is an Activity and the listener is non-null; in every other case the listener
        // comes back unchanged.
        if(AndroidInstantRuntime.support($ipChange,"8505")){
            return (com.alibaba.selrovel.tide.share.business.excutor.ShareListener) $ipChange.ipc$dispatch("8505", new Object[]{this, context, listener});
        } else {
            if (context != null && listener != null && context instanceof Activity) {
                listener = DoraemonTools.newCallback(listener,
                        com.alibaba.selrovel.tide.share.business.excutor.ShareListener.class, (Activity) context);
            }
            return listener;
        }
    }

    /**
     * Guard for WeChat channels. When the app is missing, it shows a toast and traces the caller's
     * tag before returning false, so a caller can simply stop on false.
     */
    protected boolean checkWeChatInstalled(String shareTag) {
        if(AndroidInstantRuntime.support($ipChange,"8515")){
            return ((Boolean)$ipChange.ipc$dispatch("8515", new Object[]{this, shareTag})).booleanValue();
        } else {
            if (!isWeChatInstalled()) {
                AndTools.showToast(R.string.dt_share_wechat_not_installed);
                TraceUtils.trace("share", null, StringUtils.getAppendString(shareTag, " share failed, wechat not installed"));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Calls clean on the listener, if one is set, and then drops the Context; subclass overrides
     * call this method to keep both steps.
     */
    public void clean() {
        if(AndroidInstantRuntime.support($ipChange,"8692")){
            $ipChange.ipc$dispatch("8692", new Object[]{this});
        } else {
            if (shareListener != null) {
                shareListener.clean();
            }
            mContext = null;
        }
    }

    /**
     * generate a new single group、single thread runnable
     */
    protected com.alibaba.doraemon.threadpool.Thread genSingleGroupThread() {
        // Fetches the Doraemon THREAD artifact and configures it with a group concurrency of 1,
        // group name 'share-impl' and IMMEDIATE priority before returning it.
        if(AndroidInstantRuntime.support($ipChange,"8741")){
            return (com.alibaba.doraemon.threadpool.Thread)$ipChange.ipc$dispatch("8741", new Object[]{this});
        } else {
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.setGroupConcurrents(1);
            thread.addThread2Group(shareTag);
            // set prioprty
            thread.setPriority(Priority.IMMEDIATE);

            return thread;
        }
    }

    public Context getContext() {
        if(AndroidInstantRuntime.support($ipChange,"8821")){
            return (Context)$ipChange.ipc$dispatch("8821", new Object[]{this});
        } else {
            return mContext;
        }
    }

    /**
     * Picks the link for one channel. A null shareInfo gives null, and an empty key gives
     * getLinkUrl(). Otherwise the extension map's value for the key wins when it is non-empty. For
     * example, with extension {copy_url=A}, the key copy_url yields A, while a missing map or an
     * empty value falls back to getLinkUrl().
     */
    protected String getRealUrlIfExist(ShareInfo shareInfo, String key) {
        if(AndroidInstantRuntime.support($ipChange,"9001")){
            return (String)$ipChange.ipc$dispatch("9001", new Object[]{this, shareInfo, key});
        } else {
            if (shareInfo == null)
                return null;
            if (TextUtils.isEmpty(key))
                return shareInfo.getLinkUrl();
            String urlvalue = null;
            if (shareInfo.getExtention() != null)
                urlvalue = shareInfo.getExtention().get(key);
            if (TextUtils.isEmpty(urlvalue))
                return shareInfo.getLinkUrl();
            else
                return urlvalue;
        }
    }

    /**
     * Adds a direct installed-package check on top of the base decision and reports the path taken
     * through TechReport. State 0 means the base accepted and state 2 means it rejected. Then, if
     * unit info and a Context exist, state 1 or 3 follows, depending on whether the lookup makes
     * the result true.
     */
    @Override
    public boolean isSupportShare(List<String> shareNameList) {
        if(AndroidInstantRuntime.support($ipChange,"9100")){
            return ((Boolean)$ipChange.ipc$dispatch("9100", new Object[]{this,shareNameList})).booleanValue();
        } else {
            boolean b = super.isSupportShare(shareNameList);
            if (b) {
                if (getmShareUnitInfo() != null) {
                    reportMotuDevInfo(0, getmShareUnitInfo().getPakName());
                }
                return b;
            }
            // With no unit info there is no package to check, so the base rejection stands without
            // any report.
            if (getmShareUnitInfo() == null) {
                return b;
            }
            String infopackName = getmShareUnitInfo().getPakName();
            reportDevInfo("getInstalledPackages", infopackName);
            reportMotuDevInfo(2, infopackName);
            // After clean the Context is null, so the lookup is skipped and the rejection that was
            // reported as 2 stands.
            if (getContext() == null) {
                return b;
            }

            // The query runs only for a named package that is not already in the list. A listed
            // package that the base still rejected ends with state 3.
            if (!TextUtils.isEmpty(infopackName) && !shareNameList.contains(infopackName)) {
                // On API 28 and later, GET_SIGNING_CERTIFICATES is used in place of the deprecated
                // GET_SIGNATURES.
                int flag = PackageManager.GET_SIGNATURES;
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    flag = PackageManager.GET_SIGNING_CERTIFICATES;
                }
                try {
                    // The PackageManager is fetched once from the Context and kept for later
                    // calls.
                    if (packageManager == null) {
                        packageManager = getContext().getPackageManager();
                    }
                    if (packageManager.getPackageInfo(infopackName, flag) != null) {
                        // A found package is added to the caller's list, in addition to making the
                        // result true.
                        shareNameList.add(infopackName);
                        b = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing package is only printed; the result stays false and is reported as
                    // state 3 below.
                    e.printStackTrace();
                }
            }
            if (!b) {
                reportDevInfo("getPackageInfo", infopackName);
                reportMotuDevInfo(3, getmShareUnitInfo().getPakName());
            } else {
                reportMotuDevInfo(1, getmShareUnitInfo().getPakName());
            }

            return b;
        }
    }

    /**
     * Lazily filled cache for the lookup in isSupportShare.
     */
    private PackageManager packageManager;
    /**
     * Returns true only when ShareToManager's WeiXin executor has a WXAPI and that API reports the
     * app as installed; a null API counts as not installed.
     */
    protected boolean isWeChatInstalled() {
        if(AndroidInstantRuntime.support($ipChange,"9165")){
            return ((Boolean)$ipChange.ipc$dispatch("9165", new Object[]{this})).booleanValue();
        } else {
            IWXAPI weixinApi = ShareToManager.getInstance().getWeiXinExecutor().getWXAPI();
            if (weixinApi != null && weixinApi.isWXAppInstalled()) {
                //微信已安装
                return true;
            } else {
                //微信未安装
                return false;
            }
        }
    }

    /**
     * Writes the device summary from buildDeviceInfo to the 'share' trace.
     */
    public void reportDevInfo(String tag,String pkgName) {
        if(AndroidInstantRuntime.support($ipChange,"9225")){
            $ipChange.ipc$dispatch("9225", new Object[]{this,tag,pkgName});
        } else {
            String info = buildDeviceInfo(tag, pkgName);
            TraceUtils.trace("share", null, info);
        }
    }

    /**
     * Forwards the state code, which isSupportShare sets to 0 through 3, together with the package
     * name to TechReport.onShareReport.
     */
    public void reportMotuDevInfo(int state, String pacName) {
        if(AndroidInstantRuntime.support($ipChange,"9261")){
            $ipChange.ipc$dispatch("9261", new Object[]{this,state,pacName});
        } else {
            TechReport.onShareReport(state, pacName);
        }
    }

    @Override
    public void setShareListener(ShareListener shareListener) {
        if(AndroidInstantRuntime.support($ipChange,"9366")){
            $ipChange.ipc$dispatch("9366", new Object[]{this,shareListener});
        } else {
            this.shareListener = shareListener;
        }
    }

    /**
     * Base click handling only notifies the listener. Subclasses call this first, so the listener
     * runs before their copy, browser or favorite work, and it runs even when shareInfo is null.
     */
    @Override
    public void share(ShareInfo shareInfo) {
        if(AndroidInstantRuntime.support($ipChange,"9424")){
            $ipChange.ipc$dispatch("9424", new Object[]{this,shareInfo});
        } else {
            if (shareListener != null) {
                shareListener.share(shareInfo);
            }
        }
    }

    /**
     * 尝试回收bitmap
     *
     * @param bitmap
     */
    protected void tryRecyleBitmap(Bitmap bitmap) {
        // Recycles only a non-null bitmap that is not yet recycled, and skips recycling while
        // ShareConstants.isBitmapRecycleForbidden() returns true.
        if(AndroidInstantRuntime.support($ipChange,"9431")){
            $ipChange.ipc$dispatch("9431", new Object[]{this,bitmap});
        } else {
            if (bitmap != null && !bitmap.isRecycled() && !ShareConstants.isBitmapRecycleForbidden()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 给url加上share_to参数
     */
    protected String urlAddShareToChannel(String linkUrl, String shareToValue) {
        // Sets share_to=<value> on the link. Empty input yields an empty string, and links without
        // the domain marker checked below come back unchanged. Any exception during parsing or
        // rebuilding also yields an empty string.
        if(AndroidInstantRuntime.support($ipChange,"9549")){
            return (String)$ipChange.ipc$dispatch("9549", new Object[]{this,linkUrl,shareToValue});
        } else {
            String newUrl = "";
            try {
                if (!TextUtils.isEmpty(linkUrl)) {
                    newUrl = linkUrl;
                    //只处理xuexi域名下的链接
                    if (newUrl.contains(".alrebex.cn")) {
                        // The link is split into its scheme, its encoded scheme-specific part
                        // (authority, path and query) and its encoded fragment. This lets the
                        // parameter be edited ahead of the fragment, which is appended again
                        // afterwards.
                        Uri uri = Uri.parse(linkUrl);
                        String returnUrl = null;
                        String urlScheme = uri.getScheme();
                        String urlAuthority = uri.getEncodedSchemeSpecificPart();
                        String urlFragment = uri.getEncodedFragment();

                        // An existing share_to value is replaced: the text before the key is kept,
                        // the new value follows, and everything from the next '&' on is kept. For
                        // example, '//host/p?share_to=wx&k=1' with 'browser' becomes
                        // '//host/p?share_to=browser&k=1'.
                        if (urlAuthority.contains(shareToParam)) {
                            int indexOf = urlAuthority.indexOf(shareToParam);
                            if (indexOf != -1) {
                                StringBuilder urlAuthoritySB = new StringBuilder();
                                urlAuthoritySB.append(urlAuthority.substring(0, indexOf));
                                urlAuthoritySB.append(shareToParam);
                                urlAuthoritySB.append(shareToValue);

                                int indexOfAnd = urlAuthority.indexOf("&", indexOf);
                                if (indexOfAnd != -1) {
                                    urlAuthoritySB.append(urlAuthority.substring(indexOfAnd));
                                }
                                returnUrl = urlAuthoritySB.toString();
                            } else {
                                returnUrl = "";
                            }
                        } else if (urlAuthority.contains("?")) {
                            // If a query already exists, the parameter is appended with '&';
                            // otherwise it starts the query with '?'.
                            returnUrl = StringUtils.getAppendString(urlAuthority, "&", shareToParam + shareToValue);
                        } else {
                            returnUrl = StringUtils.getAppendString(urlAuthority, "?", shareToParam + shareToValue);
                        }

                        if (urlFragment != null) {
                            if (!TextUtils.isEmpty(urlScheme)) {
                                returnUrl = StringUtils.getAppendString(urlScheme, ":", returnUrl, "#", urlFragment);
                            } else {
                                returnUrl = StringUtils.getAppendString(returnUrl, "#", urlFragment);
                            }
                        } else {
                            if (!TextUtils.isEmpty(urlScheme)) {
                                returnUrl = StringUtils.getAppendString(urlScheme, ":", returnUrl);
                            }
                        }

                        return returnUrl;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                newUrl = "";
            }
            // Reached for links outside the domain check, which are returned unchanged, and for
            // empty input or failures, which give an empty string.
            return newUrl;
        }
    }

    /**
     * 返回原url，为空时返回空串
     */
    protected String urlAddlwfrom(String linkUrl, String lwFrom) {
        // Callers always get a non-null string back, whatever they pass.
        if(AndroidInstantRuntime.support($ipChange,"9619")){
            return (String)$ipChange.ipc$dispatch("9619", new Object[]{this,linkUrl,lwFrom});
        } else {
            String newUrl = "";
            if (!TextUtils.isEmpty(linkUrl)) {
                newUrl = linkUrl;
            }
            return newUrl;
        }
    }
}
