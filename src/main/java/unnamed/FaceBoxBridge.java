package unnamed;

import android.os.Binder;

import com.alibaba.dingtalk.facebox.FaceBoxInterface;

/**
 * Binder registered as "facebox": lets code in this process reach the face box module through
 * {@link BridgeRegistry}.
 */
public class FaceBoxBridge extends Binder {

    public FaceBoxInterface getFaceBox() {
        return FaceBoxInterface.getInstance();
    }
}
