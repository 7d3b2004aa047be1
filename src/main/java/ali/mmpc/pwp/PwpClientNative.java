/*
 * Wraps a native projection client behind a long handle that the constructor creates. Layout
 * changes, screen capture start and stop, and captured raw or encoded frames are passed to native
 * methods together with that handle. A handle of zero means no native object exists. Creating
 * again destroys any existing object first, and release destroys the current one and resets the
 * handle to zero.
 */
package ali.mmpc.pwp;

import java.nio.ByteBuffer;

public class PwpClientNative {
	/**
	 * Native object handle; zero means creation failed or the object has been destroyed.
	 */
	private long nativeAddress = 0;
	
	public PwpClientNative(PwpClientCallback pwpClientCallback,
                           PwpClient pwpClient, int capWidth, int capHeight)
    {
		create(pwpClientCallback, pwpClient, capWidth, capHeight);
	}
	
	public int changePeerRenderLayout(RenderLayout peerRenderLayout) {
		// Only the enum ordinal crosses to native code, so the native side depends on the order of
		// RenderLayout's constants.
		return changePeerRenderLayout(nativeAddress, peerRenderLayout.ordinal());
	}
	
	public int startScreenCapture(String verfCode, int adaptionStrategy, int codecType,
                                  int minBitRate, int startBitRate, int maxBitRate, int maxFrameRate)
    {
		return startScreenCapture(nativeAddress, verfCode, adaptionStrategy,
				codecType, minBitRate, startBitRate, maxBitRate, maxFrameRate);
	}
	
	public int stopScreenCapture() {
		return stopScreenCapture(nativeAddress);
	}

	public void onCapturedScreenFrame(byte []data, int len, int width, int height, int frameFormat) {
		onCapturedScreenFrame(nativeAddress, data, len, width, height, frameFormat);
	}

	public void onCapturedScreenEncodedFrame(ByteBuffer dataBuffer, int dataLen, boolean isKeyFrame) {
		onCapturedScreenEncodedFrame(nativeAddress, dataBuffer, dataLen, isKeyFrame);
	}

	public void release() {
		// The zero check makes repeated release calls harmless, because the second call finds no
		// handle.
		if (0 != nativeAddress)
			destroy();
	}

    public static native boolean enableMmpcNativeLog(String logLevel);

	private boolean create(PwpClientCallback pwpClientCallback, PwpClient pwpClient, int capWidth, int capHeight) {
		// Destroying an existing object first keeps an earlier native client from being orphaned
		// when the handle is overwritten.
		if (0 != nativeAddress)
			destroy();

		nativeAddress = createNativePwpClient(pwpClientCallback, pwpClient, capWidth, capHeight);
		// True only for a nonzero handle; the constructor discards this result, so a failed
		// creation leaves the handle at zero.
		return 0 != nativeAddress;
	}
	
	private void destroy() {
		// The field is cleared before the native destroy runs, so a later release sees zero and
		// never frees the same handle twice.
		long nativeVoeAddressTemp = nativeAddress;
		nativeAddress = 0;
		destroyNativePwpClient(nativeVoeAddressTemp);
	}

	private static native long createNativePwpClient(PwpClientCallback pwpClientCallback,
                                                     PwpClient pwpClient, int capWidth, int capHeight);
	private static native int destroyNativePwpClient(long nativeHandler);
	private native int changePeerRenderLayout(long nativeHandler, int peerRenderLayoutOrdinal);
	private native int startScreenCapture(long nativeHandler, String verfCode,
			int adaptionStrategy, int codecType, int minBitRate, int startBitRate, int maxBitRate, int maxFrameRate);
	private native int stopScreenCapture(long nativeHandler);
	private native void onCapturedScreenFrame(long nativeHandler, byte []data, int len, int width, int height, int frameFormat);
	private native void onCapturedScreenEncodedFrame(long nativeHandler, ByteBuffer dataBuffer, int dataLen, boolean isKeyFrame);
}
