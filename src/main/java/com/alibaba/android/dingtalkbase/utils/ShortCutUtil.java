/*
 * Adds, removes and looks up home-screen shortcuts through the launcher's legacy interfaces.
 * Adding and removing send INSTALL_SHORTCUT or UNINSTALL_SHORTCUT broadcasts carrying the name,
 * the icon and the target intent, and the launcher handles them or not. Lookups query the
 * launcher's favorites table through a content URI that getLauncherUri derives from the running
 * launcher, falling back to a stock authority chosen by SDK level.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class ShortCutUtil {

    private static Uri getLauncherUri(Context paramContext) {
        StringBuilder stringBuilder = new StringBuilder();
        String authority = LauncherUtil.getAuthorityFromPermissionDefault(paramContext);
        if ((authority == null) || (authority.trim().equals(""))) {
            String str = LauncherUtil.getCurrentLauncherPackageName(paramContext);
            if (TextUtils.isEmpty(str)) {
                str = null;
            } else {
                str = StringUtils.getAppendString(str, ".permission.READ_SETTINGS");
            }
            if (!TextUtils.isEmpty(str)) {
                authority = LauncherUtil.getAuthorityFromPermission(paramContext, str);
            }
        }
        stringBuilder.append("content://");
        if (TextUtils.isEmpty(authority)) {
            int result = Build.VERSION.SDK_INT;
            if (result < 8) {
                stringBuilder.append("com.android.launcher.settings");
            } else if (result < 19) {
                stringBuilder.append("com.android.launcher2.settings");
            } else {
                stringBuilder.append("com.android.launcher3.settings");
            }
        } else {
            stringBuilder.append(authority);
        }
        stringBuilder.append("/favorites?notify=true");
        return Uri.parse(stringBuilder.toString());
    }
	
	/**
	 * 向桌面添加快捷方式,需要<br /> <uses-permission
	 * android:name="com.android.launcher.permission.INSTALL_SHORTCUT" />权限
	 *
	 * @param duplicate
	 *            是否允许重复创建
	 */
	public static boolean addShortcut(Context context, Intent shortcut,
                                      String name, boolean duplicate, Bitmap icon) {
		// Returns true as soon as the broadcast is sent; that says nothing about whether a
		// launcher created the shortcut.
		Intent addShortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addShortCutIntent.putExtra("duplicate", duplicate);// 是否允许重复创建
		addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
		context.sendBroadcast(addShortCutIntent);
		return true;
	}

	/**
	 * 检查 快捷方式是否已经存在
	 *
	 * @param text
	 * @return
	 */
    public static boolean isShortCutExist(Context context, String text) {
        // Matches on title only; a query error such as a missing provider or a denied permission
        // is caught and reported as false, the same as no match.
        boolean flag = false;
        try {
            Cursor localCursor = context.getContentResolver().query(getLauncherUri(context), new String[]{"title"}, "title=? ", new String[]{text}, null);
            boolean found = (localCursor != null) && (localCursor.getCount() > 0);
            if ((localCursor != null) && (!localCursor.isClosed())) {
                localCursor.close();
            }
            flag = found;
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }
    /**
     * 移除快捷方式 ,需要
     * <uses-permission android:name="com.android.launcher.permission.UNINSTALL_SHORTCUT" />
     * 权限
     */
    public static void removeShortcut(Context context, Intent shortcut, String name) {
        // The duplicate extra is fixed to false here, while the name and the target intent
        // identify the shortcut to remove.
        Intent removeShortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        removeShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        removeShortcutIntent.putExtra("duplicate", false);
        removeShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        context.sendBroadcast(removeShortcutIntent);
    }
    /**
     * Same as the Bitmap variant, but the launcher loads the icon from a package resource instead
     * of a bitmap sent in the intent.
     */
    public static boolean addShortcut(Context context, Intent shortcut,
                                      String name, boolean duplicate, Intent.ShortcutIconResource iconRes) {
        Intent addShortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortCutIntent.putExtra("duplicate", duplicate);//是否允许重复创建
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        context.sendBroadcast(addShortCutIntent);
        return true;
    }

    public static boolean isShortCutExist(Context context, String text, Intent intent) {
        boolean flag = false;
        try {
            // The target intent is compared as its toUri(0) string, so both the title and that
            // exact string must match; a null intent throws inside the try and yields false.
            Cursor localCursor = context.getContentResolver().query(getLauncherUri(context), new String[]{"title", "intent"}, "title=?  and intent=?", new String[]{
                    text, intent.toUri(0)}, null);
            boolean found = (localCursor != null) && (localCursor.getCount() > 0);
            if ((localCursor != null) && (!localCursor.isClosed())) {
                localCursor.close();
            }
            flag = found;
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

}
