package unnamed;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Play speed of audio players that keep no speed themselves: stored per player (1.0 until set).
 * Speeds at or below 0 are ignored.
 */
public final class AudioSpeedHelper {

    private static final float DEFAULT_SPEED = 1.0f;
    private static final Map<Object, Float> SPEEDS = new WeakHashMap<>();

    private AudioSpeedHelper() {
    }

    public static float getAudioSpeed(Object player) {
        synchronized (SPEEDS) {
            Float speed = SPEEDS.get(player);
            return speed == null ? DEFAULT_SPEED : speed;
        }
    }

    public static void setAudioSpeed(Object player, float speed) {
        if (player == null || speed <= 0) {
            return;
        }
        synchronized (SPEEDS) {
            SPEEDS.put(player, speed);
        }
    }
}
