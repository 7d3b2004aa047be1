package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small on-disk object cache (drafts, last results) in the app's cache folder, one file a key. A
 * value is written with Java serialization together with its expiry; a negative lifetime means it
 * never expires. Expired or unreadable entries read as null and are removed.
 */
public final class CacheHelper {

    private static final String DIR = "obj_cache";

    private CacheHelper() {
    }

    /** Stores value under key for ttlMillis (negative: no expiry); a null or non-serializable value removes the key. */
    public static synchronized boolean put(String key, Object value, long ttlMillis) {
        File file = fileOf(key);
        if (file == null) {
            return false;
        }
        if (!(value instanceof Serializable)) {
            file.delete();
            return false;
        }
        long expireAt = ttlMillis < 0 ? -1L : System.currentTimeMillis() + ttlMillis;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(expireAt);
            out.writeObject(value);
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }

    public static synchronized Object get(String key) {
        File file = fileOf(key);
        if (file == null || !file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expireAt = in.readLong();
            if (expireAt >= 0 && expireAt < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    public static synchronized void remove(String key) {
        File file = fileOf(key);
        if (file != null) {
            file.delete();
        }
    }

    private static File fileOf(String key) {
        Context context = AppContextHolder.getContext();
        if (context == null || key == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        for (char c : key.toCharArray()) {
            name.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' ? c : '_');
        }
        name.append('_').append(Integer.toHexString(key.hashCode()));
        return new File(dir, name.toString());
    }
}
