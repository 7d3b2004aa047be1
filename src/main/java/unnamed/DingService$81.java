package unnamed;

import com.alibaba.wukong.Callback;

/**
 * Marks every comment remind read (notification center "read all" on the comment tab).
 */
public final class DingService$81 implements Runnable {
    final DingService service;
    final Callback callback;

    public DingService$81(DingService service, Callback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        service.readAllComments(callback);
    }
}
