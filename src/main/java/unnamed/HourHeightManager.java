package unnamed;

/**
 * The zoom of the calendar's day timeline: {@link #scale} multiplies the hour row height (1 to 2).
 * A pinch changes it on every move; {@link #scaleRunnable}, posted once the pinch rests, keeps it
 * for the next start.
 */
public final class HourHeightManager {

    static final String PREF_SCALE = "pref_key_calendar_day_view_scale";
    private static final HourHeightManager INSTANCE = new HourHeightManager();

    public float scale;

    /** Keeps the current scale. */
    public final Runnable scaleRunnable = new Runnable() {
        @Override
        public void run() {
            Preferences.putInt(PREF_SCALE, Math.round(scale * 100));
        }
    };

    private HourHeightManager() {
        scale = Math.max(1f, Math.min(2f, Preferences.getInt(PREF_SCALE, 100) / 100f));
    }

    public static HourHeightManager getInstance() {
        return INSTANCE;
    }
}
