package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the page templates shipped in the app's assets.
 */
public final class TemplateLoader {

    private TemplateLoader() {
    }

    /** The asset's text, or null when the app has no such asset. */
    public static String loadTemplate(String name, Context context) {
        if (context == null || name == null) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
