package unnamed;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The draft of the schedule form: while a form's draft is enabled, what the user typed is kept
 * when the form closes and given back to the next new schedule. Leaving on purpose (give up) or
 * saving turns the form's draft off, and a form whose draft is off clears the kept draft.
 */
public final class CalendarDraftHelper {

    static final String KEY_SUBJECT = "pref_key_calendar_draft_subject";
    static final String KEY_COMMENT = "pref_key_calendar_draft_comment";

    private static final Map<Activity, Boolean> ENABLED = new WeakHashMap<Activity, Boolean>();

    private CalendarDraftHelper() {
    }

    public static synchronized void setDraftEnabled(Activity activity, boolean enabled) {
        if (activity != null) {
            ENABLED.put(activity, enabled);
        }
    }

    /** A form's draft is on until it is turned off. */
    public static synchronized boolean isDraftEnabled(Activity activity) {
        Boolean enabled = activity == null ? null : ENABLED.get(activity);
        return enabled == null || enabled;
    }

    /** Keeps the form's text, or clears the kept draft when the form's draft is off. */
    public static void saveDraft(Activity activity, String subject, String comment) {
        if (isDraftEnabled(activity) && !(isEmpty(subject) && isEmpty(comment))) {
            Preferences.putString(KEY_SUBJECT, subject == null ? "" : subject);
            Preferences.putString(KEY_COMMENT, comment == null ? "" : comment);
        } else {
            Preferences.putString(KEY_SUBJECT, "");
            Preferences.putString(KEY_COMMENT, "");
        }
    }

    public static String draftSubject() {
        return Preferences.getString(KEY_SUBJECT, "");
    }

    public static String draftComment() {
        return Preferences.getString(KEY_COMMENT, "");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
