package cn.veltanix.mobile.key.sdk.api;

/**
 * Holds what the key SDK's screens hand results to: the callback that receives the picture
 * captured by CollectionSignActivity.
 */
public final class KeyServiceHolder {

    /** Receives the image of a signing board (PNG bytes, or null when none was captured). */
    public interface SignCallback {
        void onSignImage(int type, byte[] image);
    }

    private static final KeyServiceHolder INSTANCE = new KeyServiceHolder();

    private static final SignCallback NO_CALLBACK = new SignCallback() {
        @Override
        public void onSignImage(int type, byte[] image) {
        }
    };

    private volatile SignCallback signCallback;

    private KeyServiceHolder() {
    }

    public static KeyServiceHolder getInstance() {
        return INSTANCE;
    }

    /** Registers who receives the next signing board's image (null drops it). */
    public void setSignCallback(SignCallback callback) {
        signCallback = callback;
    }

    /** The registered callback; one that drops the image when nobody registered. */
    public SignCallback getSignCallback() {
        SignCallback cb = signCallback;
        return cb != null ? cb : NO_CALLBACK;
    }

}
