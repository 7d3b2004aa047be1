/*
 * Routes the text of a scanned code to the screen or action it stands for. onQRCodeResultArrived
 * is the one public entry. It logs the text and offers it to an interceptor and two earlier
 * checks, then tries a fixed order of regular-expression tests. The first test that applies
 * decides whether the text opens a web page, goes through the navigator, calls a backend, shows a
 * confirmation dialog or is broadcast locally. The private helpers build matchers, open web views,
 * resolve short links over RPC and fire the completion callback; most branches end in
 * notifyCompleted, either at once or from a dialog or RPC callback, and the static phoneCallMade
 * flag links the phone dialog's call button to its dismiss listener.
 */
package com.taobao.ma.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ClipboardWrapper;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.UrlMatcher;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.rimet.huoyan.scan.R;
import com.alibaba.android.scan.config.ScanAguaConfigHelper;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.Base64;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;
import com.taobao.ma.ScanTraceUtil;
import com.taobao.ma.idl.models.OpenShortenService;
import com.taobao.ma.idl.models.SceneInfoModel;
import com.taobao.ma.idl.models.SceneInfoRequest;
import com.calteno.open.base.service.IOperationCenterService;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.service.hub.ServiceHub;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members, so the only state between scans is the class-wide phoneCallMade flag
 * and the $ipChange hook; nothing is kept per instance.
 */
public class DingMaHandlerV2 {
    /**
     * Tag passed to every ScanTraceUtil.traceScan call in this class.
     */
    private static final String logTag = DingMaHandlerV2.class.getSimpleName();
    /**
     * Anchored at both ends, so it matches only when the whole text is one http or https URL whose
     * host has at least one dot-separated label after the first; it is used case-insensitively as
     * the first link test of the final fallback chain.
     */
    public static final String SCHEME_URL = "^(http|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?$";
    /**
     * Groups are: 1 the scheme, 2 the literal action, 3 the verb such as login or request, 4
     * everything after the question mark; onQRCodeResultArrived reads groups 2 to 4 to choose the
     * business branch.
     */
    public static final String SCHEME_URL_BUSI = "^(http|https)://qr.dingtalk.com/(action)/(fastconfig|login|jump|logout|app|request|joingroup|oa_login)\\?(.*)";
    /**
     * Not anchored at the end, so any text that starts with one of these scheme, host and
     * first-segment combinations matches, and the rest of the path then picks the route.
     */
    public static final String SCHEME_URL_JUMP = "^(http|https|dingtalk)://(qr.dingtalk.com|dingtalkclient)/(page|action)/";
    /**
     * Same shape as SCHEME_URL_JUMP with a wider set of schemes and hosts; a match on either
     * pattern sends the text to the jump branch.
     */
    public static final String XUEXI_SCHEME_URL_JUMP = "^(http|https|dingtalk|dtxuexi)://(qr.alrebex.cn|dingtalkclient|appclient)/(page|action)/";
    /**
     * The optional pre- prefix lets both host forms match; matching text is handed straight to the
     * navigator.
     */
    public static final String SCHEME_QR_JUMP_PARTY_PAGE = "^(http|https)://(pre-)?qr.alrebex.cn/page/join_org_qrcode";
    /**
     * Groups: 2 is the literal action, 3 is oa_login or operation_resource, 4 is the query string;
     * onQRCodeResultArrived keeps group 3 in a variable named content and group 4 in one named
     * type.
     */
    public static final String SCHEME_URL_XUEXI = "^(http|https)://qr.xuexi.cn/(action)/(oa_login|operation_resource)\\?(.*)";
    public static final String SCHEME_TEL = "^(tel):(//)?.+";
    /**
     * Matches any text starting with alipays: followed by at least one character; such text goes
     * to the navigator unchanged.
     */
    public static final String SCHEME_ALIPAY = "^(alipays):(//)?.+";
    /**
     * Plain http or https links on this host are not opened directly; onQRCodeResultArrived
     * appends them to a fixed alipays launch string instead.
     */
    public static final String SCHEME_ALIPAY_PLAIN_URL = "^(http|https)://qr.alipay.com/.*";
    /**
     * Prefix match with an optional pre- host and an h5 or pc first segment; matching text goes
     * straight to the navigator.
     */
    public static final String SCHEME_LARGE_LIVE = "^(http|https)://(pre-)?alivideolive.taobao.com/(h5|pc)/";
    /**
     * Unlike SCHEME_URL this has no anchors, so find() succeeds when a link appears anywhere in
     * the text, e.g. a leading word followed by an https link; the full text, not just the found
     * link, is what is later opened.
     */
    public static final String SCHEME_URL_FALLBACK = "(https?)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
    /**
     * LOGIN is 1 and LINK is LOGIN + 1, so 2; only LOGIN is written into bundles in this class.
     */
    public static final int QR_CODE_RESULT_TYPE_LOGIN = 1;
    public static final int QR_CODE_RESULT_TYPE_LINK = QR_CODE_RESULT_TYPE_LOGIN + 1;
    /**
     * Bundle key under which the result type is stored for the web-login screen.
     */
    public static final String QR_CODE_RESULT_TYPE = "QR_CODE_RESULT_TYPE";
    public static final String QUERY_PARAMETER_KEY_DINGTALK_ID = "dingtalkid";
    public static final String QUERY_PARAMETER_KEY_CONTENT = "content";
    /**
     * Name of the query parameter read, ignoring case, as the login code in the oa_login branch.
     */
    public static final String QUERY_PARAMETER_KEY_CODE = "code";
    /**
     * Compared with group 2 of both business patterns; since those patterns only accept the
     * literal action in that group, the comparison holds whenever they match.
     */
    public static final String PATH_ACTION = "action";
    /**
     * Paths under the jump patterns that are navigated directly, without copying query parameters
     * into the intent; filled once in the static block below.
     */
    private static final java.util.Set<String> allowedPaths = new HashSet<>();
    private static final java.util.regex.Pattern telPattern = java.util.regex.Pattern.compile("^(tel):(//)?", Pattern.CASE_INSENSITIVE);

