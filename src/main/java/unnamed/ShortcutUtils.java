/*
 * Looks for a home-screen shortcut by querying each known launcher's favourites provider for rows
 * with the given title. It returns true on the first row that matches and false after all
 * providers. A provider that is absent or rejects the query is logged and skipped.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/** Whether the home screen holds a shortcut: asked of the launchers' favourites (before API 26). */
public final class ShortcutUtils {

    private static final String[] LAUNCHER_FAVORITES = {
            "content://com.android.launcher3.settings/favorites?notify=true",
            "content://com.android.launcher2.settings/favorites?notify=true",
            "content://com.android.launcher.settings/favorites?notify=true"};

    private ShortcutUtils() {
    }

    public static boolean hasShortcut(Context context, String title, Intent intent) {
        ContentResolver resolver = context.getContentResolver();
        // The intent is compared as its URI string. With no intent, any row with the title counts.
        String target = intent == null ? null : intent.toUri(0);
        for (String favorites : LAUNCHER_FAVORITES) {
            try (Cursor cursor = resolver.query(Uri.parse(favorites), new String[]{"title", "intent"},
                    "title=?", new String[]{title}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    String shortcut = cursor.getString(1);
                    // A row with no stored intent also counts as a match.
                    if (target == null || shortcut == null || shortcut.equals(target)) {
                        return true;
                    }
                }
            } catch (RuntimeException e) {
                AppLogger.log("ShortcutUtils", favorites, e.getMessage());
            }
        }
        return false;
    }
}
