/*
 * Exposes the sharing entry points as a base class: factories for per-channel share units,
 * share-box and dialog display, URL parsing, app checks and native image sharing. Nearly every
 * method copies the static $ipChange into a local, asks AndroidInstantRuntime.support whether its
 * string key is handled, and if so forwards to ipc$dispatch with that key and an Object[] of this
 * followed by the arguments in declared order. When support declines, void methods do nothing,
 * object-returning methods return null and the int-returning image methods return -1. Callers
 * reach an instance through getInterfaceImpl, and no instance state is kept; the only shared state
 * is the static $ipChange.
 */
package com.alibaba.dingtalk.sharebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.dingtalk.sharebase.idl.AppRequest;
import com.alibaba.dingtalk.sharebase.idl.ShareAppModel;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;
import com.alibaba.dingtalk.sharebase.invitation.IInvitationManager;
import com.alibaba.dingtalk.sharebase.model.DisplayShareUnitOption;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.excutor.common.Constants;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareReverseInterface extends BaseInterface {
  /**
   * Static and shared by every instance; each method reads it once into a local so that the
   * support check and the dispatch that follows use the same reference even if the field changes
   * between them.
   */
  private static transient IpChange $ipChange;
  /**
   * Public string key kept as a constant for callers; nothing in this class reads it.
   */
  public static final String INTENT_KEY_SHARE = "intent.action.jsapi.share";

  /**
   * Same text as INTENT_KEY_SHARE with a ".cancel" suffix, so a matcher testing with startsWith on
   * the share key would also accept this one.
   */
  public static final String INTENT_KEY_SHARE_CANCEL = "intent.action.jsapi.share.cancel";
  /**
   * Key name for a share type value; this class only declares it.
   */
  public static final String KEY_SHARE_TYPE = "shareKey";
  /**
   * 获取接口实例
   */
  public static ShareReverseInterface getInterfaceImpl() {
    // Being static, this method has no receiver, so its dispatch passes an empty array rather than
    // one that starts with this.
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "570")) {
      return (ShareReverseInterface)ipChange.ipc$dispatch("570", new Object[0]);
    }
    // Fallback path: the instance comes from the InterfaceFactory singleton's lookup keyed by this
    // class object, so all callers get whatever that factory holds for ShareReverseInterface.
    return InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
  }

  /**
   * The result reaches the caller only through callback; when support declines for "114", the
   * callback is never invoked, so callers must not wait on it.
   */
  public void checkApp(AppRequest appRequest, ApiEventListener<Response<JSONObject>> callback) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "114")) {
      ipChange.ipc$dispatch("114", new Object[] { this, appRequest, callback });
    }
  }

  /**
   * With no dispatch, the mini app is not shared and nothing reports back to the caller.
   */
  public void shareMiniAppToFriend(Activity activity, MiniAppDo miniApp) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5486")) {
      ipChange.ipc$dispatch("5486", new Object[] { this, activity, miniApp });
    }
  }

  /**
   * Seven arguments are forwarded in declared order behind this, so the dispatched handler must
   * read index 1 as appId through index 7 as listener; reordering the parameters would shift every
   * index.
   */
  public void checkShareApp(String appId, String appKey, String packageName, Integer type, ShareModel shareModel, String signature, ApiEventListener<ShareAppModel> listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "230")) {
      ipChange.ipc$dispatch("230", new Object[] { this, appId, appKey, packageName, type, shareModel, signature, listener });
    }
  }

  /**
   * The bitmap is passed by reference inside the argument array; this method neither copies nor
   * recycles it.
   */
  public void shareNativeImage(Activity activity, BaseShareUnit shareUnit, Bitmap img) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5794")) {
      ipChange.ipc$dispatch("5794", new Object[] { this, activity, shareUnit, img });
    }
  }

  /**
   * Result arrives through listener as a ShareModel; without dispatch the listener is never
   * called.
   */
  public void parseUrl(String fromIdentifier, ApiEventListener<ShareModel> listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4778")) {
      ipChange.ipc$dispatch("4778", new Object[] { this, fromIdentifier, listener });
    }
  }

  /**
   * Same contract as parseUrl but under its own key "4852", so the two can be handled
   * independently.
   */
  public void parseUrlFilter(String url, ApiEventListener<ShareModel> listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4852")) {
      ipChange.ipc$dispatch("4852", new Object[] { this, url, listener });
    }
  }

  /**
   * The array of image URLs is forwarded as one element of the Object[], not spread, so the
   * handler sees index 2 as a String[].
   */
  public void systemShareMultiNetImage(Activity activity, String[] imageUrlList, String shareExtraText, ApiEventListener<Boolean> listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "7127")) {
      ipChange.ipc$dispatch("7127", new Object[] { this, activity, imageUrlList, shareExtraText, listener });
    }
  }

  /**
   * Bundle and message are handed on unchanged; without dispatch nothing is returned to the other
   * app.
   */
  public void callbackMessage2ThirdApp(Activity activity, String successMsg, Bundle bundle) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "80")) {
      ipChange.ipc$dispatch("80", new Object[] { this, activity, successMsg, bundle });
    }
  }

  /**
   * Overrides BaseInterface.init; when support declines for "604", initialization here is a no-op.
   */
  @Override
  public void init(Application app) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "604")) {
      ipChange.ipc$dispatch("604", new Object[] { this, app });
    }
  }

  /**
   * Returns null unless dispatched, so callers must null-check before using the manager.
   */
  public IShareManager newShareManager(Activity activity, WebView webView) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2663")) {
      return (IShareManager)ipChange.ipc$dispatch("2663", new Object[] { this, activity, webView });
    }
    return null;
  }

  /**
   * The three-argument showShareActionBox overloads differ only in the third parameter type
   * (ShareInfo, List, Map); a call passing a bare null there matches all three and fails to
   * compile unless the argument is cast.
   */
  public void showShareActionBox(Context context, List<BaseShareUnit> shareBoxModelList, ShareInfo shareBoxData) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6334")) {
      ipChange.ipc$dispatch("6334", new Object[] { this, context, shareBoxModelList, shareBoxData });
    }
  }

  /**
   * Deprecated variant taking one ShareInfo per list entry; it still dispatches under its own key
   * "6512".
   */
  @Deprecated
  public void showShareActionBox(Context context, List<BaseShareUnit> shareBoxModelList, List<ShareInfo> shareBoxDataList) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6512")) {
      ipChange.ipc$dispatch("6512", new Object[] { this, context, shareBoxModelList, shareBoxDataList });
    }
  }

  /**
   * Adds an icon string before the unit list; the array order is this, context, icon, list, data.
   */
  public void showShareActionBox(Context context, String icon, List<BaseShareUnit> shareBoxModelList, ShareInfo shareBoxData) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6433")) {
      ipChange.ipc$dispatch("6433", new Object[] { this, context, icon, shareBoxModelList, shareBoxData });
    }
  }

  /**
   * Adds both icon and url; the handler sees them at indexes 2 and 3, ahead of the unit list and
   * share data.
   */
  public void showShareActionBox(Context context, String icon, String url, List<BaseShareUnit> shareBoxModelList, ShareInfo shareBoxData) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6696")) {
      ipChange.ipc$dispatch("6696", new Object[] { this, context, icon, url, shareBoxModelList, shareBoxData });
    }
  }

  /**
   * Takes share data keyed by string; the map is forwarded as a single array element.
   */
  public void showShareActionBox(Context context, List<BaseShareUnit> shareBoxModelList, Map<String, ShareInfo> shareBoxDataMap) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6590")) {
      ipChange.ipc$dispatch("6590", new Object[] { this, context, shareBoxModelList, shareBoxDataMap });
    }
  }

  /**
   * Null unless dispatched, like the other factory methods here.
   */
  public IInvitationManager newInvitationManager(Activity activity) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2087")) {
      return (IInvitationManager)ipChange.ipc$dispatch("2087", new Object[] { this, activity });
    }
    return null;
  }

  /**
   * The shorter overload dispatches under "6741" and carries no listener, so the handler gets no
   * click callback.
   */
  public void showShareSuccessDialog(Activity activity, String iconUrl, String infoText) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6741")) {
      ipChange.ipc$dispatch("6741", new Object[] { this, activity, iconUrl, infoText });
    }
  }

  /**
   * Listener variant dispatched under a separate key, "6860"; the two overloads do not call each
   * other.
   */
  public void showShareSuccessDialog(Activity activity, String iconUrl, String infoText, OnShareResultClickListener listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6860")) {
      ipChange.ipc$dispatch("6860", new Object[] { this, activity, iconUrl, infoText, listener });
    }
  }

  /**
   * Four-argument form passes content as the fourth element; the Bundle form below puts icon there
   * instead, so the two handlers must not be swapped.
   */
  public void setWebContent(Activity activity, String url, String title, String content) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4928")) {
      ipChange.ipc$dispatch("4928", new Object[] { this, activity, url, title, content });
    }
  }

  /**
   * Array order here is this, activity, url, title, icon, bundle.
   */
  public void setWebContent(Activity activity, String url, String title, String icon, Bundle bundle) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4940")) {
      ipChange.ipc$dispatch("4940", new Object[] { this, activity, url, title, icon, bundle });
    }
  }

  /**
   * Every new...ShareUnit factory follows one rule: the unit exists only if its key is dispatched;
   * otherwise null comes back, so a list built from these calls can hold nulls.
   */
  public BaseShareUnit newQQZoneShareUnit(Context context, String link, ShareListener listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2515")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("2515", new Object[] { this, context, link, listener });
    }
    return null;
  }

  /**
   * Overloads for one channel use separate keys ("2268", "2329", "2468"), so each may be
   * dispatched or left null independently of the others.
   */
  public BaseShareUnit newQQFriendShareUnit(Context context, String content) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2329")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("2329", new Object[] { this, context, content });
    }
    return null;
  }

  public BaseShareUnit newQQFriendShareUnit(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2268")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("2268", new Object[] { this, context });
    }
    return null;
  }

  public BaseShareUnit newQQFriendShareUnit(Context context, String content, ShareListener listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2468")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("2468", new Object[] { this, context, content, listener });
    }
    return null;
  }

  /**
   * The string parameter is named imagePath here, whereas the QQ and Weixin factories take content
   * text.
   */
  public BaseShareUnit newSinaWeiboShareUnit(Context context, String imagePath) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2916")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("2916", new Object[] { this, context, imagePath });
    }
    return null;
  }

  public BaseShareUnit newSinaWeiboShareUnit(Context context, String imagePath, ShareListener listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3080")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("3080", new Object[] { this, context, imagePath, listener });
    }
    return null;
  }

  public BaseShareUnit newSinaWeiboShareUnit(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2849")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("2849", new Object[] { this, context });
    }
    return null;
  }

  /**
   * Note the string parameter is an icon here, not content text.
   */
  public BaseShareUnit newDingDingFriendShareUnit(Context context, String icon) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "1574")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("1574", new Object[] { this, context, icon });
    }
    return null;
  }

  public BaseShareUnit newDingDingFriendShareUnit(Context context, String icon, ShareListener shareListener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "1657")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("1657", new Object[] { this, context, icon, shareListener });
    }
    return null;
  }

  public BaseShareUnit newDingDingFriendShareUnit(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "1468")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("1468", new Object[] { this, context });
    }
    return null;
  }

  /**
   * Three overloads with keys "4060", "4126" and "4305"; a shorter one does not delegate to a
   * longer one with default arguments.
   */
  public BaseShareUnit newXueXiFriendShareUnit(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4060")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("4060", new Object[] { this, context });
    }
    return null;
  }

  public BaseShareUnit newXueXiFriendShareUnit(Context context, String content) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4126")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("4126", new Object[] { this, context, content });
    }
    return null;
  }

  public BaseShareUnit newXueXiFriendShareUnit(Context context, String content, ShareListener shareListener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4305")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("4305", new Object[] { this, context, content, shareListener });
    }
    return null;
  }

  /**
   * The url, where given, becomes element 2 of the dispatched array.
   */
  public BaseShareUnit newXueXiMiniAppFriendShareUnit(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4552")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("4552", new Object[] { this, context });
    }
    return null;
  }

  public BaseShareUnit newXueXiMiniAppFriendShareUnit(Context context, String url) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4614")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("4614", new Object[] { this, context, url });
    }
    return null;
  }

  public BaseShareUnit newXueXiMiniAppFriendShareUnit(Context context, String url, ShareListener listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4678")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("4678", new Object[] { this, context, url, listener });
    }
    return null;
  }

  /**
   * Two overloads only, with and without content; there is no listener form here.
   */
  public BaseShareUnit newWeixinGroupShareUnit(Context context, String content) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3949")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("3949", new Object[] { this, context, content });
    }
    return null;
  }

  public BaseShareUnit newWeixinGroupShareUnit(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3844")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("3844", new Object[] { this, context });
    }
    return null;
  }

  /**
   * Listener is the last array element, after context and content.
   */
  public BaseShareUnit newWeixinFriendShareUnit(Context context, String content, ShareListener listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3732")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("3732", new Object[] { this, context, content, listener });
    }
    return null;
  }

  public BaseShareUnit newWeixinFriendShareUnit(Context context, String content) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3645")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("3645", new Object[] { this, context, content });
    }
    return null;
  }

  public BaseShareUnit newWeixinFriendShareUnit(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3554")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("3554", new Object[] { this, context });
    }
    return null;
  }

  /**
   * Keys "3327", "3419" and "3483" cover the no-argument, content and content-plus-listener forms.
   */
  public BaseShareUnit newSmsShareUnit(Context context, String content, ShareListener listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3483")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("3483", new Object[] { this, context, content, listener });
    }
    return null;
  }

  public BaseShareUnit newSmsShareUnit(Context context, String content) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3419")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("3419", new Object[] { this, context, content });
    }
    return null;
  }

  public BaseShareUnit newSmsShareUnit(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3327")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("3327", new Object[] { this, context });
    }
    return null;
  }

  /** No WhatsApp, Facebook or system share target is built into this version: null, as the base's others. */
  public BaseShareUnit newWhatsAppFriendShareUnit(Context context) {
    // Returns without any support check, so nothing can supply a unit through the dispatch path;
    // callers always get null here.
    return null;
  }

  /**
   * Same unconditional null as the WhatsApp factory.
   */
  public BaseShareUnit newFacebookFriendShareUnit(Context context) {
    return null;
  }

  /**
   * The content argument is ignored, and the result is always null.
   */
  public BaseShareUnit newAndroidSystemShareUnit(Context context, String content) {
    return null;
  }

  /**
   * URL form under "2171"; the context-only form below uses "2149".
   */
  public BaseShareUnit newOpenInBrowserUnit(Context context, String url) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2171")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("2171", new Object[] { this, context, url });
    }
    return null;
  }

  public BaseShareUnit newOpenInBrowserUnit(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2149")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("2149", new Object[] { this, context });
    }
    return null;
  }

  /**
   * The Bundle is forwarded as given; with the category overload under "1992", the two keys are
   * distinct.
   */
  public BaseShareUnit newFavoriteUnit(Context context, Bundle params) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "1751")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("1751", new Object[] { this, context, params });
    }
    return null;
  }

  public BaseShareUnit newFavoriteUnit(Context context, Bundle params, String category) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "1992")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("1992", new Object[] { this, context, params, category });
    }
    return null;
  }

  /**
   * Timeline and friend variants each have their own pair of keys, so enabling one does not enable
   * the other.
   */
  public BaseShareUnit newAliPayTimeLineShareUnit(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "862")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("862", new Object[] { this, context });
    }
    return null;
  }

  public BaseShareUnit newAliPayTimeLineShareUnit(Context context, String content) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "1030")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("1030", new Object[] { this, context, content });
    }
    return null;
  }

  public BaseShareUnit newAliPayFriendShareUnit(Context context, String content) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "803")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("803", new Object[] { this, context, content });
    }
    return null;
  }

  public BaseShareUnit newAliPayFriendShareUnit(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "686")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("686", new Object[] { this, context });
    }
    return null;
  }

  /**
   * Three overloads add a custom icon string and then an int icon id; the int is boxed to Integer
   * when placed in the array.
   */
  public BaseShareUnit newCustomShareUnit(Context context, ShareListener shareListener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "1091")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("1091", new Object[] { this, context, shareListener });
    }
    return null;
  }

  public BaseShareUnit newCustomShareUnit(Context context, ShareListener shareListener, String customIcon) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "1198")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("1198", new Object[] { this, context, shareListener, customIcon });
    }
    return null;
  }

  public BaseShareUnit newCustomShareUnit(Context context, ShareListener shareListener, String customIcon, int customIconId) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "1286")) {
      return (BaseShareUnit)ipChange.ipc$dispatch("1286", new Object[] { this, context, shareListener, customIcon, customIconId });
    }
    return null;
  }

  /**
   * Returns a Constants instance only when dispatched; otherwise null.
   */
  public Constants newShareConstants(Context context) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2527")) {
      return (Constants)ipChange.ipc$dispatch("2527", new Object[] { this, context });
    }
    return null;
  }

  /**
   * The dispatched result is cast to Integer and then unboxed to int, so the handler must return a
   * non-null Integer or unboxing throws NullPointerException; the boolean needSave is boxed into
   * the array.
   */
  public int shareNativeImageWithSave(Activity activity, Bitmap bitmap, String description, boolean needSave) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5950")) {
      return (Integer)ipChange.ipc$dispatch("5950", new Object[] { this, activity, bitmap, description, needSave });
    }
    return -1;
  }

  /**
   * Same -1 default; this form adds an IShareManager.ShareListener as the last element.
   */
  public int shareNativeImageWithSave(Activity activity, Bitmap bitmap, String description, boolean needSave, IShareManager.ShareListener shareListener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5872")) {
      return (Integer)ipChange.ipc$dispatch("5872", new Object[] { this, activity, bitmap, description, needSave, shareListener });
    }
    return -1;
  }

  /**
   * Two booleans are boxed in order, needSave then needSaveSuccessDialog, at indexes 4 and 5;
   * swapping their meaning in the handler would silently invert both.
   */
  public int shareNativeImageWithSave(Activity activity, Bitmap bitmap, String description, boolean needSave, boolean needSaveSuccessDialog, IShareManager.ShareListener shareListener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6091")) {
      return (Integer)ipChange.ipc$dispatch("6091", new Object[] { this, activity, bitmap, description, needSave, needSaveSuccessDialog, shareListener });
    }
    return -1;
  }

  /**
   * Takes an image URL instead of a Bitmap; on no dispatch it returns -1 like the Bitmap forms.
   */
  public int shareNativeBigImageWithSave(Activity activity, String title, String imageURL, boolean needSave, IShareManager.ShareListener shareListener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5552")) {
      return (Integer)ipChange.ipc$dispatch("5552", new Object[] { this, activity, title, imageURL, needSave, shareListener });
    }
    return -1;
  }

  /**
   * The extras map sits at index 5, between needSave and the listener.
   */
  public int shareNativeImageWithSave(Activity activity, Bitmap bitmap, String description, boolean needSave, Map<String, String> extras, IShareManager.ShareListener shareListener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6233")) {
      return (Integer)ipChange.ipc$dispatch("6233", new Object[] { this, activity, bitmap, description, needSave, extras, shareListener });
    }
    return -1;
  }

  /**
   * Widest overload: ten arguments produce an eleven-element array, this first; without dispatch
   * the dismiss listener never fires.
   */
  public void shareCustomContent(Activity activity, String url, String title, String content, String imageUrl, Map<String, String> extras, String customIcon, DisplayShareUnitOption displayShareUnitOption, String storeFolder, IShareManager.OnShareDismissListener onShareDismissListener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5254")) {
      ipChange.ipc$dispatch("5254", new Object[] { this, activity, url, title, content, imageUrl, extras, customIcon, displayShareUnitOption, storeFolder, onShareDismissListener });
    }
  }

  /**
   * The boolean showTitle is boxed at index 7, just before customer.
   */
  public void shareCustomContent(Activity activity, String url, String title, String content, String imageUrl, String customIcon, boolean showTitle, String customer) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5013")) {
      ipChange.ipc$dispatch("5013", new Object[] { this, activity, url, title, content, imageUrl, customIcon, showTitle, customer });
    }
  }

  /**
   * Same as the previous form with the dismiss listener appended as the last element.
   */
  public void shareCustomContent(Activity activity, String url, String title, String content, String imageUrl, String customIcon, boolean showTitle, String customer, IShareManager.OnShareDismissListener onShareDismissListener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5069")) {
      ipChange.ipc$dispatch("5069", new Object[] { this, activity, url, title, content, imageUrl, customIcon, showTitle, customer, onShareDismissListener });
    }
  }

  /**
   * The scene string and exitAfterShared flag are forwarded unchanged; without dispatch no text is
   * shared.
   */
  public void doShareTextToWeiXin(Context context, String text, String scene, boolean exitAfterShared) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "478")) {
      ipChange.ipc$dispatch("478", new Object[] { this, context, text, scene, exitAfterShared });
    }
  }

  /**
   * Runs one chosen unit with its share data; when support declines for "389", nothing happens and
   * no error is raised.
   */
  public void doShare(Context context, BaseShareUnit shareUnit, ShareInfo shareBoxData) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "389")) {
      ipChange.ipc$dispatch("389", new Object[] { this, context, shareUnit, shareBoxData });
    }
  }
}
