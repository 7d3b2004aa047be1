/*
 * Builds the ShareUnitInfo entries a share panel can offer, one static method per entry, each
 * returning a new object for the caller. Every method except createSaveToDeviceInfo first asks
 * AndroidInstantRuntime whether $ipChange handles its key; if it does, the method returns whatever
 * ipc$dispatch gives back and builds nothing. Otherwise it fills in a default-check flag, an icon,
 * a title, usually a package name, and a value/Ut string pair that tells the entries apart. Only
 * six methods use their title argument (quality, speed, refresh, floating view, cancel floating
 * view, save to device); the rest read a fixed resource string. The only shared state is
 * $ipChange.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.share.R;
import com.alibaba.selrovel.tide.share.business.ShareUnitInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ShareUnitInfoFactory {
	/**
	 * Each method reads this once into a final local, so the support check and the dispatch use
	 * the same reference even if the field changes between them.
	 */
	private static transient IpChange $ipChange;

	/**
	 * Complaint entry, unchecked by default, tied to the host application id.
	 */
	public static ShareUnitInfo createComplainInfo(Context ctx){
		final IpChange ipChange = $ipChange;
		// When the runtime reports a handler for this key, the arguments are boxed into an Object
		// array and the handler's result is cast and returned, skipping every step below.
		if (AndroidInstantRuntime.support(ipChange,"17393")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17393",new Object[]{ctx});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_share_complain);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_complaint));
		// The host application's id comes from MainModuleInterface, not a literal, so this entry
		// follows whatever id the running app reports.
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		// Value and Ut get the same string here, but several entries below give them different
		// strings, so code that matches on one must not assume the other.
		shareUnitInfo.setValue("complaint_reporting");
		shareUnitInfo.setUt("complaint_reporting");
		return shareUnitInfo;
	}

	/**
	 * The title parameter is ignored and setPakName is never called, so the package name is left
	 * at whatever ShareUnitInfo holds by default.
	 */
	public static ShareUnitInfo createMultiscreenInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17637")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17637",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_share_multiscreen);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_multiscreen));
		shareUnitInfo.setValue("multiscreen");
		shareUnitInfo.setUt("multiscreen");
		return shareUnitInfo;
	}

	/**
	 * Like createMultiscreenInfo, this sets no package name, but it does honor a caller-supplied
	 * title.
	 */
	public static ShareUnitInfo createQualityInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17667")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17667",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_share_quality);
		// TextUtils.isEmpty is true for both null and "", so either falls back to the resource
		// label; a title such as "HD" is kept as given.
		if (TextUtils.isEmpty(title)) {
			title = ctx.getResources().getString(R.string.st_share_quality);
		}
		shareUnitInfo.setTitle(title);
		shareUnitInfo.setValue("quality");
		shareUnitInfo.setUt("quality");
		return shareUnitInfo;
	}

	/**
	 * Same title fallback as createQualityInfo, but this entry also records the host application
	 * id.
	 */
	public static ShareUnitInfo createSpeedInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"18014")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("18014",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_share_speed);
		if (TextUtils.isEmpty(title)) {
			title = ctx.getResources().getString(R.string.st_share_speed);
		}
		shareUnitInfo.setTitle(title);
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("speed");
		shareUnitInfo.setUt("speed");
		return shareUnitInfo;
	}

	/**
	 * The value and Ut string is "clean_screen", not "clear_screen", so matching code must use
	 * that spelling.
	 */
	public static ShareUnitInfo createClearScreen(Context ctx){
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17379")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17379",new Object[]{ctx});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_share_clearscreen);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_clear_screen));
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("clean_screen");
		shareUnitInfo.setUt("clean_screen");
		return shareUnitInfo;
	}

	/**
	 * Font-setting entry; its title always comes from resources.
	 */
	public static ShareUnitInfo createFontSettingInfo(Context ctx){
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17597")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17597",new Object[]{ctx});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.icon_share_font_setting);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_font_setting));
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("share_unit_font_setting");
		shareUnitInfo.setUt("share_unit_font_setting");
		return shareUnitInfo;
	}

	/**
	 * Text-search entry; built the same way as the font-setting one, with its own value/Ut string.
	 */
	public static ShareUnitInfo createTextSearchInfo(Context ctx){
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"18037")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("18037",new Object[]{ctx});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.icon_share_text_search);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_text_search));
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("share_unit_text_search");
		shareUnitInfo.setUt("share_unit_text_search");
		return shareUnitInfo;
	}

	/**
	 * The title argument is unused; the label always comes from R.string.share_favorite.
	 */
	public static ShareUnitInfo createFavoriteInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17499")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17499",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_share_favorite);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.share_favorite));
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("DINGDING_FAVORITE");
		shareUnitInfo.setUt("DINGDING_FAVORITE");
		return shareUnitInfo;
	}

	/**
	 * One of five entries checked by default, and one of four that name a fixed package literal
	 * instead of the host application id.
	 */
	public static ShareUnitInfo createDingDingFriendInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17468")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17468",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(true);
		shareUnitInfo.setIcon(R.drawable.ic_share_dingtalk_friend);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_type_ding_ding));
		shareUnitInfo.setPakName("com.alibaba.android.rimet");
		shareUnitInfo.setValue("DINGDING_EXTERNAL_FRIEND");
		// Ut is "dd" while value is "DINGDING_EXTERNAL_FRIEND"; "dd" has the same text as
		// ShareUtils.SHARE_BUSINESS_DD, written here as a literal.
		shareUnitInfo.setUt("dd");
		return shareUnitInfo;
	}

	/**
	 * Checked by default but tied to the host application id, unlike the other default-checked
	 * entries, which name an external package.
	 */
	public static ShareUnitInfo createSmsInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17853")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17853",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(true);
		shareUnitInfo.setIcon(R.drawable.ic_share_sms_icon);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_type_sms));
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("DINGDING_SMS");
		shareUnitInfo.setUt("sms");
		return shareUnitInfo;
	}

	/**
	 * This and createWeixinGroupInfo set the same package literal, so only value and Ut ("wechat"
	 * vs "wechatcircle") tell the two entries apart.
	 */
	public static ShareUnitInfo createWeixinFriendInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"18177")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("18177",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(true);
		shareUnitInfo.setIcon(R.drawable.ic_share_wx_friend_icon);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_type_wx_friend));
		shareUnitInfo.setPakName("com.tencent.mm");
		shareUnitInfo.setValue("THIRD_WEIXIN_CONVERSATION");
		shareUnitInfo.setUt("wechat");
		return shareUnitInfo;
	}

	/**
	 * Differs from createWeixinFriendInfo only in icon, title resource, value and Ut.
	 */
	public static ShareUnitInfo createWeixinGroupInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"18198")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("18198",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(true);
		shareUnitInfo.setIcon(R.drawable.ic_share_wx_group_icon);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_type_wx_circle));
		shareUnitInfo.setPakName("com.tencent.mm");
		shareUnitInfo.setValue("THIRD_WEIXIN_CIRCLE");
		shareUnitInfo.setUt("wechatcircle");
		return shareUnitInfo;
	}

	/**
	 * Default-checked entry with its own fixed package literal; value "THIRD_SINA_WEIBO" and Ut
	 * "weibo" differ.
	 */
	public static ShareUnitInfo createSinaWeiboInfo(Context ctx,String title){
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17810")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17810",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(true);
		shareUnitInfo.setIcon(R.drawable.ic_share_sina_weibo_icon);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_type_weibo));
		shareUnitInfo.setPakName("com.sina.weibo");
		shareUnitInfo.setValue("THIRD_SINA_WEIBO");
		shareUnitInfo.setUt("weibo");
		return shareUnitInfo;
	}

	/**
	 * Not-interested entry; the title argument is ignored.
	 */
	public static ShareUnitInfo createUnInterestedInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"18083")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("18083",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_share_dislike);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_dislike));
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("loss_interested");
		shareUnitInfo.setUt("loss_interested");
		return shareUnitInfo;
	}

	/**
	 * The only factory taking an icon, and that icon is boxed into the dispatch array along with
	 * ctx and title.
	 */
	public static ShareUnitInfo createRefreshInfo(Context ctx,String title,int iconResId) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17717")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17717",new Object[]{ctx,title,iconResId});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		// Only a positive id is used; 0 (or any negative value) selects
		// R.drawable.ic_share_refresh, e.g. iconResId 0 gives the default refresh icon.
		shareUnitInfo.setIcon(iconResId > 0?iconResId: R.drawable.ic_share_refresh);
		if (TextUtils.isEmpty(title)) {
			title = ctx.getResources().getString(R.string.share_refresh);
		}
		shareUnitInfo.setTitle(title);
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		// Value and Ut differ only by case: "DINGDING_REFRESH" and "dingding_refresh".
		shareUnitInfo.setValue("DINGDING_REFRESH");
		shareUnitInfo.setUt("dingding_refresh");
		return shareUnitInfo;
	}

	/**
	 * Paired with createCancelFloatingViewInfo; the two use value/Ut strings "dingding_float" and
	 * "dingding_float_cancel".
	 */
	public static ShareUnitInfo createFloatingViewInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17570")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17570",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_article_float_show_default);
		// An empty or null title falls back to R.string.study_share_to_float.
		if (TextUtils.isEmpty(title)) {
			title = ctx.getResources().getString(R.string.study_share_to_float);
		}
		shareUnitInfo.setTitle(title);
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("dingding_float");
		shareUnitInfo.setUt("dingding_float");
		return shareUnitInfo;
	}

	/**
	 * Mirror of createFloatingViewInfo with its own icon, fallback label and a "_cancel" suffix on
	 * value and Ut.
	 */
	public static ShareUnitInfo createCancelFloatingViewInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17367")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17367",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_article_cancel_float_show_default);
		if (TextUtils.isEmpty(title)) {
			title = ctx.getResources().getString(R.string.study_share_to_cancel_float);
		}
		shareUnitInfo.setTitle(title);
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("dingding_float_cancel");
		shareUnitInfo.setUt("dingding_float_cancel");
		return shareUnitInfo;
	}

	/**
	 * The title argument is ignored; Ut is "copy" while value is "DINGDING_COPYLINK".
	 */
	public static ShareUnitInfo createCopyLinkInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17409")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17409",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_share_webview_copy_link);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.share_copy_link));
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("DINGDING_COPYLINK");
		shareUnitInfo.setUt("copy");
		return shareUnitInfo;
	}

	/**
	 * Value "DINGDING_OPENINBROWSER" pairs with Ut "dingding_openInBrowser", which differ in case
	 * as well as form.
	 */
	public static ShareUnitInfo createOpenInBrowserInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"17653")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("17653",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_share_webview_open_in_browser);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_fun_open_in_browser));
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("DINGDING_OPENINBROWSER");
		shareUnitInfo.setUt("dingding_openInBrowser");
		return shareUnitInfo;
	}

	/**
	 * Video-setting entry; only the context is taken, used for the title resource.
	 */
	public static ShareUnitInfo createVideoSettingInfo(Context ctx){
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"18158")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("18158",new Object[]{ctx});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.icon_share_video_setting);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_video_setting));
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("video_setting");
		shareUnitInfo.setUt("video_setting");
		return shareUnitInfo;
	}

	/**
	 * "Save to album" entry; a null or empty title gives the default label.
	 */
	public static ShareUnitInfo createSaveToDeviceInfo(Context ctx, String title) {
		// No $ipChange check is made here, so this entry is always built locally, and ctx is never
		// read.
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.st_photo_browser_download_photo);
		// The fallback is a literal string rather than a resource lookup, so it does not change
		// with the device language.
		shareUnitInfo.setTitle(TextUtils.isEmpty(title) ? "保存到相册" : title);
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("DINGDING_SAVE_TO_DEVICE");
		shareUnitInfo.setUt("save_to_device");
		return shareUnitInfo;
	}

	/**
	 * Unlike the other friend entries, this one is unchecked by default and uses the host
	 * application id; value "DINGDING_FRIEND" pairs with Ut "dingtalk".
	 */
	public static ShareUnitInfo createXueXiFriendInfo(Context ctx,String title) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"18238")) {
		    return (ShareUnitInfo)ipChange.ipc$dispatch("18238",new Object[]{ctx,title});
		}
		ShareUnitInfo shareUnitInfo = new ShareUnitInfo();
		shareUnitInfo.setDefautCheck(false);
		shareUnitInfo.setIcon(R.drawable.ic_share_xuexi_friend);
		shareUnitInfo.setTitle(ctx.getResources().getString(R.string.st_share_type_study));
		shareUnitInfo.setPakName(MainModuleInterface.getInterfaceImpl().getApplicationId());
		shareUnitInfo.setValue("DINGDING_FRIEND");
		shareUnitInfo.setUt("dingtalk");
		return shareUnitInfo;
	}
}
