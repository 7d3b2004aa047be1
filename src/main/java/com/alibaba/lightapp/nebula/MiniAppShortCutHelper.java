/*
 * Pins a home-screen shortcut that reopens a mini app. addShortCut first checks launcher support
 * and a non-empty name, then loads the app icon; the image callback hands the bitmap to
 * addShortCutWithBitmap, which either reports failure or shows a tip and requests the pin. The
 * shortcut's intent targets this package and carries the mini app URL built from the id. A stored
 * preference flag decides between an explanatory dialog and a plain success toast, and that
 * dialog's second button sets the flag.
 */
package com.alibaba.lightapp.nebula;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.lightapp.nebula.dialog.VerticalThreeBtnDialog;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.model.MiniAppInfo;
import com.alipay.mobile.h5container.api.H5ImageListener;
import com.alipay.mobile.nebula.util.H5ImageUtil;

public class MiniAppShortCutHelper {

    public static final String TAG = "MiniAppShortCutHelper";

    /**
     * Both checks return before any image is loaded, because a shortcut cannot be pinned without
     * launcher support or a non-empty short label.
     */
    public static void addShortCut(final Context context, @NonNull final MiniAppInfo info) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // 当前launcher不支持快捷方式，请更换launcher试试吧
            MiniAppTrace.traceError(TAG, "request pin shortcut failed");
            AndTools.showToast(R.string.mini_app_menu_add_shortcut_fail);
            return;
        }

        if (TextUtils.isEmpty(info.name)) {
            MiniAppTrace.traceError(TAG, "Shortcut much have a non-empty label");
            AndTools.showToast(R.string.mini_app_menu_add_shortcut_fail);
            return;
        }

        // The bitmap arrives later in onImage, and the rest of the flow continues from there; a
        // null bitmap is treated as a failure downstream.
        H5ImageUtil.loadImage(info.appIcon, new H5ImageListener() {
            @Override
            public void onImage(Bitmap bitmap) {
                addShortCutWithBitmap(context, bitmap, info);
            }
        });
    }

    private static void addShortCutWithBitmap(Context context, Bitmap bitmap, MiniAppInfo miniApp) {
        if (bitmap != null) {
            // The tip or toast is shown before the pin request, so the user sees it even if the
            // request then throws.
            showAddShortcutTip(context);
            requestPinShortcut(context, bitmap, miniApp);
        } else {
            MiniAppTrace.traceError(TAG, "request pin shortcut failed bitmap");
            AndTools.showToast(R.string.mini_app_menu_add_shortcut_fail);
        }
    }

    /**
     * The mini app id reaches the launched screen only through the "url" extra; the shortcut's own
     * id is set separately in requestPinShortcut.
     */
    private static Intent createShortcutIntent(Context context, String id) {
        Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
        launcherIntent.setPackage(context.getPackageName());
        launcherIntent.setData(Uri.parse(MainModuleInterface.getInterfaceImpl().getBokuiTransferSchema()));
        launcherIntent.addCategory("com.alibaba.android.category.XUEXI");
        launcherIntent.addCategory(MainModuleInterface.getInterfaceImpl().getIntentCategoryTransfer());
        launcherIntent.putExtra("intent_key_transfer_type", "mini_app_shortcut");
        launcherIntent.putExtra("url", MiniAppUtils.getMiniAppUrlBy(id));
        return launcherIntent;
    }

    private static void requestPinShortcut(Context context, Bitmap bitmap, MiniAppInfo miniApp) {
        Intent shortcutInfoIntent = createShortcutIntent(context, miniApp.id);
        // The mini app id doubles as the shortcut id, so pinning the same app again reuses that
        // id; if a disabled shortcut already has it, the request throws IllegalArgumentException,
        // caught below.
        ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, miniApp.id)
                .setShortLabel(miniApp.name)
                .setIcon(IconCompat.createWithBitmap(bitmap))
                .setIntent(shortcutInfoIntent)
                .build();

        PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        IntentSender callback = successCallback.getIntentSender();

        // These failures are only traced; unlike the earlier checks, no failure toast is shown,
        // and the tip has already appeared.
        try {
            ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, callback);
        } catch (IllegalArgumentException e) {
            MiniAppTrace.traceError(TAG, "a shortcut with the same ID exists and is disabled");
        } catch (IllegalStateException e) {
            MiniAppTrace.traceError(TAG, "doesn't have a foreground activity or a service or device is locked");
        } catch (Throwable e) {
            MiniAppTrace.traceError(TAG, e.getMessage());
        }
    }

    private static void showAddShortcutTip(Context context) {
        // Once the flag is true the dialog is skipped entirely and only the success toast appears.
        if (PreferenceUtils.getBoolean(context, "mini_app_short_cut_show_tip")) {
            AndTools.showToast(R.string.mini_app_menu_add_shortcut_success);
            return;
        }
        Resources res = context.getResources();
        final VerticalThreeBtnDialog dialog = new VerticalThreeBtnDialog(context);
        dialog.setTitle(res.getString(R.string.mini_app_menu_add_shortcut_try));
        dialog.setMessage(res.getString(R.string.mini_app_menu_add_shortcut_system_tip));

        dialog.setFirstMsg(res.getString(R.string.mini_app_menu_add_shortcut_detail));
        dialog.setSecondMsg(res.getString(R.string.mini_app_menu_add_shortcut_back_never_show));
        dialog.setThirdMsg(res.getString(R.string.mini_app_menu_add_shortcut_back));
        // First option opens an explanation page in a WebView, started from the dialog's context,
        // then closes the dialog.
        dialog.setOnFirstTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://open.learning-portal.example/m/deskTopNotice/index.html#";
                WebViewInterface.getInterfaceImpl().nav2WebView(dialog.getContext(), url, null);
                dialog.dismiss();
            }
        });
        // Second option persists the flag checked above, so every later call shows only the toast.
        dialog.setOnSecondTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtils.setBoolean(context, "mini_app_short_cut_show_tip", true);
                dialog.dismiss();
            }
        });
        // Third option just closes the dialog, leaving the flag unchanged so the dialog appears
        // again next time.
        dialog.setOnThirdTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
