package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

/**
 * The launcher shortcut that opens the mail home: its intent (the shortcut entry screen), the
 * legacy install broadcast and, on API 26 and later, a pinned shortcut requested from the
 * launcher.
 */
public final class ShortcutHelper {

    public static final String SHORTCUT_ID = "cmail_shortcut";

    private static final String ENTRY_ACTIVITY = "com.alibaba.alimei.mail.activity.CMailShortcutEntryActivity";

    private ShortcutHelper() {
    }

    private static Context context() {
        return AppContextHolder.getInstance().getContext();
    }

    private static String label(Context context) {
        int id = context.getResources().getIdentifier("dingtalk_mail", "string", context.getPackageName());
        return id != 0 ? context.getString(id) : "Mail";
    }

    private static int iconRes(Context context) {
        return context.getResources().getIdentifier("start_launcher_icon", "drawable", context.getPackageName());
    }

    /** The intent the shortcut starts: the shortcut entry screen in a task of its own. */
    public static Intent createShortcutIntent() {
        Context context = context();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(context, ENTRY_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /** Adds the shortcut through the launchers' install broadcast (before API 26). */
    public static void addShortcut() {
        Context context = context();
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra("android.intent.extra.shortcut.NAME", label(context));
        install.putExtra("duplicate", false);
        install.putExtra("android.intent.extra.shortcut.INTENT", createShortcutIntent());
        int icon = iconRes(context);
        if (icon != 0) {
            install.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                    Intent.ShortcutIconResource.fromContext(context, icon));
        }
        context.sendBroadcast(install);
    }

    /** Asks the launcher to pin the shortcut (API 26 and later); older systems use the broadcast. */
    public static void createShortcut() {
        Context context = context();
        if (Build.VERSION.SDK_INT < 26) {
            addShortcut();
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, SHORTCUT_ID)
                .setShortLabel(label(context))
                .setIntent(createShortcutIntent());
        int icon = iconRes(context);
        if (icon != 0) {
            builder.setIcon(Icon.createWithResource(context, icon));
        }
        manager.requestPinShortcut(builder.build(), null);
    }
}
