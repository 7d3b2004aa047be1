package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Small text file helpers for caches kept as files.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** The file's text (lines joined by '\n'), or null when it is missing or unreadable. */
    public static StringBuilder readFile(String path, String charset) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                charset == null ? "UTF-8" : charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (content.length() > 0) {
                    content.append('\n');
                }
                content.append(line);
            }
            return content;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes (or appends) text in UTF-8, creating parent folders; false on failure. */
    public static boolean writeFile(String path, String text, boolean append) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            if (text != null) {
                writer.write(text);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
