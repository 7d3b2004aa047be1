/*
 * Builds and shows a share panel (ShareActionBox) for a link or an image, choosing which share
 * units to list from the flags in an extras Bundle, from whether a WebView was given and from
 * whether the ShareInfoImpl for the current link has all four of content, link, picture URL and
 * title. For links, setShareInfo(url, extras) or setShareUrl looks up the per-link info in
 * shareInfoByLink, then startShareFlow picks one of three list builders and showShareDialog
 * creates or reuses the panel. Share units are created lazily per SharingComponents value, cached
 * in shareUnits, and each forwards its share events to shareListener. Image sharing goes through
 * shareImageWithSave, which builds a fixed list and refuses while a panel already exists. clean()
 * posts resetShare to the main looper, which clears every cache and drops context, webView and
 * shareBox, after which getShareUnit returns null.
 */
package com.alibaba.dingtalk.share.share;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.IShare;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.share.R;
import com.alibaba.dingtalk.share.share.view.ShareActionBox;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.utils.PngUtil;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.webp.libwebp;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareManager implements IShareManager {
    /**
     * Every method starts by checking AndroidInstantRuntime.support with this field and its own
     * string id; when that returns true, the receiver and arguments go to ipc$dispatch and the
     * rest of the method body is skipped. Each inner class declares its own field for the same
     * check.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    public static final String PREFIX_DRAWABLE = "drawable://";

    /**
     * Optional. When non-null it makes the XueXi and SMS entries appear without their display
     * flags, makes the favorite and floating entries possible, and is the only way getShareUnit
     * can build a refresh unit. resetShare sets it to null.
     */
    private WebView webView = null;
    /**
     * The info the panel is built from. setShareUrl and setShareContent take it from
     * shareInfoByLink, while setShareInfo(ShareInfoImpl) assigns it directly. buildShareUnits,
     * startShareFlow and fetchPicture dereference it without a null check, so it must be set
     * before they run.
     */
    private ShareInfoImpl shareInfo = null;
    /**
     * Entry switches for the panel. When null, every "*_enter_show" style flag reads false,
     * isSwitchOn reads true and isFavoriteEnabled reads true.
     */
    private Bundle extras = null;
    /**
     * Keyed by the exact link string, so repeated calls with the same link reuse one
     * ShareInfoImpl, including its downloaded bitmap and its sent flag. Cleared only by
     * resetShare.
     */
    private Map<String, ShareInfoImpl> shareInfoByLink = new HashMap<>();
    /**
     * At most one panel is held. Both dismiss callbacks set it back to null. shareImageWithSave
     * refuses to run while it is non-null, and createShareBox reuses it instead of constructing a
     * new one.
     */
    ShareActionBox shareBox = null;
    private String customTitle;
    /**
     * Lets a custom title apply once. createShareBox uses customTitle only while this is true and
     * then clears it. shareImageWithSave passes customTitle through without looking at this flag.
     */
    private boolean hasCustomTitle = false;
    private boolean displayXuexi = false;
    private boolean displayWorkCircle;
    private boolean displaySms = false;
    /**
     * Lazily created units, one per component. They are reused by every later panel until
     * resetShare cleans them and empties the map.
     */
    private Map<SharingComponents, DTBaseShareUnit> shareUnits = new HashMap<>();


    private Context context = null;
    private ShareListener shareListener;
    private OnShareDismissListener dismissListener;
    private OnShareShowListener showListener;

    /**
     * @param context 功能类都会持有该context，使用时注意context的生命周期，一般可以外部限定只能使用某一些component
     * @param webView 如果提供了webview，则share动作支持刷新动作
     */
    public ShareManager(Activity context, WebView webView) {
        // The Activity is kept as the context for every unit and for the panel, so this manager
        // must not outlive it. Only the application context goes to ShareToManager.init.
        this.context = context;
        this.webView = webView;
        ShareToManager.init(context.getApplicationContext(), new ShareConstants(this.context.getApplicationContext()));
    }

    /**
     * Keys for shareUnits. The switch in getShareUnit maps each value to the unit class it builds,
     * and the order in which builders add them is the order shown in the panel.
     */
    private enum SharingComponents {
        XueXi,
        Browser,
        Fresh, // 刷新
        Floating, //钉住，浮动
        CancelFloating, //取消钉住，浮动
        CopyLink,
        Weibo,
        WeixinFriend,
        WeixinGroup,
        SaveToDevice,
        Favorite, //收藏
        SmsShare,
        DingTalk,
        Uninterested, //不感兴趣
        Speed,
        Complaint,
        VideoSetting,
        Quality,
        Multiscreen,
        ClearScreen,
        FontSetting,
        TextSearch
    }
    /*---------------------------------入口开关相关-----------------------------------------------*/


    private boolean isLossInterestedEnterShow() {
        // Reads "loss_interested_enter_show", defaulting to false. A missing key and a null extras
        // both hide the entry. The other "*_enter_show" readers below follow the same rule with
        // their own keys.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16045")) {
            return (boolean) ipChange.ipc$dispatch("16045", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("loss_interested_enter_show", false);
        } else {
            return false;
        }
    }

    private boolean isVideoSettingEnterShow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16106")) {
            return (boolean) ipChange.ipc$dispatch("16106", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("video_setting_enter_show", false);
        } else {
            return false;
        }
    }

    /**
     * hide_all_share sends startShareFlow to buildHideAllUnits and makes createShareBox hide the
     * panel title. This is unlike hide_all_share_type, which only removes the social targets
     * inside buildShareUnits.
     */
    private boolean isHideAllShare() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16155")) {
            return (boolean) ipChange.ipc$dispatch("16155", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("hide_all_share", false);
        } else {
            return false;
        }
    }

    /*--------------------------生命周期与弹出操作相关-------------------------------------------------*/


    /**
     * @return share units included in this action
     */
    private List<BaseShareUnit> buildShareUnits() {
        // Used by startShareFlow only after shareInfo.isReady() is true, so the first block always
        // runs there. The list order is the panel order. Worked case: extras null, webView set,
        // info ready gives XueXi, DingTalk, WeixinFriend, WeixinGroup, SmsShare, Weibo, Favorite,
        // Browser, CopyLink, Fresh, which is ten units. Floating, font, text search and every
        // "show" flag stay off because their flags default to false.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16195")) {
            return (List) ipChange.ipc$dispatch("16195", new Object[]{this});
        }
        List<BaseShareUnit> shareList = new ArrayList<>();

        // 加入可以分享到钉钉的icon
        if (shareInfo.isReady()) {
            // The download is asynchronous, so the bitmap is usually still null while the panel
            // opens. The picture is requested again on each build for as long as the bitmap stays
            // null.
            if (shareInfo.getBitmap() == null) {
                fetchPicture();
            }
            // Marks the info as used by a built panel. setShareContent resets this to false when
            // new content arrives.
            shareInfo.setSent(true);
            // hide_all_share_type drops only the six social and messaging targets. Favorite, font
            // setting, text search and floating below are still considered.
            if (!isHideAllShareType()) {
                // XueXi and SMS appear by default in a WebView context; without a WebView they
                // need setDisplayXuexi or setDisplaySms.
                if (webView != null || displayXuexi) {
                    shareList.add(getShareUnit(SharingComponents.XueXi));
                }
                shareList.add(getShareUnit(SharingComponents.DingTalk));
                // 分享到微信好友icon
                shareList.add(getShareUnit(SharingComponents.WeixinFriend));
                // 分享到微信朋友圈ICON
                shareList.add(getShareUnit(SharingComponents.WeixinGroup));
                if (webView != null || displaySms) {
                    shareList.add(getShareUnit(SharingComponents.SmsShare));
                }
                shareList.add(getShareUnit(SharingComponents.Weibo));
            }
            if (webView != null && isFavoriteEnabled()) {
                shareList.add(getShareUnit(SharingComponents.Favorite));
            }
            addFontSettingUnit(shareList);
            addTextSearchUnit(shareList);
            // Floating needs a WebView plus "float_enter_show". "floatitem_set_value" equal to
            // "dingding_float_cancel", in any letter case, picks the cancel unit. Any other value,
            // including a missing key (null, for which equalsIgnoreCase returns false), picks
            // Floating.
            if (webView != null && isFloatEnterShow()) {
                String strFloatSet = "";
                if (extras != null) {
                    strFloatSet = extras.getString("floatitem_set_value");
                }
                if ("dingding_float_cancel".equalsIgnoreCase(strFloatSet)) {
                    shareList.add(getShareUnit(SharingComponents.CancelFloating));
                } else {
                    shareList.add(getShareUnit(SharingComponents.Floating));
                }
            }
        }

        // 加入用浏览器打开的icon
        if (isOpenInBrowserEnabled()) {
            shareList.add(getShareUnit(SharingComponents.Browser));
        }

        // 分享动作, 复制链接的icon
        if (isCopyLinkEnabled()) {
            shareList.add(getShareUnit(SharingComponents.CopyLink));
        }

        // 刷新的icon，只有在提供了webview的时候才会加入刷新
        if (isRefreshEnabled()) {
            // getShareUnit returns null for Fresh when there is no WebView, so this null check
            // keeps a null element out of the list.
            DTBaseShareUnit refreshUnit = getShareUnit(SharingComponents.Fresh);
            if (refreshUnit != null) {
                shareList.add(refreshUnit);
            }
        }

        // 不感兴趣icon，只有在分享内容参数组合OK后， 以及显式指定要显示的时候才会加入不感兴趣
        if (isLossInterestedEnterShow() && shareInfo.isReady()) {
            shareList.add(getShareUnit(SharingComponents.Uninterested));
        }

        // 加速icon入口，只有在分享内容参数组合OK后， 以及显式指定要显示的时候才会加入加速
        if (isSpeedEnterShow() && shareInfo.isReady()) {
            shareList.add(getShareUnit(SharingComponents.Speed));
        }

        // 反馈投诉icon入口，显式指定要显示的时候才会加入反馈投诉
        if (isComplaintEnterShow()) {
            shareList.add(getShareUnit(SharingComponents.Complaint));
        }

        // 视频设置icon入口，显式指定要显示的时候才会加入视频设置
        if (isVideoSettingEnterShow()) {
            shareList.add(getShareUnit(SharingComponents.VideoSetting));
        }

        // 画质设置icon入口，显式指定要显示的时候才会加入画质设置
        if (isQualityEnterShow()) {
            shareList.add(getShareUnit(SharingComponents.Quality));
        }

        // 清屏icon入口，显式指定要显示的时候才会加入清屏
        if (isCleanScreenEnabled()) {
            shareList.add(getShareUnit(SharingComponents.ClearScreen));
        }

        // 多屏切换icon入口，显式指定要显示的时候才会加入多屏切换
        if (isMultiscreenEnterShow()) {
            shareList.add(getShareUnit(SharingComponents.Multiscreen));
        }
        return shareList;
    }

    private List<BaseShareUnit> buildLinkOnlyUnits(boolean forceRefresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16248")) {
            return (List) ipChange.ipc$dispatch("16248", new Object[]{this, Boolean.valueOf(forceRefresh)});
        }
        // Used when the info lacks one of the four required fields. Favorite, Browser and CopyLink
        // are added without consulting their switches. Refresh is added only when a WebView
        // exists, because getShareUnit returns null for Fresh otherwise.
        List<BaseShareUnit> shareList = new ArrayList<>();

        // 收藏入口
        shareList.add(getShareUnit(SharingComponents.Favorite));

        // 字体设置入口
        addFontSettingUnit(shareList);

        //文字搜索入口
        addTextSearchUnit(shareList);

        // 加入用浏览器打开的icon
        shareList.add(getShareUnit(SharingComponents.Browser));

        // 分享动作, 复制链接的icon
        shareList.add(getShareUnit(SharingComponents.CopyLink));

        DTBaseShareUnit refreshUnit = getShareUnit(SharingComponents.Fresh);
        if (refreshUnit != null) {
            shareList.add(refreshUnit);
        }
        return shareList;
    }

    private List<BaseShareUnit> buildHideAllUnits() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16269")) {
            return (List) ipChange.ipc$dispatch("16269", new Object[]{this});
        }
        // Used when the info is ready and hide_all_share is set. No share targets are listed, only
        // page actions: favorite, font setting, text search, refresh and complaint, each behind
        // its own switch.
        List<BaseShareUnit> shareList = new ArrayList<>();
        // 收藏入口
        if (isFavoriteEnabled()) {
            DTBaseShareUnit favUnit = getShareUnit(SharingComponents.Favorite);
            if (favUnit != null) {
                shareList.add(favUnit);
            }
        }

        // 字体设置
        addFontSettingUnit(shareList);

        //文字搜索入口
        addTextSearchUnit(shareList);

        if (isRefreshEnabled()) {
            DTBaseShareUnit refreshUnit = getShareUnit(SharingComponents.Fresh);
            if (refreshUnit != null) {
                shareList.add(refreshUnit);
            }
        }

        // 反馈入口
        if (isComplaintEnterShow()) {
            shareList.add(getShareUnit(SharingComponents.Complaint));
        }
        return shareList;
    }

    /**
     * When context is null, nothing happens and shareBox may stay null, which showShareDialog
     * tolerates. An existing box is reused by swapping its unit list and info, so a second call
     * while the panel is visible updates that panel in place.
     */
    private void createShareBox(List<BaseShareUnit> shareList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16283")) {
            ipChange.ipc$dispatch("16283", new Object[]{this, shareList});
        } else if (context != null) {
            // 创建分享对话框
            if (shareBox == null) {
                shareBox = new ShareActionBox(context, shareList, shareInfo);
            } else {
                shareBox.setShareList(shareList);
                shareBox.setShareInfo(shareInfo);
            }

            if (hasCustomTitle && !TextUtils.isEmpty(customTitle)) {
                shareBox.setCustomTitle(customTitle);
                hasCustomTitle = false;
            } else {
                String link = shareInfo.getLinkUrl();
                shareBox.setLinkTitle(link);
            }
            if (isHideAllShare()) {
                shareBox.setHideTitle(true);
            }
            // A fresh dismiss listener is installed on every build. On dismissal, shareBox is
            // cleared so the next show constructs a new box. dismissListener fires once and is
            // then cleared, so callers must register it again for each panel.
            shareBox.setOnDismissListener(new ShareActionBox.onShareDismissListener() {

                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onDismiss() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "14030")) {
                        ipChange.ipc$dispatch("14030", new Object[]{this});
                        return;
                    }
                    shareBox = null;
                    if (dismissListener != null) {
                        dismissListener.onShareDialogDismissed();
                        dismissListener = null;
                    }
                }
            });
            shareBox.setOnShowListener(new ShareActionBox.onShareShowListener() {

                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onShow() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "14052")) {
                        ipChange.ipc$dispatch("14052", new Object[]{this});
                    } else if (showListener != null) {
                        showListener.onShareDialogShow();
                    }
                }
            });
        }
    }

    /**
     * Default-on switch reader. Only an explicit false stored under the key turns an entry off.
     * For example, extras holding "SHARE_ITEM_COPY_LINK_ENTRY"=false hides copy link, while a
     * missing key, an empty key or null extras returns true. Bundle.getBoolean also returns the
     * default (true) when the stored value is not a boolean.
     */
    private boolean isSwitchOn(String switchKey) {
        boolean z = true;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16313")) {
            return ((Boolean) ipChange.ipc$dispatch("16313", new Object[]{this, switchKey})).booleanValue();
        } else if (extras == null || TextUtils.isEmpty(switchKey)) {
            return true;
        } else {
            if (!extras.getBoolean(switchKey, true)) {
                z = false;
            }
            return z;
        }
    }

    /**
     * Reads "hide_all_share_type", defaulting to false. buildShareUnits checks it to skip the
     * social targets.
     */
    private boolean isHideAllShareType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16360")) {
            return (boolean) ipChange.ipc$dispatch("16360", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("hide_all_share_type", false);
        } else {
            return false;
        }
    }

    /**
     * Captures the ShareInfoImpl at the moment the request starts, so the downloaded bitmap lands
     * on that info even if the manager's shareInfo later points at another link.
     */
    private static abstract class PictureResponseReceiver implements ResponseReceiver {
        protected ShareInfoImpl info = null;

        public PictureResponseReceiver(ShareInfoImpl info2) {
            this.info = info2;
        }
    }

    /**
     * Share information
     */
    public class ShareInfoImpl extends ShareInfo {

        private static transient /* synthetic */ IpChange $ipChange;

        /**
         * Inner (non-static) class, so each instance reaches its ShareManager's context through
         * makeSureBitmap. The bitmap belongs to this info. It is recycled in clearData and when
         * fetchPicture replaces it, unless ShareConstants.isBitmapRecycleForbidden() is true.
         */
        private Bitmap bitmap = null;
        private boolean sent = false;
        private String shortUrl = null;


        /**
         * Runs only from the runnable posted by reset, so it executes on the main looper after any
         * work already queued there. It releases the bitmap first, then clears the sent flag and
         * the text fields. After it runs, isReady returns false.
         */
        private void clearData() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14859")) {
                ipChange.ipc$dispatch("14859", new Object[]{this});
                return;
            }
            if (bitmap != null) {
                if (!ShareConstants.isBitmapRecycleForbidden()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }
            sent = false;
            ShareManager.this.setShareUrl(null);
            setContent(null);
            setPictureUrl(null);
            setTitle(null);
        }

        public Bitmap getBitmap() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14700")) {
                return (Bitmap) ipChange.ipc$dispatch("14700", new Object[]{this});
            }
            return bitmap;
        }

        public String getShortUrl() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14714")) {
                return (String) ipChange.ipc$dispatch("14714", new Object[]{this});
            }
            return shortUrl;
        }

        /**
         * Ready means content, link, picture URL and title are all non-empty. Example: a title of
         * "" makes this false, and startShareFlow then shows only the link-related entries.
         */
        public boolean isReady() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14747")) {
                return ((Boolean) ipChange.ipc$dispatch("14747", new Object[]{this})).booleanValue();
            }
            return (TextUtils.isEmpty(getContent()) || TextUtils.isEmpty(getLinkUrl()) || TextUtils.isEmpty(getPictureUrl()) || TextUtils.isEmpty(getTitle())) ? false : true;
        }

        public boolean isSent() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14784")) {
                return ((Boolean) ipChange.ipc$dispatch("14784", new Object[]{this})).booleanValue();
            }
            return sent;
        }

        /**
         * Falls back to the bundled default drawable and caches it in bitmap. clearData or a later
         * download may then recycle that default as well.
         */
        public Bitmap makeSureBitmap() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14792")) {
                return (Bitmap) ipChange.ipc$dispatch("14792", new Object[]{this});
            }
            if (bitmap == null) {
                bitmap = getDefaultBitmap(ShareManager.this.context);
            }
            return bitmap;
        }

        /**
         * The clearing is posted rather than done in place, so a caller reading the info right
         * after reset still sees the old values until the main looper runs the runnable.
         */
        public void reset() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14800")) {
                ipChange.ipc$dispatch("14800", new Object[]{this});
            } else {
                MainLooperHandler.instance().post(new Runnable() {

                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "14657")) {
                            ipChange.ipc$dispatch("14657", new Object[]{this});
                            return;
                        }
                        ShareInfoImpl.this.clearData();
                    }
                });
            }
        }

        /**
         * @param bitmap2 Bitmap for sharing
         */
        public void setBitmap(Bitmap bitmap2) {
            // Replaces the reference without recycling the previous bitmap. fetchPicture recycles
            // the old one itself before calling this.
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14888")) {
                ipChange.ipc$dispatch("14888", new Object[]{this, bitmap2});
                return;
            }
            bitmap = bitmap2;
        }

        public void setSent(boolean sent2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14904")) {
                ipChange.ipc$dispatch("14904", new Object[]{this, Boolean.valueOf(sent2)});
            } else {
                sent = sent2;
            }
        }

        /**
         * @param url the short url for the share url
         */
        public void setShortUrl(String url) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14937")) {
                ipChange.ipc$dispatch("14937", new Object[]{this, url});
                return;
            }
            shortUrl = url;
        }
    }

    /**
     * Carries one image source, selected by type. Each appendXXX builder checks that it matches
     * type and throws otherwise, while the plain setters below do no check. isReady and getBitmap
     * look only at the field for the current type.
     */
    public static class ShareImageInfo extends ShareInfo {

        private static transient /* synthetic */ IpChange $ipChange;

        public String bigLocalPath;
        public byte[] bitmap;
        public String business;
        public String imageUrl;
        public String localPath;
        public Uri uri;
        public String url;
        public ShareImageType type;

        public ShareImageInfo(ShareImageType type2) {
            this.type = type2;
        }

        /**
         * Throws IllegalArgumentException on a mismatch. For example, info with type URL calling
         * appendBitmap throws before bitmap is assigned.
         */
        private void checkType(ShareImageType type2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14483")) {
                ipChange.ipc$dispatch("14483", new Object[]{this, type2});
            } else if (type != type2) {
                throw new IllegalArgumentException("current type cannot match appendXXX method.");
            }
        }

        public ShareImageInfo appendBigLocalPath(String path) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14305")) {
                return (ShareImageInfo) ipChange.ipc$dispatch("14305", new Object[]{this, path});
            }
            checkType(ShareImageType.BIG_INFO_LOCAL);
            bigLocalPath = path;
            return this;
        }

        public ShareImageInfo appendBitmap(byte[] bitmap2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14360")) {
                return (ShareImageInfo) ipChange.ipc$dispatch("14360", new Object[]{this, bitmap2});
            }
            checkType(ShareImageType.BITMAP);
            bitmap = bitmap2;
            return this;
        }

        public ShareImageInfo appendLocalPath(String path) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14420")) {
                return (ShareImageInfo) ipChange.ipc$dispatch("14420", new Object[]{this, path});
            }
            checkType(ShareImageType.LOCALPATH);
            localPath = path;
            return this;
        }

        public ShareImageInfo appendUrl(String url2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14475")) {
                return (ShareImageInfo) ipChange.ipc$dispatch("14475", new Object[]{this, url2});
            }
            checkType(ShareImageType.URL);
            url = url2;
            return this;
        }

        /**
         * Decodes on every call; nothing is cached. Returns null when not ready. URL type throws
         * IllegalStateException instead of loading. The file-based types return whatever
         * BitmapFactory.decodeFile yields, which is null for an unreadable path.
         */
        public Bitmap getBitmap() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14503")) {
                return (Bitmap) ipChange.ipc$dispatch("14503", new Object[]{this});
            } else if (!isReady()) {
                return null;
            } else {
                switch (type) {
                    case BITMAP:
                        return BitmapUtils.bytes2Bimap(bitmap);
                    case URL:
                        throw new IllegalStateException("not support yet.");
                    case LOCALPATH:
                        return BitmapFactory.decodeFile(localPath);
                    case BIG_INFO_LOCAL:
                        return BitmapFactory.decodeFile(bigLocalPath);
                    default:
                        return null;
                }
            }
        }

        /**
         * Checks only the field for the current type, using StringUtils.isBlank for paths and
         * URLs. A null type would fail in the switch before reaching default.
         */
        public boolean isReady() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14537")) {
                return ((Boolean) ipChange.ipc$dispatch("14537", new Object[]{this})).booleanValue();
            }
            switch (type) {
                case BITMAP:
                    return bitmap != null;
                case URL:
                    return !StringUtils.isBlank(url);
                case LOCALPATH:
                    return !StringUtils.isBlank(localPath);
                case BIG_INFO_LOCAL:
                    return !StringUtils.isBlank(bigLocalPath);
                default:
                    return false;
            }
        }

        /**
         * Unlike appendBigLocalPath, this setter skips checkType, so it can fill a field the
         * current type never reads.
         */
        public void setBigLocalPath(String bigLocalPath2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14551")) {
                ipChange.ipc$dispatch("14551", new Object[]{this, bigLocalPath2});
                return;
            }
            this.bigLocalPath = bigLocalPath2;
        }

        public void setBusiness(String business2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14584")) {
                ipChange.ipc$dispatch("14584", new Object[]{this, business2});
                return;
            }
            this.business = business2;
        }

        public void setImageUrl(String imageUrl2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14626")) {
                ipChange.ipc$dispatch("14626", new Object[]{this, imageUrl2});
                return;
            }
            this.imageUrl = imageUrl2;
        }

        public enum ShareImageType {
            BITMAP,
            URL,
            LOCALPATH,
            BIG_INFO_LOCAL
        }
    }

    /*---------------------------------入口开关相关-----------------------------------------------*/
    private boolean isCleanScreenEnabled() {
        // Reads "clean_screen", defaulting to false. When true, buildShareUnits adds the clear
        // screen entry.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15617")) {
            return (boolean) ipChange.ipc$dispatch("15617", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("clean_screen", false);
        } else {
            return false;
        }
    }

    private boolean isComplaintEnterShow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15658")) {
            return (boolean) ipChange.ipc$dispatch("15658", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("complaint_enter_show", false);
        } else {
            return false;
        }
    }

    private boolean isCopyLinkEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15662")) {
            return (boolean) ipChange.ipc$dispatch("15662", new Object[]{this});
        }
        return isSwitchOn("SHARE_ITEM_COPY_LINK_ENTRY");
    }

    /**
     * Default-on, read as a string rather than a boolean: only the exact string "true" under
     * "favorite_enter_hide" hides favorites. "TRUE" or a boolean true keeps them shown, since
     * getString returns null for a non-string value.
     */
    private boolean isFavoriteEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15670")) {
            return ((Boolean) ipChange.ipc$dispatch("15670", new Object[]{this})).booleanValue();
        }
        if (extras == null || !extras.containsKey("favorite_enter_hide")) {
            return true;
        }
        return !"true".equals(extras.getString("favorite_enter_hide"));
    }

    private boolean isFloatEnterShow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15716")) {
            return (boolean) ipChange.ipc$dispatch("15716", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("float_enter_show", false);
        } else {
            return false;
        }
    }

    /**
     * Off unless extras hold true under this key. addFontSettingUnit calls it for all three link
     * builders.
     */
    private boolean isFontSettingEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15742")) {
            return (boolean) ipChange.ipc$dispatch("15742", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("INTENT_KEY_SHARE_ITEM_FONT_SETTING_ENTRY_SWITCH", false);
        } else {
            return false;
        }
    }

    private boolean isMultiscreenEnterShow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15776")) {
            return (boolean) ipChange.ipc$dispatch("15776", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("multiscreen_enter_show", false);
        } else {
            return false;
        }
    }

    private boolean isOpenInBrowserEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15806")) {
            return (boolean) ipChange.ipc$dispatch("15806", new Object[]{this});
        }
        return isSwitchOn("SHARE_ITEM_OPEN_IN_BROWSER_ENTRY_SWITCH");
    }

    private boolean isQualityEnterShow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15892")) {
            return (boolean) ipChange.ipc$dispatch("15892", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("quality_enter_show", false);
        } else {
            return false;
        }
    }

    private boolean isRefreshEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15963")) {
            return (boolean) ipChange.ipc$dispatch("15963", new Object[]{this});
        }
        return isSwitchOn("SHARE_ITEM_REFRESH_ENTRY_SWITCH");
    }

    private boolean isSpeedEnterShow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16000")) {
            return (boolean) ipChange.ipc$dispatch("16000", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("speed_enter_show", false);
        } else {
            return false;
        }
    }

    /**
     * Off unless extras hold true under this key. addTextSearchUnit calls it for all three link
     * builders.
     */
    private boolean isTextSearchEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16034")) {
            return (boolean) ipChange.ipc$dispatch("16034", new Object[]{this});
        } else if (extras != null) {
            return extras.getBoolean("INTENT_KEY_SHARE_ITEM_TEXT_SEARCH_ENTRY_SWITCH", false);
        } else {
            return false;
        }
    }

    /*--------------------------生命周期与弹出操作相关-------------------------------------------------*/


    @Override
    public void clean() {
        // Cleanup is posted to the main looper and runs later. Once resetShare has run, context is
        // null, and no method here sets it again, so getShareUnit returns null and createShareBox
        // does nothing from then on.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15055")) {
            ipChange.ipc$dispatch("15055", new Object[]{this});
            return;
        }

        MainLooperHandler.instance().post(new Runnable() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "14004")) {
                    ipChange.ipc$dispatch("14004", new Object[]{this});
                } else {
                    resetShare();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15459")) {
            ipChange.ipc$dispatch("15459", new Object[]{this});
        } else if (shareBox != null && shareBox.isShowing()) {
            try {
                shareBox.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isShowing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16375")) {
            return ((Boolean) ipChange.ipc$dispatch("16375", new Object[]{this})).booleanValue();
        } else if (shareBox == null || !shareBox.isShowing()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Takes effect on the next createShareBox call only. shareImageWithSave also reads
     * customTitle, without the flag.
     */
    public void setCustomShareTitle(String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16469")) {
            ipChange.ipc$dispatch("16469", new Object[]{this, title});
            return;
        }
        hasCustomTitle = true;
        customTitle = title;
    }

    /**
     * Sets the same field as setShareDismissListener. Both registrations are cleared after the
     * first dismissal.
     */
    public void setDialogDismissListener(OnShareDismissListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16521")) {
            ipChange.ipc$dispatch("16521", new Object[]{this, listener});
            return;
        }
        dismissListener = listener;
    }

    public void setDisplaySms(boolean displaySms2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16531")) {
            ipChange.ipc$dispatch("16531", new Object[]{this, Boolean.valueOf(displaySms2)});
            return;
        }
        this.displaySms = displaySms2;
    }

    public void setDisplayWorkCircle(boolean b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16586")) {
            ipChange.ipc$dispatch("16586", new Object[]{this, Boolean.valueOf(b)});
            return;
        }
        displayWorkCircle = b;
    }

    public void setDisplayXuexi(boolean displayXuexi2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16595")) {
            ipChange.ipc$dispatch("16595", new Object[]{this, Boolean.valueOf(displayXuexi2)});
            return;
        }
        displayXuexi = displayXuexi2;
    }

    /**
     * Only changes the URL; nothing is downloaded here. The new picture is fetched on the next
     * build, and only if the info's bitmap is still null.
     */
    public void setPicUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16660")) {
            ipChange.ipc$dispatch("16660", new Object[]{this, url});
        } else if (shareInfo != null) {
            shareInfo.setPictureUrl(url);
        }
    }

    @Override
    public void setShareContent(String link, String imageUrl, String title, String content) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16717")) {
            ipChange.ipc$dispatch("16717", new Object[]{this, link, imageUrl, title, content});
        } else if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
            shareInfo = getShareInfo(link);
            shareInfo.setLinkUrl(link);
            shareInfo.setPictureUrl(imageUrl);
            shareInfo.setTitle(title);
            shareInfo.setContent(content);
            shareInfo.setSent(false);
        }
    }

    @Override
    public void setShareDismissListener(OnShareDismissListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16749")) {
            ipChange.ipc$dispatch("16749", new Object[]{this, listener});
            return;
        }
        dismissListener = listener;
    }

    /**
     * No effect when shareInfo is null. The map is handed to setExtention as given.
     */
    public void setShareExtension(Map<String, String> extension) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16791")) {
            ipChange.ipc$dispatch("16791", new Object[]{this, extension});
        } else if (shareInfo != null) {
            shareInfo.setExtention(extension);
        }
    }

    @Override
    public void setShareInfo(String url, Bundle extra) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16828")) {
            ipChange.ipc$dispatch("16828", new Object[]{this, url, extra});
            return;
        }
        // extras must be replaced before setShareUrl, because setShareUrl immediately builds the
        // panel and every entry switch reads this field. A null extra is allowed and selects the
        // defaults.
        extras = extra;
        setShareUrl(url);
    }

    public void setShareInfo(ShareInfoImpl info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16858")) {
            ipChange.ipc$dispatch("16858", new Object[]{this, info});
            return;
        }
        // An info set this way is not put into shareInfoByLink, so resetShare will not reset it.
        shareInfo = info;
    }

    @Override
    public void setShareListener(ShareListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16896")) {
            ipChange.ipc$dispatch("16896", new Object[]{this, listener});
            return;
        }
        shareListener = listener;
    }

    @Override
    public void setShareShowListener(OnShareShowListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16928")) {
            ipChange.ipc$dispatch("16928", new Object[]{this, listener});
            return;
        }
        showListener = listener;
    }

    /**
     * Applies only to an existing panel, so it must be called after the panel has been created.
     * Otherwise it does nothing.
     */
    public void setShareUnitUtKey(String ut_key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16960")) {
            ipChange.ipc$dispatch("16960", new Object[]{this, ut_key});
        } else if (shareBox != null) {
            shareBox.setShareUnitUtKey(ut_key);
        }
    }

    /**
     * @param shareUrl share url
     */
    public void setShareUrl(String shareUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16973")) {
            ipChange.ipc$dispatch("16973", new Object[]{this, shareUrl});
        } else if (!TextUtils.isEmpty(shareUrl)) {
            shareInfo = getShareInfo(shareUrl);
            startShareFlow();
        }
    }

    /**
     * 显示分享图片对话框
     *
     * @param shareImageInfo 图片的信息
     * @return 显示的item个数，如果是-1则表示从dialog不能创建成功
     */
    public int shareImage(ShareImageInfo shareImageInfo) {
        // Same as shareImageWithSave with no save entry and with Weibo shown.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16998")) {
            return ((Integer) ipChange.ipc$dispatch("16998", new Object[]{this, shareImageInfo})).intValue();
        }
        return shareImageWithSave(shareImageInfo, false);
    }

    @Override
    public int shareImageWithBitmap(String business, byte[] bitmap, String link, String title, String content, boolean isRecord) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17010")) {
            return ((Integer) ipChange.ipc$dispatch("17010", new Object[]{this, business, bitmap, link, title, content, Boolean.valueOf(isRecord)})).intValue();
        }
        // A BITMAP info is ready only when the byte array is non-null, so a null array makes
        // shareImageWithSave return -1.
        ShareImageInfo info = new ShareImageInfo(ShareImageInfo.ShareImageType.BITMAP);
        info.appendBitmap(bitmap);
        info.business = business;
        info.setLinkUrl(link);
        info.setTitle(title);
        info.setContent(content);
        return shareImageWithSave(info, isRecord);
    }

    public int shareImageWithSave(ShareImageInfo shareImageInfo, boolean record) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17034")) {
            return ((Integer) ipChange.ipc$dispatch("17034", new Object[]{this, shareImageInfo, Boolean.valueOf(record)})).intValue();
        }
        return shareImageWithSave(shareImageInfo, record, false);
    }

    public int shareImageWithSave(ShareImageInfo shareImageInfo, boolean isRecord, boolean hasShieldWeibo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17085")) {
            return ((Integer) ipChange.ipc$dispatch("17085", new Object[]{this, shareImageInfo, Boolean.valueOf(isRecord), Boolean.valueOf(hasShieldWeibo)})).intValue();
        }
        // Returns -1 when the info is missing or not ready, when any panel already exists, or
        // after clean has cleared context. Otherwise it builds a fixed list in which XueXi is
        // always included, unlike the link flow. Example: isRecord true and hasShieldWeibo false
        // passes six units: XueXi, DingTalk, WeixinFriend, WeixinGroup, Weibo, SaveToDevice.
        if (shareImageInfo == null || !shareImageInfo.isReady() || shareBox != null || context == null) {
            RimetLog.w(getClass().getSimpleName(), "share image, info is not ready or panel has already exsit.");
            return -1;
        }

        List<BaseShareUnit> shareList = new ArrayList<>();
        // 加入分享到XueXi的icon
        shareList.add(getShareUnit(SharingComponents.XueXi));
        // 加入可以分享到钉钉的icon
        shareList.add(getShareUnit(SharingComponents.DingTalk));
        // 分享到微信好友icon
        shareList.add(getShareUnit(SharingComponents.WeixinFriend));
        // 分享到微信朋友圈ICON
        shareList.add(getShareUnit(SharingComponents.WeixinGroup));
        if (!hasShieldWeibo) {
            shareList.add(getShareUnit(SharingComponents.Weibo));
        }
        if (isRecord) {
            shareList.add(getShareUnit(SharingComponents.SaveToDevice));
        }

        // The box is built without share info. When it reports zero items, the reference is
        // dropped and 0 is returned, so the next call may try again.
        shareBox = new ShareActionBox(context, shareList);
        if (shareBox.getShareItemCount() == 0) {
            shareBox = null;
            return 0;
        }
        shareBox.setShareInfo(shareImageInfo);
        // Unlike createShareBox, the title is applied even when no custom title was set and the
        // flag is left as it is, and hide_all_share is not consulted.
        shareBox.setCustomTitle(customTitle);
        shareBox.setOnDismissListener(new ShareActionBox.onShareDismissListener() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onDismiss() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13798")) {
                    ipChange.ipc$dispatch("13798", new Object[]{this});
                    return;
                }
                shareBox = null;
                if (dismissListener != null) {
                    dismissListener.onShareDialogDismissed();
                    dismissListener = null;
                }
            }
        });
        shareBox.setOnShowListener(new ShareActionBox.onShareShowListener() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onShow() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13853")) {
                    ipChange.ipc$dispatch("13853", new Object[]{this});
                } else if (showListener != null) {
                    showListener.onShareDialogShow();
                }
            }
        });
        // The return value is the item count the box reports, not the size of the list passed in.
        shareBox.show();
        showShareUI();
        return shareBox.getShareItemCount();
    }

    @Override
    public void startSharing() {
        // Does nothing when shareInfo is null. This is an older fixed layout that ignores
        // hide_all_share, hide_all_share_type and the "show" flags. Favorite comes right after
        // DingTalk here, and Weibo depends only on readiness.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17207")) {
            ipChange.ipc$dispatch("17207", new Object[]{this});
            return;
        }

        if (shareInfo != null) {
            List<BaseShareUnit> shareList = new ArrayList<>();
            // 加入可以分享到钉钉的icon
            if (shareInfo.isReady()) {
                if (shareInfo.getBitmap() == null) {
                    fetchPicture();
                }
                shareInfo.setSent(true);
                // 加入分享到XueXi的icon
                if (webView != null || displayXuexi) {
                    shareList.add(getShareUnit(SharingComponents.XueXi));
                }
                shareList.add(getShareUnit(SharingComponents.DingTalk));
                // 加入收藏的icon
                if (webView != null && isFavoriteEnabled()) {
                    shareList.add(getShareUnit(SharingComponents.Favorite));
                }
                // 分享到微信好友icon
                shareList.add(getShareUnit(SharingComponents.WeixinFriend));
                // 分享到微信朋友圈ICON
                shareList.add(getShareUnit(SharingComponents.WeixinGroup));
                if (webView != null || displaySms) {
                    shareList.add(getShareUnit(SharingComponents.SmsShare));
                }
            }

            if (shareInfo.isReady()) {
                shareList.add(getShareUnit(SharingComponents.Weibo));
            }

            // 加入用浏览器打开的icon
            if (isOpenInBrowserEnabled()) {
                shareList.add(getShareUnit(SharingComponents.Browser));
            }

            // 分享动作, 复制链接的icon
            if (isCopyLinkEnabled()) {
                shareList.add(getShareUnit(SharingComponents.CopyLink));
            }

            // 刷新的icon
            if (isRefreshEnabled()) {
                DTBaseShareUnit refreshUnit = getShareUnit(SharingComponents.Fresh);
                if (refreshUnit != null) {
                    shareList.add(refreshUnit);
                }
            }
            showShareDialog(shareList);
        }
    }

    /**
     * Only the stored title changes. A panel that is already visible is not rebuilt.
     */
    public void updateTitle(String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17268")) {
            ipChange.ipc$dispatch("17268", new Object[]{this, title});
        } else if (shareInfo != null) {
            shareInfo.setTitle(title);
        }
    }

    private void fetchPicture() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16431")) {
            ipChange.ipc$dispatch("16431", new Object[]{this});
            return;
        }

        // Skipped when the info has no picture URL. The request comes from Doraemon's "REQUEST"
        // artifact, is marked cacheable and carries the app's web user agent.
        final String pictureUrl = shareInfo.getPictureUrl();
        if (!TextUtils.isEmpty(pictureUrl)) {
            // 先下载share icon图片，然后生成bitmap对象
            final Request checkRequest = (Request) Doraemon.getArtifact("REQUEST");
            checkRequest.setRequestParam("User-Agent", MainModuleInterface.getInterfaceImpl().getWKUserAgent());
            checkRequest.setCacheable(true);
            checkRequest.setRequestUrl(pictureUrl);
            checkRequest.setPerfTag("ShareManager");
            checkRequest.setResponseReceiver(new PictureResponseReceiver(shareInfo) {

                private static transient /* synthetic */ IpChange $ipChange;

                @Override // com.alibaba.doraemon.request.ResponseReceiver
                public void onRequestFinsh(Request request, Response response) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "14175")) {
                        ipChange.ipc$dispatch("14175", new Object[]{this, request, response});
                        return;
                    }

                    // A failed or null response leaves the old bitmap in place, and makeSureBitmap
                    // later supplies the default. On success, the old bitmap is recycled before
                    // the new one is set, unless recycling is forbidden. The new bitmap may itself
                    // be null when decodeBitmap rejects the data.
                    if (response != null && response.isSuccess() && info != null) {
                        RequestInputStream requestInputStream = response.getResponseBody();
                        Bitmap bitmap2 = decodeBitmap(requestInputStream, pictureUrl);
                        Bitmap oldBitmap = info.getBitmap();
                        if (!(oldBitmap == null || ShareConstants.isBitmapRecycleForbidden())) {
                            oldBitmap.recycle();
                        }
                        info.setBitmap(bitmap2);
                    }
                }

                @Override // com.alibaba.doraemon.request.ResponseReceiver
                public void onProgressChange(Request request, long bytesSent, long totalBytes) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "14079")) {
                        ipChange.ipc$dispatch("14079", new Object[]{this, request, Long.valueOf(bytesSent), Long.valueOf(totalBytes)});
                    }
                }

                @Override // com.alibaba.doraemon.request.ResponseReceiver
                public void onRequestStarted(Request request) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "14223")) {
                        ipChange.ipc$dispatch("14223", new Object[]{this, request});
                    }
                }
            });
            checkRequest.start();
        }
    }

    /**
     * The panel is shown only if it is not already visible, so calling this again while it is open
     * just refreshes its units through createShareBox. showShareUI runs in either case.
     */
    private void showShareDialog(List<BaseShareUnit> shareList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17137")) {
            ipChange.ipc$dispatch("17137", new Object[]{this, shareList});
            return;
        }
        createShareBox(shareList);
        if (shareBox != null && !shareBox.isShowing()) {
            shareBox.show();
        }
        showShareUI();
    }

    private void showShareUI() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17199")) {
            ipChange.ipc$dispatch("17199", new Object[]{this});
        } else if (shareBox != null) {
            shareBox.showShareUI();
        }
    }

    /*---------------------------------根据不同的分享组件进行操作---------------------------------------*/

    public static Bitmap getDefaultBitmap(Context context2) {
        // Static so it can be used without a manager. A null context falls back to the
        // application's resources.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15509")) {
            return (Bitmap) ipChange.ipc$dispatch("15509", new Object[]{context2});
        }
        Resources res = null;
        if (context2 == null) {
            res = DingtalkBase.getInstance().getApplication().getResources();
        } else {
            res = context2.getResources();
        }
        return AndTools.decodeResource(res, R.drawable.dialog_xuexi_share_link_default_icon);
    }

    private void startShareFlow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15009")) {
            ipChange.ipc$dispatch("15009", new Object[]{this});
            return;
        }
        // Three-way choice: an incomplete info gets link-only actions, a ready info with
        // hide_all_share gets page actions only, and anything else gets the full list. The sticky
        // value passed for link-only units is true only when the runtime reports sticky for this
        // URL and the context implements IShare.
        String shareUrl = shareInfo.getLinkUrl();
        if (!TextUtils.isEmpty(shareUrl)) {
            List<BaseShareUnit> shareList = new ArrayList<>();
            if (!shareInfo.isReady()) {
                // 分享信息不完整时，只显示链接相关的操作
                boolean isSticky = LightAppRuntimeReverseInterface.getInterfaceImpl().showSticky(shareUrl);
                shareList.addAll(buildLinkOnlyUnits(isSticky && (context instanceof IShare)));
            } else if (isHideAllShare()) {
                shareList.addAll(buildHideAllUnits());
            } else {
                shareList.addAll(buildShareUnits());
            }
            showShareDialog(shareList);
        }
    }

    /*-------------------------------一些辅助方法------------------------------------------------*/

    private void resetShare() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15092")) {
            ipChange.ipc$dispatch("15092", new Object[]{this});
            return;
        }

        // Each info's reset posts its own clearData, and those posts run after this runnable
        // finishes because resetShare itself runs on the main looper. The map is emptied right
        // away.
        Iterator it = shareInfoByLink.values().iterator();
        while (it.hasNext()) {
            ShareInfoImpl info = (ShareInfoImpl) it.next();
            if (info != null) {
                info.reset();
            }
        }
        shareInfoByLink.clear();

        Iterator it2 = shareUnits.values().iterator();
        while (it2.hasNext()) {
            DTBaseShareUnit unit = (DTBaseShareUnit) it2.next();
            if (unit != null) {
                unit.clean();
            }
        }
        shareUnits.clear();
        // The panel reference is dropped without calling dismiss on it.
        webView = null;
        context = null;
        shareBox = null;
    }

    /**
     * Returns null once context is gone, or for Fresh when there is no WebView; a null result is
     * not cached. Favorite, Speed, Quality and Multiscreen receive extras at creation, and since
     * units are cached, they keep that Bundle until resetShare even if setShareInfo later supplies
     * another one.
     */
    private DTBaseShareUnit getShareUnit(SharingComponents component) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15111")) {
            return (DTBaseShareUnit) ipChange.ipc$dispatch("15111", new Object[]{this, component});
        } else if (context == null) {
            return null;
        } else {
            DTBaseShareUnit shareUnit = shareUnits.get(component);
            if (shareUnit == null) {
                switch (component) {
                    case XueXi:
                        shareUnit = new XueXiFriendShareUnit(context);
                        break;
                    case WeixinFriend:
                        shareUnit = new WeixinFriendShareUnit(context);
                        break;
                    case WeixinGroup:
                        shareUnit = new WeixinGroupShareUnit(context);
                        break;
                    case Weibo:
                        shareUnit = new SinaWeiboShareUnit(context);
                        break;
                    case Browser:
                        shareUnit = new OpenInBrowserUnit(context);
                        break;
                    case CopyLink:
                        shareUnit = new CopyLinkUnit(context);
                        break;
                    case Fresh:
                        if (webView != null) {
                            shareUnit = new RefreshWebViewUnit(context, webView);
                            break;
                        }
                        break;
                    case SaveToDevice:
                        shareUnit = new SaveToDeviceUnit(context);
                        break;
                    case Floating:
                        shareUnit = new FloatingViewUnit(context);
                        break;
                    case CancelFloating:
                        shareUnit = new CancelFloatingViewUnit(context);
                        break;
                    case Favorite:
                        shareUnit = new FavoriteUnit(context, extras);
                        break;
                    case SmsShare:
                        shareUnit = new SmsShareUnit(context);
                        break;
                    case Uninterested:
                        shareUnit = new UninterestedUnit(context);
                        break;
                    case DingTalk:
                        shareUnit = new DingDingFriendShareUnit(context);
                        break;
                    case Speed:
                        shareUnit = new SpeedUnit(context, extras);
                        break;
                    case Complaint:
                        shareUnit = new ComplaintUnit(context);
                        break;
                    case VideoSetting:
                        shareUnit = new VideoSettingUnit(context);
                        break;
                    case Quality:
                        shareUnit = new QualityUnit(context, extras);
                        break;
                    case Multiscreen:
                        shareUnit = new MultiscreenUnit(context, extras);
                        break;
                    case ClearScreen:
                        shareUnit = new ClearScreenUnit(context);
                        break;
                    case FontSetting:
                        shareUnit = new FontSettingUnit(context);
                        break;
                    case TextSearch:
                        shareUnit = new TextSearchUnit(context);
                        break;
                }
                if (shareUnit != null) {
                    final DTBaseShareUnit created = shareUnit;
                    // Every share a unit reports is forwarded to shareListener as the unit's
                    // getmShareUnitInfo() value plus the shared link, or "" when the unit passes
                    // no info. Nothing happens when no listener is set.
                    shareUnit.setShareListener(new com.alibaba.dingtalk.sharebase.ShareListener() {

                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override // com.alibaba.dingtalk.sharebase.ShareListener
                        public void clean() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "13903")) {
                                ipChange.ipc$dispatch("13903", new Object[]{this});
                            }
                        }

                        @Override // com.alibaba.dingtalk.sharebase.ShareListener
                        public void share(ShareInfo shareInfo) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "13940")) {
                                ipChange.ipc$dispatch("13940", new Object[]{this, shareInfo});
                                return;
                            }
                            if (shareListener != null) {
                                String sn = created.getmShareUnitInfo().getValue();
                                String url = "";
                                if (shareInfo != null) {
                                    url = shareInfo.getLinkUrl();
                                }
                                shareListener.onShare(sn, url);
                            }
                        }
                    });
                    // Cached only after the listener is attached, so every reused unit already
                    // reports to this manager's current shareListener field.
                    shareUnits.put(component, shareUnit);
                }
            }
            return shareUnit;
        }
    }

    /**
     * Appended only when the font setting switch is true and a unit could be built.
     */
    private void addFontSettingUnit(List<BaseShareUnit> shareList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15371")) {
            ipChange.ipc$dispatch("15371", new Object[]{this, shareList});
        } else if (isFontSettingEnabled()) {
            DTBaseShareUnit refreshUnit = getShareUnit(SharingComponents.FontSetting);
            if (refreshUnit != null) {
                shareList.add(refreshUnit);
            }
        }
    }

    private void addTextSearchUnit(List<BaseShareUnit> shareList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15382")) {
            ipChange.ipc$dispatch("15382", new Object[]{this, shareList});
        } else if (isTextSearchEnabled()) {
            DTBaseShareUnit refreshUnit = getShareUnit(SharingComponents.TextSearch);
            if (refreshUnit != null) {
                shareList.add(refreshUnit);
            }
        }
    }

    private Bitmap decodeBitmap(RequestInputStream requestInputStream, String pictureUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15401")) {
            return (Bitmap) ipChange.ipc$dispatch("15401", new Object[]{this, requestInputStream, pictureUrl});
        } else if (!PngUtil.is9patchSafety(requestInputStream)) {
            return null;
        } else {
            Bitmap bitmap = null;
            String ext = null;
            if (!TextUtils.isEmpty(pictureUrl)) {
                int posLast = pictureUrl.lastIndexOf(".");
                if (posLast >= 0) {
                    ext = pictureUrl.substring(posLast + 1, pictureUrl.length());
                }
            }
            if (!TextUtils.isEmpty(ext) && "webp".compareToIgnoreCase(ext) == 0 && libwebp.testLibraryLoaded()) {
                bitmap = libwebp.WebPDecode(requestInputStream.toBytes());
            }
            if (bitmap != null) {
                return bitmap;
            }
            Bitmap bitmap2 = BitmapFactory.decodeStream(requestInputStream);
            return bitmap2;
        }
    }

    /**
     * A new info is created with only its link set, so it starts not ready and startShareFlow
     * shows link-only actions until setShareContent fills the other three fields.
     */
    private ShareInfoImpl getShareInfo(String link) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15489")) {
            return (ShareInfoImpl) ipChange.ipc$dispatch("15489", new Object[]{this, link});
        }
        ShareInfoImpl info = shareInfoByLink.get(link);
        if (info == null) {
            info = new ShareInfoImpl();
            info.setLinkUrl(link);
            shareInfoByLink.put(link, info);
        }
        return info;
    }
}
