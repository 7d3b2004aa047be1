package unnamed;

import com.alibaba.wukong.Callback;

/**
 * Confirms every ding waiting for the current user (notification center "read all").
 */
public final class DingService$80 implements Runnable {
    final DingService service;
    final Callback callback;

    public DingService$80(DingService service, Callback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        service.confirmAllDings(callback);
    }
}
