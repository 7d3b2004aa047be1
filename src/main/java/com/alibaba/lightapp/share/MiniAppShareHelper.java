/*
 * Opens the share panel for a mini app. share copies the app's icon, name, introduction and share
 * icon into a MiniAppDo, adds a link from MiniAppUtils, and fills an empty icon, name or image
 * from MiniAppAguaConfigHelper. doShare then builds four share targets and a ShareInfo and passes
 * both to ShareReverseInterface.showShareActionBox. The ShareInfo link points to a share page
 * chosen by the contact dev mode, while the MiniAppDo link goes only into the extension map.
 */
package com.alibaba.lightapp.share;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.model.MiniAppInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微应用分享
 */
public class MiniAppShareHelper {
    /**
     * Every method checks this hook first: when AndroidInstantRuntime.support reports a
     * replacement for the method's key, the arguments are forwarded to ipc$dispatch, its result is
     * returned, and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * 根据当前环境构建分享页链接
     */
    private static String buildShareUrl(String appId, String page) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78327")) {
            return (String) ipChange.ipc$dispatch("78327", new Object[]{appId, page});
        }
        // DEV_ONLINE picks the first template and any other dev mode picks the second; both take
        // appId, then page, as %s arguments.
        String url;
        if (InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode()
                == ContactInterface.DEV_ONLINE) {
            url = "https://open.share.example/m/share/index.html?appId=%s&page=%s#/";
        } else {
            url = "https://assets-pre.share.example/test/open-platform-mobile-fe/share/index.html?appId=%s&page=%s#";
        }
        // With no page, the "&page=%s" segment is cut out first so only one placeholder is left.
        // For appId "a1" and a null page the result carries appId=a1 and no page parameter; page
        // "p/x" gives appId=a1&page=p/x.
        if (TextUtils.isEmpty(page)) {
            return String.format(url.replace("&page=%s", ""), appId);
        }
        return String.format(url, appId, page);
    }

    private static ShareInfo buildShareInfo(MiniAppDo miniApp, String appId, String page) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78330")) {
            return (ShareInfo) ipChange.ipc$dispatch("78330", new Object[]{miniApp, appId, page});
        }
        // Title, content and picture come straight from the MiniAppDo, so they hold whatever share
        // left after its fallbacks; content has no fallback.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(miniApp.miniAppName);
        shareInfo.setContent(miniApp.miniAppContent);
        shareInfo.setPictureUrl(miniApp.miniAppImg);
        shareInfo.setLinkUrl(buildShareUrl(appId, page));
        // The extension entries carry the mini-app card fields, including the MiniAppUtils link,
        // separately from the share-page link set above.
        HashMap hashMap = new HashMap();
        hashMap.put("miniAppTitle", miniApp.miniAppTitle);
        hashMap.put("miniAppIcon", miniApp.miniAppIcon);
        hashMap.put("miniAppUrl", miniApp.miniAppLink);
        hashMap.put("miniAppImg", miniApp.miniAppImg);
        // Joins the bracketed app name and share text with a "%s - %s" template whose placeholders
        // are not filled here.
        String androidTitle = StringUtils.getAppendString("[", DingtalkBase.getInstance().getApplication().getString(R.string.app_name), DingtalkBase.getInstance().getApplication().getString(R.string.st_tinyapp_share_content_text), "] ", "%s - %s");
        hashMap.put("ANDROID_DEFAUTL", androidTitle);
        shareInfo.setExtention(hashMap);
        return shareInfo;
    }

    private static List<BaseShareUnit> buildShareUnits(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78334")) {
            return (List) ipChange.ipc$dispatch("78334", new Object[]{context});
        }
        // The four units are created in a fixed order with the same context and returned in that
        // order.
        ShareReverseInterface shareReverseInterface = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
        ArrayList arrayList = new ArrayList();
        BaseShareUnit unit = shareReverseInterface.newXueXiMiniAppFriendShareUnit(context);
        arrayList.add(unit);
        BaseShareUnit unit2 = shareReverseInterface.newDingDingFriendShareUnit(context);
        arrayList.add(unit2);
        BaseShareUnit unit3 = shareReverseInterface.newWeixinFriendShareUnit(context);
        arrayList.add(unit3);
        BaseShareUnit unit4 = shareReverseInterface.newSinaWeiboShareUnit(context);
        arrayList.add(unit4);
        return arrayList;
    }

    private static void doShare(Context context, MiniAppDo miniApp, String appId, String page) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78336")) {
            ipChange.ipc$dispatch("78336", new Object[]{context, miniApp, appId, page});
            return;
        }
        List<BaseShareUnit> shareUnits = buildShareUnits(context);
        ShareInfo shareInfo = buildShareInfo(miniApp, appId, page);
        InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class).showShareActionBox(context, shareUnits, shareInfo);
    }

    public static void share(Context context, MiniAppInfo miniApp, String page) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78338")) {
            ipChange.ipc$dispatch("78338", new Object[]{context, miniApp, page});
            return;
        }
        MiniAppDo miniAppDo = new MiniAppDo();
        // The name fills both miniAppName and miniAppTitle, so the ShareInfo title and the
        // extension title start equal.
        miniAppDo.miniAppIcon = miniApp.appIcon;
        miniAppDo.miniAppTitle = miniAppDo.miniAppName = miniApp.name;
        miniAppDo.miniAppContent = miniApp.introduction;
        miniAppDo.miniAppLink = MiniAppUtils.getMiniAppUrlBy(miniApp.id, page);
        miniAppDo.miniAppImg = miniApp.shareIcon;
        // An empty field falls back to the configured value; an empty name replaces both the name
        // and the title.
        if (TextUtils.isEmpty(miniAppDo.miniAppIcon)) {
            miniAppDo.miniAppIcon = MiniAppAguaConfigHelper.instance().getShareLogo();
        }
        if (TextUtils.isEmpty(miniAppDo.miniAppName)) {
            miniAppDo.miniAppTitle = miniAppDo.miniAppName = MiniAppAguaConfigHelper.instance().getShareTitle();
        }
        if (TextUtils.isEmpty(miniAppDo.miniAppImg)) {
            miniAppDo.miniAppImg = MiniAppAguaConfigHelper.instance().getShareImg();
        }
        // The raw id and page are passed on to build the share-page URL, independently of
        // miniAppLink.
        doShare(context, miniAppDo, miniApp.id, page);
    }
}
