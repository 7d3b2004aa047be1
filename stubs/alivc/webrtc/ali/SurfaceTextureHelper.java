/*
 * Stand-in for alivc.webrtc.ali.SurfaceTextureHelper of the vendor alivc RTC engine: guards the
 * capture texture while another thread may release it.
 */
package alivc.webrtc.ali;

import java.util.concurrent.locks.ReentrantLock;

public class SurfaceTextureHelper {
    private final ReentrantLock textureLock = new ReentrantLock();

    public void lockBeforeUseTexture() {
        textureLock.lock();
    }

    public void unlockAfterUseTexture() {
        if (textureLock.isHeldByCurrentThread()) {
            textureLock.unlock();
        }
    }
}
