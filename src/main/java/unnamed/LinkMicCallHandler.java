package unnamed;

import android.os.Message;

/** The anchor's side of the link-mic sheets: their choices arrive as {@link #handleLinkMicMessage}. */
public interface LinkMicCallHandler extends LinkMicListener {

    void handleLinkMicMessage(Message msg);

    @Override
    default void handleMessage(Message msg) {
        handleLinkMicMessage(msg);
    }
}
