// Stand-in (with VideoEncoder) for the native video compressor: the load of its library; on
// success the encoder runs, otherwise the encoder's caller hears the load error.
package unnamed;

public final class VideoEncoder$1 implements VideoTaskRunner.LoadCallback {

    final VideoEncoder encoder;

    public VideoEncoder$1(VideoEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(Object data, int progress) {
    }

    @Override
    public void onSuccess(Object data) {
        encoder.encode();
    }

    @Override
    public void onException(String errorCode, String errorMessage) {
        encoder.callback.onException(errorCode, errorMessage);
    }
}