    static {
        // Exact path strings: Uri.getPath() must equal one of them, with no trailing slash or
        // extra segment, for the direct route to apply.
        allowedPaths.add("/page/orgCustomizeManage");
        allowedPaths.add("/page/myProfile");
        allowedPaths.add("/page/link");
        allowedPaths.add("/page/edit_employee");
        allowedPaths.add("/page/live_preview");
        allowedPaths.add("/page/seer_management");
    }

    /**
     * Patch hook read at the start of every method here and in each anonymous class; when
     * AndroidInstantRuntime.support reports it handles the given id, the call is forwarded to
     * ipc$dispatch and the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Shared by all scans: reset before each phone dialog, set when the call button places a call,
     * and read on dismiss so completion is reported only when no call was made.
     */
    private static boolean phoneCallMade = false;

    /**
     * Case-sensitive variant that forwards to createFlaggedMatcher with flags 0. The returned
     * matcher has not searched yet, so callers must call find() before reading groups.
     */
    private static java.util.regex.Matcher createMatcher(String pattern, String code) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6848")) {
            return (Matcher) change.ipc$dispatch("6848", new Object[] {pattern, code});
        }
        return createFlaggedMatcher(pattern, code, 0);
    }

    /**
     * Compiles the pattern with the given flags and returns a new matcher over code; a malformed
     * pattern throws PatternSyntaxException from Pattern.compile.
     */
    private static java.util.regex.Matcher createFlaggedMatcher(String pattern, String code, int flags) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6914")) {
            return (Matcher) change.ipc$dispatch("6914", new Object[] {pattern, code, flags});
        }
        java.util.regex.Pattern pt = java.util.regex.Pattern.compile(pattern, flags);
        java.util.regex.Matcher matcher = pt.matcher(code);
        return matcher;
    }

    /**
     * Reads a JSON string from preferences, takes its data object and that object's URL list, and
     * returns true when url starts with any entry's text. A missing preference, unparsable JSON or
     * a missing key throws inside the try, and the catch turns that into false, so any such
     * failure counts as not listed.
     */
    private static boolean isBlacklistedUrl(final Context context, String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6988")) {
            return (Boolean) change.ipc$dispatch("6988", new Object[] {context, url});
        }
        try {
            String xuexiGetAppConf = PreferenceUtils.getString(context, "xuexi_getappconf");
            JSONObject object = JSON.parseObject(xuexiGetAppConf).getJSONObject("data");
            JSONArray dingtalkUrlBlacklist = object.getJSONArray("study_dingtalk_url_blacklist");
            for (int i = 0; i < dingtalkUrlBlacklist.size(); i++) {
                // Plain case-sensitive prefix test; each entry is turned into text with toString
                // before comparing.
                if (url.startsWith(dingtalkUrlBlacklist.get(i).toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Opens a fixed download page in the in-app web view; several scan branches that this screen
     * does not handle itself end here.
     */
    private static void openDownloadPage(Activity context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7108")) {
            change.ipc$dispatch("7108", new Object[] {context});
            return;
        }
        String url = "https://h5.alrebex.cn/page/download.html";
        WebViewInterface ri = WebViewInterface.getInterfaceImpl();
        ri.nav2WebView(context, url, null);
    }

    /**
     * Opens url in the web view, first resolving it through an RPC when the config helper marks it
     * as a short link. For short links the RPC is asynchronous, so this returns before navigation;
     * the caller reports completion right after this returns, before that navigation happens.
     */
    private static void navigateResolvingShortUrl(final Activity activity, final String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7149")) {
            change.ipc$dispatch("7149", new Object[] {activity, url});
            return;
        }
        // An empty or null url skips the short-link check and goes straight to the web view at the
        // end.
        if (!TextUtils.isEmpty(url)) {
            boolean isShortUrl = ScanAguaConfigHelper.instance().isShortUrl(url);
            if (isShortUrl) {
                SceneInfoRequest request = new SceneInfoRequest();
                request.shortUrl = url;
                // ServiceFactory supplies the RPC proxy; both the success and the failure callback
                // below end by opening a page.
                ServiceFactory.get(OpenShortenService.class)
                              .getSceneInfo(request, new RequestCallback<LwpResponse>() {
                                  private static transient IpChange $ipChange;

                                  public void onLoadSuccess(final LwpResponse lwpResponse) {
                                      IpChange change1 = $ipChange;
                                      if (AndroidInstantRuntime.support(change1, "5729")) {
                                          change1.ipc$dispatch("5729", new Object[] {this, lwpResponse});
                                          return;
                                      }
                                      // The response passes through the sign helper before its
                                      // data is parsed; navigation happens inside onHandled, so it
                                      // depends on the helper invoking that listener.
                                      CommonLwpSignHelper.handleSignResponse(lwpResponse, new CommonLwpSignHelper.IResponseSignListener() {
                                          private static transient IpChange $ipChange;

                                          @Override
                                          public void onHandled(LwpResponse response) {
                                              IpChange change2 = $ipChange;
                                              if (AndroidInstantRuntime.support(change2, "5593")) {
                                                  change2.ipc$dispatch("5593", new Object[] {this, response});
                                                  return;
                                              }
                                              // Parses the response data into SceneInfoModel; when
                                              // parsing yields null or the model has no data, the
                                              // scanned short link itself is opened instead of
                                              // action_info.
                                              SceneInfoModel sceneInfoModel = GsonUtil.parse(response.data, SceneInfoModel.class);
                                              String queryUrl;
                                              if (sceneInfoModel != null && sceneInfoModel.data != null) {
                                                  queryUrl = sceneInfoModel.data.action_info;
                                              }
                                              else {
                                                  queryUrl = url;
                                              }
                                              WebViewInterface ri = WebViewInterface.getInterfaceImpl();
                                              ri.nav2WebView(activity, queryUrl, null);
                                          }
                                      }, true);
                                  }

                                  public void onException(String code,
                                                          String message,
                                                          Throwable t) {
                                      IpChange change1 = $ipChange;
                                      if (AndroidInstantRuntime.support(change1, "5610")) {
                                          change1.ipc$dispatch("5610", new Object[] {this, code, message, t});
                                          return;
                                      }
                                      // An RPC failure is only traced with its code; the original
                                      // short link is still opened so the scan does not dead-end.
                                      ScanTraceUtil.traceScan(logTag, StringUtils.getAppendString("rpc err: " +
                                              code));
                                      WebViewInterface ri = WebViewInterface.getInterfaceImpl();
                                      ri.nav2WebView(activity, url, null);
                                  }
                              });
                // Returning here keeps the direct navigation below from also running for a short
                // link.
                return;
            }
        }
        WebViewInterface ri = WebViewInterface.getInterfaceImpl();
        ri.nav2WebView(activity, url, null);
    }

    /**
     * Null-safe wrapper: callers may pass no completion callback, in which case nothing is
     * reported.
     */
    private static void notifyCompleted(QRCodeInterface.OnQRResultHandlerCompleted onQRResultHandlerCompleted) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7205")) {
            change.ipc$dispatch("7205", new Object[] {onQRResultHandlerCompleted});
            return;
        }
        if (null != onQRResultHandlerCompleted) {
            onQRResultHandlerCompleted.onCompleted();
        }
    }

    /**
     * Sends the text under a fixed action and bundle key through LocalBroadcastManager, so only
     * receivers registered with it inside this process see it; used when the caller asked not to
     * handle the result here.
     */
    private static void broadcastQrCode(String code, Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7612")) {
            change.ipc$dispatch("7612", new Object[] {code, activity});
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.workapp.action.qrcode");
        Bundle bundle = new Bundle();
        bundle.putString("qrcode_key", code);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private static String lowercaseMatch(String regex, String input) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7723")) {
            return (String) change.ipc$dispatch("7723", new Object[] {regex, input});
        }
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            String protocol = matcher.group().toLowerCase();
            // replaceAll treats dollar signs and backslashes in the replacement specially; a
            // letters-only scheme match, as the caller produces, is inserted literally.
            String s = matcher.replaceAll(protocol);
            return s;
        }
        return input;
    }

    /**
     * Entry point for a finished scan. With needHandleResult false the text is only broadcast;
     * otherwise it runs through the checks below in order, and the first that applies wins.
     * isLoginTypeQRCode only matters in the oa_login branch of the second business pattern, where
     * it chooses web login over the download page. When delValue is null or its text is empty
     * nothing happens, and completion is not reported either.
     */
    public static void onQRCodeResultArrived(final Activity activity, final MaScanResult delValue, boolean needHandleResult, final QRCodeInterface.OnQRResultHandlerCompleted onQRResultHandlerCompleted, boolean isLoginTypeQRCode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7271")) {
            change.ipc$dispatch("7271", new Object[] {activity, delValue, needHandleResult, onQRResultHandlerCompleted, isLoginTypeQRCode});
            return;
        }
        if (delValue != null && !TextUtils.isEmpty(delValue.text)) {
            final String text = delValue.text;
            java.util.regex.Matcher match;
            java.util.regex.Matcher xuexiUrl;
            if (TextUtils.isEmpty(text)) {
                ScanTraceUtil.traceScan(logTag, "qr_code_result: %s".concat("null"));
            }
            else {
                // getBytes() with no charset uses the platform default, and the trace records the
                // Base64 of those bytes rather than the raw text.
                byte[] b = text.getBytes();
                String base64 = Base64.encodeToString(b, 2);
                ScanTraceUtil.traceScan(logTag, "qr_code_result: %s".concat(base64));
            }
            // Both business matchers are built before the needHandleResult check but are only
            // searched in the handling path.
            match = createMatcher(SCHEME_URL_BUSI, text);
            xuexiUrl = createMatcher(SCHEME_URL_XUEXI, text);
            if (needHandleResult) {
                // An interceptor from QRCodeInterface gets the first say; when it returns true the
                // scan counts as handled and no pattern is tried.
                if (QRCodeInterface.getInterfaceImpl() != null &&
                        QRCodeInterface.getInterfaceImpl().interceptor() != null &&
                        QRCodeInterface.getInterfaceImpl().interceptor().intercept(activity, text)) {
                    notifyCompleted(onQRResultHandlerCompleted);
                    return;
                }
                // When processAndfixTest returns true the main module has taken the text, and
                // routing stops with completion.
                if (MainModuleInterface.getInterfaceImpl().processAndfixTest(text)) {
                    notifyCompleted(onQRResultHandlerCompleted);
                    return;
                }
                // Runs before any pattern, so a listed prefix sends the user to the download page
                // even when the text would match a later scheme.
                if (isBlacklistedUrl(activity, text)) {
                    openDownloadPage(activity);
                    notifyCompleted(onQRResultHandlerCompleted);
                    return;
                }
                // find() must succeed before group() is read; the pattern has four groups, so
                // groups 2 to 4 are present after any match, though group 4 may be empty.
                if (match.find()) {
                    int groupCount = match.groupCount();
                    String action = null;
                    String LoginToPC = null;
                    String content = null;
                    if (groupCount >= 2) {
                        action = match.group(2);
                    }
                    if (groupCount >= 3) {
                        LoginToPC = match.group(3);
                    }
                    if (groupCount >= 4) {
                        content = match.group(4);
                    }
                    // The query must be longer than five characters, so at least six; e.g. a login
                    // query of exactly five characters falls through to the generic web-view
                    // branch at the end of this chain.
                    if (PATH_ACTION.equals(action) && "login".equals(LoginToPC)
                            && null != content && content.length() > 5) {
                        openDownloadPage(activity);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                    else if (PATH_ACTION.equals(action) && "fastconfig".equals(LoginToPC) && null != content) {
                        MainModuleInterface.getInterfaceImpl().processFastConfigTest(text);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                    else if (PATH_ACTION.equals(action) && "oa_login".equals(LoginToPC)
                            && null != content && content.length() > 5) {
                        openDownloadPage(activity);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                    else if (PATH_ACTION.equals(action) && "request".equals(LoginToPC)
                            && content != null && content.length() > 5) {
                        final MainModuleInterface mainModuleInterface = MainModuleInterface.getInterfaceImpl();
                        // Drops the first four characters of the query before bridging, e.g. a
                        // query abc=token becomes token; the length check above leaves at least
                        // two characters.
                        final String request = content.substring(4);
                        // Completion is reported from this callback rather than here, so the
                        // caller waits for the bridge to answer.
                        mainModuleInterface.bridge(request, new RequestCallback<String>() {
                            private static transient IpChange $ipChange;

                            public void onLoadSuccess(String target) {
                                IpChange change1 = $ipChange;
                                if (AndroidInstantRuntime.support(change1, "5388")) {
                                    change1.ipc$dispatch("5388", new Object[] {this, target});
                                    return;
                                }
                                String navUrl = null;
                                if (!TextUtils.isEmpty(target)) {
                                    try {
                                        // The target is URL-decoded as UTF-8 before opening; Java
                                        // always supports UTF-8, so the catch only covers the
                                        // checked exception, and navUrl would stay null.
                                        navUrl = URLDecoder.decode(target, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // An empty target or a failed decode opens nothing but still
                                // reports completion below.
                                if (!TextUtils.isEmpty(navUrl)) {
                                    final WebViewInterface webViewInterface =
                                            WebViewInterface.getInterfaceImpl();
                                    webViewInterface.nav2WebView(activity, navUrl, null);
                                }
                                notifyCompleted(onQRResultHandlerCompleted);
                            }

                            public void onException(String code,
                                                    String message,
                                                    Throwable t) {
                                IpChange change1 = $ipChange;
                                if (AndroidInstantRuntime.support(change1, "5291")) {
                                    change1.ipc$dispatch("5291", new Object[] {this, code, message, t});
                                    return;
                                }
                                // The server's message is shown as a toast, and completion is
                                // reported so the scanner is not left waiting.
                                AndTools.showToast(message);
                                notifyCompleted(onQRResultHandlerCompleted);
                            }
                        });
                        return;
                    }
                    else if (PATH_ACTION.equals(action) && "joingroup".equals(LoginToPC)
                            && null != content && content.startsWith("code=")) {
                        openDownloadPage(activity);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                    else {
                        // Any other matching business URL, including login, oa_login or request
                        // with a query too short for the checks above, opens in the web view as
                        // scanned.
                        final WebViewInterface webViewInterface = WebViewInterface.getInterfaceImpl();
                        webViewInterface.nav2WebView(activity, text, null);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                }
                else if (xuexiUrl.find()) {
                    int groupCount = xuexiUrl.groupCount();
                    String action = null;
                    String content = null;
                    String type = null;
                    if (groupCount >= 2) {
                        action = xuexiUrl.group(2);
                    }
                    if (groupCount >= 3) {
                        content = xuexiUrl.group(3);
                    }
                    if (groupCount >= 4) {
                        type = xuexiUrl.group(4);
                    }
                    // Group 3, held in content, picks the sub-action; group 4, held in type, is
                    // the query string.
                    if (PATH_ACTION.equals(action) && "oa_login".equals(content)) {
                        // A query of five characters or fewer skips this block and ends at the
                        // shared completion below without any navigation.
                        if (null != type && type.length() > 5) {
                            if (isLoginTypeQRCode) {
                                try {
                                    Uri uri = Uri.parse(text);
                                    // Parameters are read by name ignoring case; title and desc
                                    // are added to the bundle only when non-empty, while code and
                                    // loginType are put whatever their value.
                                    String code = UrlMatcher.getQueryParameterIgnoreCase(uri, QUERY_PARAMETER_KEY_CODE);
                                    String title = UrlMatcher.getQueryParameterIgnoreCase(uri, "title");
                                    String desc = UrlMatcher.getQueryParameterIgnoreCase(uri, "desc");
                                    String loginType = UrlMatcher.getQueryParameterIgnoreCase(uri, "type");
                                    Bundle bundle = new Bundle();
                                    if (!TextUtils.isEmpty(title)) {
                                        bundle.putString("title", title);
                                    }
                                    if (!TextUtils.isEmpty(desc)) {
                                        bundle.putString("desc", desc);
                                    }
                                    // The result type is written under two keys,
                                    // QR_CODE_RESULT_TYPE and type, both as LOGIN (1), and
                                    // isXuexiOA is set true.
                                    bundle.putInt(QR_CODE_RESULT_TYPE, QR_CODE_RESULT_TYPE_LOGIN);
                                    bundle.putString("qrcode", code);
                                    bundle.putInt("type", QR_CODE_RESULT_TYPE_LOGIN);
                                    bundle.putBoolean("isXuexiOA", true);
                                    bundle.putString("loginType", loginType);
                                    final ContactInterface ci = ContactInterface.getInterfaceImpl();
                                    ci.nav2WebLogin(activity, bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ScanTraceUtil.traceScan(logTag, e.getMessage());
                                }
                            }
                            else {
                                // Without the login flag this code type only leads to the download
                                // page.
                                openDownloadPage(activity);
                            }
                            notifyCompleted(onQRResultHandlerCompleted);
                            return;
                        }
                    }
                    else if (PATH_ACTION.equals(action) && "operation_resource".equals(content)) {
                        // The query must begin with scanSplashId=; the value is then read again by
                        // name from the parsed Uri and sent as a one-entry map.
                        if (null != type && type.startsWith("scanSplashId=")) {
                            Uri uri = Uri.parse(text);
                            Map<String, String> data = new HashMap<>();
                            String value = UrlMatcher.getQueryParameterIgnoreCase(uri, "scanSplashId");
                            data.put("scanSplashId", value);
                            // Assumes ServiceHub returns a registered IOperationCenterService for
                            // this interface.
                            final IOperationCenterService oc = ServiceHub.getService(IOperationCenterService.class);
                            oc.sendScanData(data);
                            notifyCompleted(onQRResultHandlerCompleted);
                            return;
                        }
                    }
                    // Shared completion for every second-pattern case not handled above, such as
                    // oa_login with a short query or operation_resource without the splash key;
                    // nothing is opened.
                    notifyCompleted(onQRResultHandlerCompleted);
                }
                else if (createMatcher(SCHEME_URL_JUMP, text).find() || createMatcher(XUEXI_SCHEME_URL_JUMP, text).find()) {
                    final Uri uri = Uri.parse(text);
                    String path = uri.getPath();
                    // An exact path match sends the raw text through the navigator artifact, with
                    // no intent rewriting.
                    if ("/page/createorg_v1".equals(path)) {
                        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                        navigator.from(activity).to(text);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                    if (allowedPaths.contains(path)) {
                        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                        navigator.from(activity).to(text);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                    // Both tiny-app paths pass the full text under the url key to the light-app
                    // runtime web view instead of the navigator.
                    if ("/action/start_tiny_app".equals(path) || "/action/debug_tiny_app".equals(path)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", text);
                        LightAppRuntimeReverseInterface ri = LightAppRuntimeReverseInterface.getInterfaceImpl();
                        ri.navToCommonWebView(activity, bundle);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                    // Query names are read now and the Uri is captured, so the rewriter works from
                    // the scanned text whenever the navigator calls it.
                    final Set<String> keys = uri.getQueryParameterNames();
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                            .from(activity).to(text, new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange change1 = $ipChange;
                            if (AndroidInstantRuntime.support(change1, "5871")) {
                                return (Intent) change1.ipc$dispatch("5871", new Object[] {this, intent});
                            }
                            try {
                                if (keys != null && !keys.isEmpty()) {
                                    Iterator<String> it = keys.iterator();
                                    while (it.hasNext()) {
                                        String key = it.next();
                                        if (TextUtils.isEmpty(key)) {
                                            continue;
                                        }
                                        // getQueryParameter returns the first value for the key,
                                        // already decoded, so a repeated key keeps only its first
                                        // value.
                                        String value = uri.getQueryParameter(key);
                                        String decodeUrl = value;
                                        String addValue;
                                        if (MediaIdManager.isMediaIdUri(decodeUrl)) {
                                            MediaId mediaId = MediaIdManager.transferToMediaIdObj(decodeUrl);
                                            if (mediaId != null) {
                                                addValue = String.valueOf(mediaId.getSequence());
                                                intent.putExtra(key, addValue);
                                            }
                                        }
                                        else {
                                            addValue = value;
                                            intent.putExtra(key, addValue);
                                        }
                                    }
                                    intent.putExtra("from", "scan");
                                    intent.putExtra("intent_key_source", "scan");
                                }
                                return intent;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return intent;
                        }
                    });
                    // Completion is reported right after the text is handed to the navigator.
                    notifyCompleted(onQRResultHandlerCompleted);
                    return;
                }
                else {
                    java.util.regex.Matcher matcher;
                    // The phone check is the first of the non-business tests; matching ignores
                    // case, so TEL: works too.
                    matcher = createFlaggedMatcher(SCHEME_TEL, text, Pattern.CASE_INSENSITIVE);
                    if (matcher.find()) {
                        // Reset for this scan, because the flag is static and a call placed from
                        // an earlier dialog would otherwise suppress this dialog's completion.
                        phoneCallMade = false;
                        String number = text;
                        Matcher preMatcher = telPattern.matcher(number);
                        if (preMatcher.find()) {
                            number = preMatcher.replaceAll("");
                        }
                        final String thePhoneNumber = number;
                        // The dialog shows the original text, not the stripped number; the cancel
                        // button does nothing itself, and the dismiss listener decides completion.
                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                        builder.setTitle(R.string.dt_scan_qr_confirm_message)
                                .setMessage(delValue.text)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        IpChange change1 = $ipChange;
                                        if (AndroidInstantRuntime.support(change1, "6274")) {
                                            change1.ipc$dispatch("6274", new Object[] {this, dialogInterface, i});
                                            return;
                                        }
                                    }
                                })
                                .setPositiveButton(R.string.dt_scan_btn_call, new DialogInterface.OnClickListener() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        IpChange change1 = $ipChange;
                                        if (AndroidInstantRuntime.support(change1, "6209")) {
                                            change1.ipc$dispatch("6209", new Object[] {this, dialogInterface, i});
                                            return;
                                        }
                                        // The call goes through TelConfInterface with the stripped
                                        // number; setting phoneCallMade makes the dismiss listener
                                        // skip completion for this scan.
                                        if (null != activity) {
                                            final TelConfInterface ti = TelConfInterface.getInterfaceImpl();
                                            ti.createSystemPhoneCall(activity, null, thePhoneNumber);
                                            phoneCallMade = true;
                                        }
                                    }
                                });
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                IpChange change1 = $ipChange;
                                if (AndroidInstantRuntime.support(change1, "6442")) {
                                    change1.ipc$dispatch("6442", new Object[] {this, dialogInterface});
                                    return;
                                }
                                // Completion is reported only when the dialog closes without a
                                // call, e.g. after the cancel button.
                                if (!phoneCallMade) {
                                    notifyCompleted(onQRResultHandlerCompleted);
                                }
                            }
                        });
                        builder.show();
                        return;
                    }
                    // Text with the alipays: scheme goes to the navigator as scanned.
                    matcher = createFlaggedMatcher(SCHEME_ALIPAY, text, Pattern.CASE_INSENSITIVE);
                    if (matcher.find()) {
                        DoraemonTools.getNavigator(activity).to(text);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                    matcher = createFlaggedMatcher(SCHEME_ALIPAY_PLAIN_URL, text, Pattern.CASE_INSENSITIVE);
                    if (matcher.find()) {
                        // The scanned link is appended as it stands after the qrcode= parameter,
                        // and the combined string is opened through the navigator.
                        String appString = "alipays://platformapi/startApp?appId=10000007&actionType=route&sourceAppId=dingding&qrcode=";
                        appString = StringUtils.getAppendString(appString, text);
                        DoraemonTools.getNavigator(activity).to(appString);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                    // Case-sensitive, unlike the tests above, so text whose scheme is in upper
                    // case does not match here; the same holds for the next test.
                    matcher = createMatcher(SCHEME_LARGE_LIVE, text);
                    if (matcher.find()) {
                        DoraemonTools.getNavigator(activity).to(text);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                    matcher = createMatcher(SCHEME_QR_JUMP_PARTY_PAGE, text);
                    if (matcher.find()) {
                        DoraemonTools.getNavigator(activity).to(text);
                        notifyCompleted(onQRResultHandlerCompleted);
                        return;
                    }
                    // Link detection tries the anchored URL pattern, then the unanchored fallback,
                    // then the fixed compass pattern; any match skips the dialogs and falls
                    // through to the short-link navigation at the end.
                    matcher = createFlaggedMatcher(SCHEME_URL, text, Pattern.CASE_INSENSITIVE);
                    if (!matcher.find()) {
                        matcher = createFlaggedMatcher(SCHEME_URL_FALLBACK, text, Pattern.CASE_INSENSITIVE);
                        if (!matcher.find()) {
                            // Matches only text that starts with the compass scheme followed by
                            // wss and this fixed host prefix, ignoring case.
                            String compassWebSocketRegex = "^(compass)://(wss)://(web-devtools.example)";
                            matcher = createFlaggedMatcher(compassWebSocketRegex, text, Pattern.CASE_INSENSITIVE);
                            if (!matcher.find()) {
                                // not a link: offer to copy known code types, reject the rest
                                MaScanType type;
                                // Product, express, medicine and QR codes that are not links get a
                                // copy dialog; any other scan type gets an invalid-code notice.
                                // Both dialogs report completion when dismissed.
                                if ((type = delValue.type) == MaScanType.PRODUCT || type == MaScanType.EXPRESS ||
                                        type == MaScanType.MEDICINE || type == MaScanType.QR) {
                                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                                    builder.setTitle(R.string.dt_scan_qr_confirm_message)
                                            .setMessage(delValue.text)
                                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                private static transient IpChange $ipChange;

                                                public void onClick(DialogInterface dialog, int which) {
                                                    IpChange change1 = $ipChange;
                                                    if (AndroidInstantRuntime.support(change1, "6528")) {
                                                        change1.ipc$dispatch("6528", new Object[] {this, dialog, which});
                                                    }
                                                }
                                            })
                                            .setPositiveButton(R.string.dt_scan_qr_result_copy, new DialogInterface.OnClickListener() {
                                                private static transient IpChange $ipChange;

                                                public void onClick(DialogInterface dialog, int which) {
                                                    IpChange change1 = $ipChange;
                                                    if (AndroidInstantRuntime.support(change1, "6465")) {
                                                        change1.ipc$dispatch("6465", new Object[] {this, dialog, which});
                                                        return;
                                                    }
                                                    // Copies the original text using the application
                                                    // context rather than the activity.
                                                    final Context context = DingtalkBase.getInstance()
                                                                                        .getApplication();
                                                    ClipboardWrapper.copyContentToClipBoard(context, delValue.text, null);
                                                }
                                            });
                                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        private static transient IpChange $ipChange;

                                        public void onDismiss(DialogInterface dialog) {
                                            IpChange change1 = $ipChange;
                                            if (AndroidInstantRuntime.support(change1, "6692")) {
                                                change1.ipc$dispatch("6692", new Object[] {this, dialog});
                                                return;
                                            }
                                            notifyCompleted(onQRResultHandlerCompleted);
                                        }
                                    });
                                    builder.show();
                                    return;
                                }
                                else {
                                    // The trace records the scan type of the rejected code.
                                    ScanTraceUtil.traceScan(logTag, "Invalid code type " + delValue.type);
                                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                                    builder.setMessage(R.string.invalid_qrcode)
                                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                                private static transient IpChange $ipChange;

                                                public void onClick(DialogInterface dialog, int which) {
                                                    IpChange change1 = $ipChange;
                                                    if (AndroidInstantRuntime.support(change1, "6756")) {
                                                        change1.ipc$dispatch("6756", new Object[] {this, dialog, which});
                                                    }
                                                }
                                            });
                                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        private static transient IpChange $ipChange;

                                        public void onDismiss(DialogInterface dialog) {
                                            IpChange change1 = $ipChange;
                                            if (AndroidInstantRuntime.support(change1, "5544")) {
                                                change1.ipc$dispatch("5544", new Object[] {this, dialog});
                                                return;
                                            }
                                            notifyCompleted(onQRResultHandlerCompleted);
                                        }
                                    });
                                    builder.show();
                                    return;
                                }
                            }
                        }
                    }
                    navigateResolvingShortUrl(activity, lowercaseMatch("^(https|http)", text));
                    notifyCompleted(onQRResultHandlerCompleted);
                    return;
                }
            }
            else {
                // hand the code to local broadcast listeners
                broadcastQrCode(text, activity);
                // Completion follows the broadcast at once; the listeners do the actual handling.
                notifyCompleted(onQRResultHandlerCompleted);
            }
        }
    }
}
