// Stand-in for the app's video compressor, which runs on a native ffmpeg library ("tpffmpeg")
// that the app downloads and that cannot be had here. Without the library the load fails and the
// compose page hears the error; where a test puts a library file in place, the "compression"
// copies the video unchanged into the cache and answers that copy's path.
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoEncoder {

    public final String sourcePath;
    final double quality;
    final int mode;
    final DataCallback<String> callback;

    public VideoEncoder(String sourcePath, double quality, int mode, DataCallback<String> callback) {
        this.sourcePath = sourcePath;
        this.quality = quality;
        this.mode = mode;
        this.callback = callback;
    }

    /** Writes the output beside the cache and answers its path, or the error. */
    void encode() {
        File source = new File(sourcePath);
        File out = new File(AppContextHolder.getContext().getCacheDir(), "compressed_" + source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } catch (Exception e) {
            callback.onException("encode_failed", String.valueOf(e.getMessage()));
            return;
        }
        callback.onDataReceived(out.getAbsolutePath());
    }
}
