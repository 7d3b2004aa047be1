/*
 * Compressor contract; the four constants are the values accepted as startCompress's quality
 * argument.
 */
package cn.alrebex.android.videorecordersdk;

public interface VideoICompress {
    int HIGH = 0;
    int MEDIUM = 1;
    int LOW = 2;
    int VERY_LOW = 3;
    void startCompress(String inputPath, int outputWidth, int outputHeight, String outputPath, int quality, CompressCallback compressCallback);

    void cancel();

    void destroy();
}
