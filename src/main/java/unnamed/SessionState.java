package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * State of the emotion panel shared by the chat screens: the recently used emotions (most recent
 * first, kept in the preferences) and the grid width.
 */
public class SessionState {

    private static final String PREF_RECENT = "emotion_recent_ids";

    private static volatile SessionState sInstance;

    /** Ids of the recently used emotions, most recent first. */
    public final List<String> recentEmotionIds = new ArrayList<>();
    /** Set when the recent list changed since it was last saved. */
    public boolean recentChanged;
    /** Uses of emotions since the panel opened that changed the recent list. */
    public int changeCount;
    /** Raised each time a changed recent list is saved, so footers know to reload it. */
    public int recentEmotionVersion;
    /** Emotions per row of the panel grid. */
    public int columnCount = 7;

    private SessionState() {
        String saved = PreferenceHelper.getString(PREF_RECENT, null);
        if (!TextUtils.isEmpty(saved)) {
            recentEmotionIds.addAll(Arrays.asList(saved.split(",")));
        }
    }

    public static SessionState getInstance() {
        if (sInstance == null) {
            synchronized (SessionState.class) {
                if (sInstance == null) {
                    sInstance = new SessionState();
                }
            }
        }
        return sInstance;
    }

    /** Called when a screen with the panel leaves the foreground: saves a changed recent list. */
    public void pause() {
        if (!recentChanged) {
            return;
        }
        PreferenceHelper.putString(PREF_RECENT, TextUtils.join(",", recentEmotionIds));
        recentChanged = false;
        changeCount = 0;
        recentEmotionVersion++;
    }
}
